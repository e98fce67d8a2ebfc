/*
 * Shows the mobile number passed in the "mobile" extra and, once the user confirms it, sends that
 * number to loginApi through ApiConfig. The DCallBack result then takes one of three paths. A
 * response with both success and error parts opens an InfoDialog, which can lead to
 * ActivationCodeActivity with the first result's access token. An error-only response is shown as
 * a toast, and a success-only response stores the first user as JSON in UserAuth and opens
 * MainNavActivity.
 */
package com.tallevio.motor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.tallevio.motor.R;
import com.tallevio.motor.api.ApiConfig;
import com.tallevio.motor.api.DCallBack;
import com.tallevio.motor.classes.GlobalData;
import com.tallevio.motor.classes.UserAuth;
import com.tallevio.motor.dialog.InfoDialog;
import com.tallevio.motor.model.UserModel.UserModel;

public class ConfirmMobileActivity extends BActivity {

    private Button mEditBtn,mYesBtn;
    private EditText mMobileNumEdit;

    /**
     * Read from the intent in onCreate, then both displayed and sent to loginApi, so the API gets
     * this extra and not whatever is typed into mMobileNumEdit.
     */
    String mobile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_mobile);
        setTitle(getString(R.string.confirm_mobile_number));
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        mobile = getIntent().getStringExtra("mobile");

        mMobileNumEdit = findViewById(R.id.mobileNumEdit);
        mEditBtn = findViewById(R.id.editBtn);
        mYesBtn = findViewById(R.id.yesBtn);

        mMobileNumEdit.setText(mobile);

        mYesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The callback closes this progress dialog before it takes any branch, so the
                // dialog is dismissed on success, on failure and when no response arrives.
                GlobalData.progressDialogKH(ConfirmMobileActivity.this,true);
                new ApiConfig(getActivity(), false, new DCallBack() {
                    @Override
                    public void Result(Object object, String mType, boolean isSuccess) {
                        GlobalData.progressDialogKH(getActivity(),false);
                        if(isSuccess){
                            UserModel userModel = (UserModel) object;
                            // Both parts being set is its own case and is checked before the
                            // single-part cases. The InfoDialog callback acts only when isSuccess
                            // is true, so a negative result leaves the user on this screen.
                            if(userModel.success != null&&userModel.error!=null){
                                new InfoDialog(getActivity(), new DCallBack() {
                                    @Override
                                    public void Result(Object object, String mType, boolean isSuccess) {
                                        if (isSuccess) {
                                            Intent i = new Intent(getActivity(), ActivationCodeActivity.class);
                                            i.putExtra("sAccessToken",userModel.success.resultObject.get(0).sAccessToken);
                                            startActivity(i);
                                        }
                                    }
                                });
                            }else {
                                if(userModel.error != null){
                                    GlobalData.Toast(getActivity(), userModel.error.resultMessage);
                                }else if(userModel.success != null){

                                    // Only the first element of resultObject is saved.
                                    // finishAffinity then closes this activity and the ones below
                                    // it in the task, so pressing back does not return here.
                                    UserAuth.getInstance().setUser(new Gson().toJson(userModel.success.resultObject.get(0)));
                                    Intent i = new Intent(getActivity(), MainNavActivity.class);
                                    startActivity(i);
                                    finishAffinity();
                                }
                            }
                        }else if(object != null){
                            if(mType.equals("message")) {
                                String response = (String) object;
                                GlobalData.Toast(getActivity(), response);
                            }else {
                                UserModel response = (UserModel) object;
                                GlobalData.Toast(getActivity(), response.error.resultMessage);
                            }
                        }else {
                            GlobalData.Toast(getActivity(), getString(R.string.no_internet));
                        }
                    }
                }).loginApi(mobile);
            }
        });

        mEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen without calling the API, returning to the activity below it.
                finish();
            }
        });

    }
}
