/*
 * Shows a cancelable information dialog whose single OK button closes it and then reports ("", "",
 * true) to the caller's DCallBack; constructing the dialog also displays it.
 */
package com.tallevio.motor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;

import com.tallevio.motor.R;
import com.tallevio.motor.api.DCallBack;

public class InfoDialog extends Dialog {

    Activity activity;
    DCallBack callback;

    public InfoDialog(Activity activity,DCallBack callback) {
        super(activity);
        this.activity = activity;
        this.callback=callback;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_info);
        setCancelable(true);

        mOkBtn=findViewById(R.id.okBtn);
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the callback runs. A back press or an outside touch
                // also closes it, but without any callback.
                cancel();
                callback.Result("","",true);
            }
        });


        show();
    }

    private Button mOkBtn;
}
