/*
 * Lets the user reject the order passed in the intent by picking a reason from a server-supplied
 * list and typing notes. onCreate reads the order, then getConstant loads the reasons into the
 * spinner behind a placeholder entry with id 0. The send button checks both inputs and stores them
 * in the reason and notes fields. changeOrderStatus then reads those fields and the order id to
 * build its request. On a successful reply the screen shows the server message and closes.
 */
package com.tallevio.motor.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.tallevio.motor.R;
import com.tallevio.motor.adapter.spinner.ConstantsAdapter;
import com.tallevio.motor.api.ApiConfig;
import com.tallevio.motor.api.ConstantApi;
import com.tallevio.motor.api.DCallBack;
import com.tallevio.motor.classes.GlobalData;
import com.tallevio.motor.model.ConstantModel.ConstantData;
import com.tallevio.motor.model.ConstantModel.ConstantModel;
import com.tallevio.motor.model.GlobalModel.GlobalModel;
import com.tallevio.motor.model.OrderModel.OrderData;

import java.util.ArrayList;
import java.util.List;

public class RejectOrderActivity extends BActivity {

    private Spinner mReasonsRejectSP;
    private EditText mNotesEdit;
    private Button mSendBtn;

    /**
     * Rebuilt on each successful load: the placeholder sits at index 0, followed by the server's
     * reasons.
     */
    List<ConstantData> reasonList = new ArrayList<>();
    ConstantsAdapter reasonAdapter;
    /**
     * notes and reason are written by the send handler just before changeOrderStatus runs, and
     * that method reads them when it builds the request, so the handler must set them first.
     */
    String notes;
    OrderData orderObj;
    ConstantData reason;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reject_order);
        setTitle(getString(R.string.reject_order));
        // The order must arrive under the "orderObj" extra, because changeOrderStatus dereferences
        // its pkIId.
        orderObj = (OrderData) getIntent().getSerializableExtra("orderObj");
        mReasonsRejectSP = (Spinner) findViewById(R.id.reasonsRejectSP);
        mNotesEdit = (EditText) findViewById(R.id.notesEdit);
        mSendBtn = (Button) findViewById(R.id.sendBtn);

        getConstant();

        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is the placeholder with id 0 when no reason was picked. It is null
                // while the spinner has no adapter, for example before the reasons have loaded.
                reason = (ConstantData) mReasonsRejectSP.getSelectedItem();
                notes = mNotesEdit.getText().toString();

                if (reason == null || reason.pkIId == 0) {
                    GlobalData.Toast(getActivity(), getString(R.string.reasons_reject));
                    return;
                }
                // Only isEmpty is checked, so notes made only of spaces pass.
                if (notes.isEmpty()) {
                    GlobalData.Toast(getActivity(), getString(R.string.notes));
                    return;
                }

                // The status code 8 is sent unchanged to changeOrderStatusApi.
                changeOrderStatus(8);
            }
        });
    }

    /**
     * Shows a progress dialog and requests the REFUSE_REASON constants; the callback hides the
     * dialog first. A null or empty result list leaves the spinner as it was. On failure, a
     * "message" tag is shown as text, other tags show the model's message, and a null object is
     * reported as no internet.
     */
    public void getConstant() {
        GlobalData.progressDialogKH(this, true);
        new ApiConfig(false, new DCallBack() {
            @Override
            public void Result(Object object, String tag, boolean isDone) {
                GlobalData.progressDialogKH(getActivity(), false);
                if (isDone) {
                    ConstantModel constantModel = (ConstantModel) object;
                    if (constantModel.success.resultObject != null) {
                        if (constantModel.success.resultObject.size() > 0) {
                            reasonList.clear();
                            // The placeholder gets id 0, which the send handler rejects as "no
                            // reason chosen".
                            reasonList.add(new ConstantData(0, getString(R.string.reasons_reject)));
                            reasonList.addAll(constantModel.success.resultObject);

                            reasonAdapter = new ConstantsAdapter(getActivity(), reasonList);
                            mReasonsRejectSP.setAdapter(reasonAdapter);
                        }
                    }

                } else {
                    GlobalData.progressDialogKH(getActivity(), false);
                    if (object != null) {

                        // A "message" tag carries a plain String in object; any other tag
                        // carries a ConstantModel.
                        if (tag.equals("message")) {
                            String message = (String) object;
                            GlobalData.Toast(getActivity(), message);
                        } else {
                            ConstantModel constantModel = (ConstantModel) object;
                            GlobalData.Toast(getActivity(), constantModel.success.resultMessage);
                        }
                    } else {
                        GlobalData.Toast(getActivity(), getString(R.string.no_internet));
                    }
                }
            }
        }).getConstant(ConstantApi.REFUSE_REASON, null, null, null, null);
    }


    /**
     * Sends the order id, the given status, the notes and the reason id as a string. The reason id
     * is built with + "", so 3 becomes "3".
     */
    private void changeOrderStatus(int status) {
        GlobalData.progressDialogKH(this, true);
        new ApiConfig(getActivity(), true, new DCallBack() {
            @Override
            public void Result(Object object, String tag, boolean isDone) {
                GlobalData.progressDialogKH(getActivity(), false);
                if (isDone) {
                    GlobalModel globalModel = (GlobalModel) object;
                    // The screen closes only when success is present; otherwise the dialog is
                    // hidden and the user stays on the screen.
                    if (globalModel.success != null) {
                        GlobalData.Toast(getActivity(), globalModel.success.resultMessage);
                        finish();
                    }
                } else {
                    if (object != null) {
                        // Same tag shape as the reason request: a String for "message",
                        // otherwise a GlobalModel.
                        if (tag.equals("message")) {
                            String message = (String) object;
                            GlobalData.Toast(getActivity(), message);
                        } else {
                            GlobalModel globalModel = (GlobalModel) object;
                            // Unlike the reason request, a failed status change reads its text
                            // from the error part of the model.
                            GlobalData.Toast(getActivity(), globalModel.error.resultMessage);
                        }
                    } else {
                        GlobalData.Toast(getActivity(), getString(R.string.no_internet));
                    }
                }
            }
        }).changeOrderStatusApi(orderObj.pkIId, status, notes, null, reason.pkIId + "");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_public, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
