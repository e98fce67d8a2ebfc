/*
 * Shows a non-cancelable dialog that displays an amount, lets the user pick one of two payment
 * methods, and submits that choice for a car through ApiConfig.paymentApi. The paymentType field
 * is the shared state: the two radio listeners write it and the pay button reads it. Tapping the
 * close image and a successful payment both end with cancel() and then callback.Result("", "",
 * true), so the caller gets the same signal in either case. A failed request only toasts and keeps
 * the dialog open.
 */
package com.tallevio.motor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tallevio.motor.R;
import com.tallevio.motor.api.ApiConfig;
import com.tallevio.motor.api.DCallBack;
import com.tallevio.motor.classes.GlobalData;
import com.tallevio.motor.model.GlobalModel.GlobalModel;

public class PaymentDialog extends Dialog {

    Activity activity;
    DCallBack callback;
    /**
     * 0 means no method is picked yet. Checking mSadadRB sets 1 and checking mVisaRB sets 2, so
     * only 1 or 2 is ever sent.
     */
    int paymentType=0;
    /**
     * Used only for the price label; it is not sent with the payment request.
     */
    int total;
    /**
     * Sent to paymentApi together with paymentType.
     */
    int carId;

    public PaymentDialog(Activity activity, int total,int carId,DCallBack callback) {
        super(activity);
        this.activity = activity;
        this.callback = callback;
        this.total=total;
        this.carId=carId;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_payment);
        // Back presses and outside touches do nothing, so the close image is the only way out
        // without paying.
        setCancelable(false);

        mCloseImg = (ImageView) findViewById(R.id.closeImg);
        mSadadRB = (RadioButton) findViewById(R.id.sadadRB);
        mVisaRB = (RadioButton) findViewById(R.id.visaRB);
        mPriceTxt = (TextView) findViewById(R.id.priceTxt);
        mPaymentBtn = (Button) findViewById(R.id.paymentBtn);


        // For example, a total of 150 shows "150 " followed by the currency string.
        mPriceTxt.setText(total+" "+activity.getString(R.string.currency));


        mCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing reports the same ("", "", true) as a successful payment.
                cancel();
                callback.Result("","",true);
            }
        });

        // The two radio buttons are kept exclusive here in code: checking one unchecks the other.
        // Example: mVisaRB is checked (type 2) and the user taps mSadadRB, so the type becomes 1.
        // mVisaRB is then unchecked, which fires its listener with isChecked false. That call is
        // ignored, so the type stays 1.
        mSadadRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    paymentType=1;
                    mVisaRB.setChecked(false);
                }
            }
        });
        mVisaRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    paymentType=2;
                    mSadadRB.setChecked(false);
                }
            }
        });

        mPaymentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing pay with no method picked only shows a prompt; no request is made.
                if (paymentType==0){
                    Toast.makeText(activity, activity.getString(R.string.select_payment), Toast.LENGTH_SHORT).show();
                }else {
                    GlobalData.progressDialogKH(activity, true);
                    new ApiConfig(activity, true, new DCallBack() {
                        @Override
                        public void Result(Object object, String error, boolean isRight) {
                            // Hidden before any branch runs, so every reply clears the indicator.
                            GlobalData.progressDialogKH(activity, false);
                            if (isRight) {
                                GlobalModel model = (GlobalModel) object;
                                // Without a success block nothing else happens and the dialog
                                // stays up.
                                if (model.success != null) {
                                    GlobalData.Toast(activity, model.success.resultMessage);
                                    cancel();
                                    callback.Result("","",true);
                                }

                            } else {
                                if (object != null) {
                                    // Here the second parameter is named error, but it has the
                                    // same role as tag in the other dialogs. A value of "message"
                                    // means object is the String to show. Any other non-null
                                    // object is read as a GlobalModel and its error message is
                                    // shown.
                                    if (error.equals("message")) {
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
                    }).paymentApi(carId,paymentType);
                }
            }
        });

        // Displayed at the end of construction; the caller does not call show().
        show();
    }

    private ImageView mCloseImg;
    private RadioButton mSadadRB;
    private RadioButton mVisaRB;
    private TextView mPriceTxt;
    private Button mPaymentBtn;
}
