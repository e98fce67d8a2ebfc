/*
 * Shows a non-cancelable dialog in which the user rates a customer's car with a star bar and
 * notes. It posts both for an order through ApiConfig.addCommentApi, with the last argument fixed
 * at 1. The rating is checked before the notes. The response handler hides the progress indicator.
 * A reply with a success block is toasted, the dialog closes and the caller's DCallBack gets ("",
 * "", true). Unlike the other rating dialogs, any failure closes the dialog before the error is
 * toasted.
 */
package com.tallevio.motor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.willy.ratingbar.ScaleRatingBar;
import com.tallevio.motor.R;
import com.tallevio.motor.api.ApiConfig;
import com.tallevio.motor.api.DCallBack;
import com.tallevio.motor.classes.GlobalData;
import com.tallevio.motor.model.GlobalModel.GlobalModel;

public class RateCustomerCarDialog extends Dialog {

    Activity activity;
    int orderId;
    DCallBack callback;

    public RateCustomerCarDialog(Activity activity, int orderId, DCallBack callback) {
        super(activity);
        this.activity = activity;
        this.orderId = orderId;
        this.callback = callback;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_customer_car);
        // A back press cannot close it, but a failed request does (see the failure branch).
        setCancelable(false);


        mRate = (ScaleRatingBar) findViewById(R.id.rate);
        mNotesEdit = (EditText) findViewById(R.id.notesEdit);
        mSendBtn = (Button) findViewById(R.id.sendBtn);

        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = mNotesEdit.getText().toString();
                // Truncated to int: 4.5 stars sends 4, and 0.5 becomes 0 and is rejected below.
                int rate = (int) mRate.getRating();
                if (rate == 0) {
                    GlobalData.Toast(activity, activity.getString(R.string.please_rate_the_car));
                } else if (comment.isEmpty()) {
                    GlobalData.Toast(activity, activity.getString(R.string.enter_notes));
                } else {
                    GlobalData.progressDialogKH(activity, true);
                    // The fixed last argument is 1 here, while the owner-rating dialogs pass 2.
                    new ApiConfig(activity, true, new DCallBack() {
                        @Override
                        public void Result(Object object, String tag, boolean isRight) {
                            // Hidden first, whatever the outcome.
                            GlobalData.progressDialogKH(activity, false);
                            if (isRight) {
                                GlobalModel model = (GlobalModel) object;
                                // A reply without a success block does nothing more and leaves the
                                // dialog open.
                                if (model.success != null) {
                                    GlobalData.Toast(activity, model.success.resultMessage);
                                    cancel();
                                    callback.Result("", "", true);
                                }

                            } else {

                                // Closed on every failure, before the message is shown. The
                                // callback is not called on this path, so the caller gets no
                                // result, and a new dialog is needed to try again.
                                cancel();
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
                    }).addCommentApi(orderId, comment, rate, 1);
                }
            }
        });

        // Displayed from the constructor; callers do not call show().
        show();
    }

    private ScaleRatingBar mRate;
    private EditText mNotesEdit;
    private Button mSendBtn;
}
