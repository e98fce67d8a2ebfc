/*
 * Login screen where a mobile number is entered and checked before moving to
 * ConfirmMobileActivity, with links to RegisterActivity and to the main screen as a guest. The
 * action bar's title and home button are hidden here.
 */
package com.tallevio.motor.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.tallevio.motor.R;
import com.tallevio.motor.classes.GlobalData;
import com.tallevio.motor.classes.UserAuth;

import java.util.List;

public class LoginActivity extends BActivity {

    private EditText mMobileNumEdit;
    private TextView mCreateAccountBtn;
    private LinearLayout mGuestLy;
    private Button mLoginBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(getString(R.string.login));
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        mMobileNumEdit = findViewById(R.id.mobileNumEdit);
        mCreateAccountBtn = findViewById(R.id.createAccountBtn);
        mGuestLy = findViewById(R.id.guestLy);
        mLoginBtn = findViewById(R.id.loginBtn);
        mCreateAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), RegisterActivity.class);
                startActivity(intent);
            }
        });
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobile = mMobileNumEdit.getText().toString();
                // The number must be exactly 10 characters and pass GlobalData.validCellPhone
                // before the prefix is checked. Example: "05123" fails this check, and a 10-digit
                // number that passes it but starts "06" gets the prefix message instead.
                if (mobile.isEmpty() || mobile.length() < 10 || mobile.length() > 10 || !GlobalData.validCellPhone(mobile)) {
                    GlobalData.Toast(getActivity(), getString(R.string.invalid_mobile));
                } else if (!mobile.startsWith("05")) {
                    GlobalData.Toast(getActivity(), getString(R.string.the_mobile_number_should_start_at));
                } else {
                    Intent intent = new Intent(getActivity(), ConfirmMobileActivity.class);
                    // The number is passed on under the key "mobile" for the confirmation screen.
                    intent.putExtra("mobile", mobile);
                    startActivity(intent);
                }
            }
        });

        mGuestLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MainNavActivity.class);
                startActivity(intent);
                // Guests enter the main screen with no stored user; finishAffinity clears the
                // stack so Back does not return here.
                finishAffinity();
            }
        });
    }


    /**
     * Asks for READ_PHONE_STATE through TedPermission; when it is granted, reads the telephony
     * device id and stores it in UserAuth, and when it is denied nothing is stored.
     */
    public void perGetDeviceId() {
        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
                String deviceid = tm.getDeviceId();
                UserAuth.getInstance().setDeviceId(deviceid);
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {

            }
        };

        TedPermission.with(getActivity())
                .setPermissionListener(permissionlistener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(Manifest.permission.READ_PHONE_STATE)
                .check();
    }
}
