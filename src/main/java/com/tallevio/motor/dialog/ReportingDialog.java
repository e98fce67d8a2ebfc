/*
 * Shows a cancelable dialog for a free-text report. The text is sent with a reference id and a
 * type through ApiConfig.addReportApi. Empty text is stopped on the device with a prompt. The
 * response handler hides the progress indicator. A reply with a success block has its message
 * toasted and the dialog closes; failures toast a message and leave the dialog open so the text
 * can be edited and sent again.
 */
package com.tallevio.motor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tallevio.motor.R;
import com.tallevio.motor.api.ApiConfig;
import com.tallevio.motor.api.DCallBack;
import com.tallevio.motor.classes.GlobalData;
import com.tallevio.motor.model.GlobalModel.GlobalModel;

public class ReportingDialog extends Dialog {

    Activity activity;
    /**
     * Sent as the first argument to addReportApi; the dialog does not use it otherwise.
     */
    int refId;
    /**
     * Sent unchanged as the last argument to addReportApi, without any check.
     */
    int type;
    DCallBack callback;

    public ReportingDialog(Activity activity, int refId, int type, DCallBack callback) {
        super(activity);
        this.activity = activity;
        this.refId = refId;
        this.type = type;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_reporting);
        // A back press or an outside touch closes the dialog without sending anything.
        setCancelable(true);

        mReportingEdit = (EditText) findViewById(R.id.reportingEdit);
        mSendBtn = (Button) findViewById(R.id.sendBtn);


        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mReportingEdit.getText().toString();
                // Only emptiness is checked, so whitespace-only text is sent.
                if (text.isEmpty()) {
                    GlobalData.Toast(activity, activity.getString(R.string.enter_the_reporting_text));
                } else {
                    GlobalData.progressDialogKH(activity, true);
                    // The request carries refId, the typed text and type, in that order.
                    new ApiConfig(activity, true, new DCallBack() {
                        @Override
                        public void Result(Object object, String tag, boolean isRight) {
                            // Hidden first, so no outcome leaves the indicator showing.
                            GlobalData.progressDialogKH(activity, false);
                            if (isRight) {
                                GlobalModel model = (GlobalModel) object;
                                // A successful reply without a success block leaves the dialog
                                // open without any message.
                                if (model.success != null) {
                                    GlobalData.Toast(activity, model.success.resultMessage);
                                    cancel();
                                }

                            } else {
                                if (object != null) {
                                    // A tag of "message" carries a String in object. Otherwise
                                    // object is a GlobalModel with error.
                                    if (tag.equals("message")) {
                                        String txtError = (String) object;
                                        GlobalData.Toast(activity, txtError);
                                    } else {
                                        GlobalModel model = (GlobalModel) object;
                                        GlobalData.Toast(activity, model.error.resultMessage);
                                    }
                                } else {
                                    // A null object on failure is shown as no connection.
                                    GlobalData.Toast(activity, activity.getString(R.string.no_internet));
                                }
                            }
                        }
                    }).addReportApi(refId, text, type);
                }
            }
        });

        // Displayed from the constructor; callers only construct the dialog.
        show();
    }

    private EditText mReportingEdit;
    private Button mSendBtn;
}
