/*
 * Lets the user confirm an account with an activation code or ask for a new code. The access token
 * arrives as the "sAccessToken" intent extra and is sent with both requests through ApiConfig.
 * Each DCallBack hides the progress dialog, then branches four ways: success, a "message" string,
 * a model carrying an error, or a null response treated as no connection. On a confirmed code the
 * first result object is stored as JSON through UserAuth, MainNavActivity is started, and this
 * activity and those below it in the task are finished.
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
import com.tallevio.motor.model.GlobalModel.GlobalModel;
import com.tallevio.motor.model.UserModel.UserModel;

public class ActivationCodeActivity extends BActivity
{

    private Button mResendBtn, mCheckBtn;
    private EditText mActivationCodeEdit;
    /**
     * Token handed over by the previous screen; it is null if the extra is missing and is passed
     * unchanged to both API calls.
     */
    String sAccessToken;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation_code);
        setTitle(getString(R.string.activation_code));
        // The action bar shows no up arrow, title or home icon on this screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        sAccessToken = getIntent().getStringExtra("sAccessToken");

        mActivationCodeEdit = (EditText)findViewById(R.id.activationCodeEdit);
        mResendBtn = (Button)findViewById(R.id.resendBtn);
        mCheckBtn = (Button)findViewById(R.id.checkBtn);

        mResendBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                resendPasscode();
            }
        });

        mCheckBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String activationCode = mActivationCodeEdit.getText().toString();
                // An empty code is rejected locally with a toast and no request is sent.
                if (activationCode.isEmpty())
                {
                    GlobalData.Toast(ActivationCodeActivity.this, getString(R.string.enter_the_activation_code));
                    return;
                }

                // The dialog is shown before the request, and every branch of Result begins by
                // hiding it again.
                GlobalData.progressDialogKH(ActivationCodeActivity.this, true);
                new ApiConfig(getActivity(), false, new DCallBack()
                {
                    @Override
                    public void Result(Object response, String Types, boolean success)
                    {
                        GlobalData.progressDialogKH(getActivity(), false);

                        // When success is true but userModel.success is null, nothing is shown and
                        // the user stays on this screen.
                        if (success)
                        {
                            UserModel userModel =  (UserModel) response;
                            if (userModel.success != null)
                            {
                                GlobalData.Toast(getActivity(), userModel.success.resultMessage);

                                Gson gson = new Gson();
                                // Only the first element of resultObject is kept, serialized to
                                // JSON text before being handed to UserAuth.
                                String userData = gson.toJson(userModel.success.resultObject.get(0));

                                UserAuth.getInstance().setUser(userData);

                                Intent intent = new Intent(getActivity(), MainNavActivity.class);
                                startActivity(intent);

                                // finishAffinity closes this activity and those beneath it in the
                                // task, so back from MainNavActivity does not return to the
                                // activation screen.
                                finishAffinity();
                            }
                        } else if (response != null)
                        {
                            // A "message" type means the response is a plain string; any other
                            // type is read as a UserModel whose error block holds the text.
                            if (Types.equals("message"))
                            {
                                String message = (String) response;
                                GlobalData.Toast(getActivity(), message);
                            } else
                            {
                                UserModel userModel =  (UserModel) response;
                                GlobalData.Toast(getActivity(), userModel.error.resultMessage);
                            }
                        } else
                        {
                            // A failure with a null response is reported to the user as no
                            // internet.
                            GlobalData.Toast(getActivity(), getString(R.string.no_internet));
                        }
                    }
                }).confirmApi(activationCode, sAccessToken);
            }
        });
    }

    /**
     * Asks the server to send a new passcode for the same token; the callback follows the confirm
     * handler but reads a GlobalModel and only shows its message, never changing screens.
     */
    private void resendPasscode()
    {
        GlobalData.progressDialogKH(ActivationCodeActivity.this, true);
        new ApiConfig(getActivity(), false, new DCallBack()
        {
            @Override
            public void Result(Object response, String Types, boolean success)
            {
                GlobalData.progressDialogKH(getActivity(), false);

                if (success)
                {
                    GlobalModel globalModel =  (GlobalModel) response;
                    if (globalModel.success != null)
                    {
                        GlobalData.Toast(getActivity(), globalModel.success.resultMessage);
                    }
                } else if (response != null)
                {
                    if (Types.equals("message"))
                    {
                        String message = (String) response;
                        GlobalData.Toast(getActivity(), message);
                    } else
                    {
                        GlobalModel globalModel =  (GlobalModel) response;
                        GlobalData.Toast(getActivity(), globalModel.error.resultMessage);
                    }
                } else
                {
                    GlobalData.Toast(getActivity(), getString(R.string.no_internet));
                }
            }
        }).resendPassCodeApi(sAccessToken);
    }
}
