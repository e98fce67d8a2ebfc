/*
 * Shows a non-cancelable dialog for rating a user with a star bar and notes, posted for an order
 * through ApiConfig.addCommentApi with the last argument fixed at 2. After loading its layout it
 * replaces the heading text with a fixed literal. The rating is checked before the notes. The
 * response handler hides the progress indicator, closes the dialog and calls the caller's
 * DCallBack with ("", "", true) only for a reply with a success block. On failure it toasts a
 * message and keeps the dialog open.
 */
package com.tallevio.motor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.willy.ratingbar.ScaleRatingBar;
import com.tallevio.motor.R;
import com.tallevio.motor.api.ApiConfig;
import com.tallevio.motor.api.DCallBack;
import com.tallevio.motor.classes.GlobalData;
import com.tallevio.motor.model.GlobalModel.GlobalModel;

public class RatingFromOwnerDialog extends Dialog {

    Activity activity;
    int orderId;
    /**
     * Called only after a successful reply that carries a success block.
     */
    DCallBack callback;

    public RatingFromOwnerDialog(Activity activity, int orderId, DCallBack callback) {
        super(activity);
        this.activity = activity;
        this.orderId = orderId;
        this.callback = callback;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_from_owenr);
        // Back presses are ignored, so a successful submission is the only way to close the
        // dialog.
        setCancelable(false);


        // Views are looked up after setContentView. The heading tv_textRate is then given a fixed
        // literal that replaces the text the layout set.
        mRate = (ScaleRatingBar) findViewById(R.id.rate);
        mNotesEdit = (EditText) findViewById(R.id.notesEdit);
        mSendBtn = (Button) findViewById(R.id.sendBtn);
        ((TextView)findViewById(R.id.tv_textRate)).setText("يرجى تقييم المستخدم");

        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = mNotesEdit.getText().toString();
                // The rating is truncated: 2.5 stars sends 2, and anything under one star becomes
                // 0.
                int rate = (int) mRate.getRating();
                if (rate == 0) {
                    // The prompt for a missing rating is a fixed literal rather than a string
                    // resource.
                    GlobalData.Toast(activity, "يرجى التقييم");
                } else if (comment.isEmpty()) {
                    // Notes are required, but only emptiness is checked.
                    GlobalData.Toast(activity, activity.getString(R.string.enter_notes));
                } else {
                    GlobalData.progressDialogKH(activity, true);
                    // Passes the same fixed last argument 2 as RateCarOwnerDialog.
                    new ApiConfig(activity, true, new DCallBack() {
                        @Override
                        public void Result(Object object, String tag, boolean isRight) {
                            // Hidden before any branch runs.
                            GlobalData.progressDialogKH(activity, false);
                            if (isRight) {
                                GlobalModel model = (GlobalModel) object;
                                // Without a success block the dialog stays open and nothing is
                                // shown.
                                if (model.success != null) {
                                    GlobalData.Toast(activity, model.success.resultMessage);
                                    cancel();
                                    callback.Result("", "", true);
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
                    }).addCommentApi(orderId, comment, rate, 2);
                }
            }
        });

        // Shown from the constructor, so construction alone displays it.
        show();
    }

    private ScaleRatingBar mRate;
    private EditText mNotesEdit;
    private Button mSendBtn;
}
