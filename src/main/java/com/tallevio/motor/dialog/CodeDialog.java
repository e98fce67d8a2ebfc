/*
 * Shows a cancelable dialog that collects a code for one order and submits it through
 * ApiConfig.changeOrderStatusApi. Constructing the dialog also displays it. The send button checks
 * the text, shows the shared progress indicator and fires the request. The response handler hides
 * the indicator, then either closes the dialog and calls the caller's DCallBack with ("", "",
 * true), or toasts an error and leaves the dialog open for another try.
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

public class CodeDialog extends Dialog {

    Activity activity;
    /**
     * Order the code is submitted for; it is passed unchanged to the request.
     */
    int orderId;
    /**
     * Caller's listener, called only after a successful reply that carries a success block.
     */
    DCallBack callback;

    public CodeDialog(Activity activity,int orderId,DCallBack callback) {
        super(activity);
        this.activity = activity;
        this.orderId=orderId;
        this.callback=callback;
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_code);
        setCancelable(true);

        // These lookups must come after setContentView, or findViewById finds no views for these
        // ids.
        codeEdit=findViewById(R.id.codeEdit);
        mSendBtn=findViewById(R.id.sendBtn);


        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code=codeEdit.getText().toString();
                // Empty text never reaches the server; the dialog stays open with a prompt.
                // Whitespace-only text is not empty, so it is sent.
                if (code.isEmpty()){
                    GlobalData.Toast(activity,activity.getString(R.string.enter_code));
                }else {
                    GlobalData.progressDialogKH(activity, true);
                    // The status value 7 and the typed code go to changeOrderStatusApi at the end
                    // of this expression, with the other two arguments null.
                    new ApiConfig(activity, true, new DCallBack() {
                        @Override
                        public void Result(Object object, String tag, boolean isRight) {
                            // Hidden first on every outcome, so the indicator never stays up after
                            // a reply arrives.
                            GlobalData.progressDialogKH(activity, false);
                            if (isRight) {
                                GlobalModel model = (GlobalModel) object;
                                // A successful reply without a success block does nothing more: no
                                // message, and the dialog stays open.
                                if (model.success != null) {
                                    GlobalData.Toast(activity, model.success.resultMessage);
                                    // The dialog closes before the caller is notified, so the
                                    // callback runs with it already dismissed.
                                    cancel();
                                    callback.Result("","",true);
                                }

                            } else {
                                if (object != null) {
                                    // A tag of "message" means object is the String to show.
                                    // Any other non-null object is read as a GlobalModel carrying
                                    // error.
                                    if (tag.equals("message")) {
                                        String txtError = (String) object;
                                        GlobalData.Toast(activity, txtError);
                                    } else {
                                        GlobalModel model = (GlobalModel) object;
                                        GlobalData.Toast(activity, model.error.resultMessage);
                                    }
                                } else {
                                    // A failure with a null object is reported as no connection.
                                    GlobalData.Toast(activity, activity.getString(R.string.no_internet));
                                }
                            }
                        }
                    }).changeOrderStatusApi(orderId,7,null,code,null);
                }
            }
        });

        // Shown from the constructor, so callers only need to construct the dialog.
        show();
    }

    private EditText codeEdit;
    private Button mSendBtn;
}
