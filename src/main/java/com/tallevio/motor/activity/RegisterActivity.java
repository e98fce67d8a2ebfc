/*
 * Runs the sign-up screen for a new account. It gathers personal details, a birth date, a country
 * and city from server-fed dropdowns, a gender choice and four cropped photos, checks them all on
 * the device, then posts everything as one multipart upload. Country and city lists come through
 * getConstant, and picking a country fetches that country's cities. Each photo goes through
 * selectImage, which asks for permissions, records the slot being filled in fileType and opens the
 * crop screen; onActivityResult reads fileType back to store the result. A server success opens
 * the login screen and clears the back stack.
 */
package com.tallevio.motor.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.bumptech.glide.Glide;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.theartofdev.edmodo.cropper.CropImage;
import com.tallevio.motor.R;
import com.tallevio.motor.adapter.spinner.ConstantsAdapter;
import com.tallevio.motor.adapter.spinner.StringAdapter;
import com.tallevio.motor.api.ApiClient;
import com.tallevio.motor.api.ApiConfig;
import com.tallevio.motor.api.ConstantApi;
import com.tallevio.motor.api.DCallBack;
import com.tallevio.motor.classes.GlobalData;
import com.tallevio.motor.classes.UserAuth;
import com.tallevio.motor.dialog.TermsDialog;
import com.tallevio.motor.model.ConstantModel.ConstantData;
import com.tallevio.motor.model.ConstantModel.ConstantModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BActivity {


    private CircleImageView mAvatarImg;
    private LinearLayout mAddAvatarLy;
    private EditText mNameEdit;
    private EditText mIdNumberEdit;
    private EditText mMobileNumEdit;
    private EditText mEmailEdit;
    private Spinner mCountrySP;
    private Spinner mCitySP;
    private Spinner mGenderSP;
    private EditText mDateBirthEdit;
    private EditText mImageIdEdit;
    private LinearLayout mImageIdLy;
    private LinearLayout mDeleteImageIdLy;
    private TextView mNameImageIdTxt;
    private EditText mDrivingLicEdit;
    private LinearLayout mDrivingLicLy;
    private LinearLayout mDeleteDrivingLicLy;
    private TextView mNameDrivingLicTxt;
    private EditText mBusinessCardEdit;
    private LinearLayout mBusinessCardLy;
    private LinearLayout mDeleteBusinessCardLy;
    private TextView mNameBusinessCardTxt;
    private CheckBox mIsAgreeCB;
    private LinearLayout mConfirmLy;
    /**
     * Holds the last chosen birth date. It starts at today, and the picker opens on it, so a
     * second tap reopens on the previous choice.
     */
    Calendar myCalendarDate;
    DatePickerDialog.OnDateSetListener date;
    KProgressHUD hud;
    String tmDevice;
    List<ConstantData> countryList = new ArrayList<>();
    ConstantsAdapter countryAdapter;
    List<ConstantData> cityList = new ArrayList<>();
    ConstantsAdapter cityAdapter;
    List<String> genderList = new ArrayList<>();
    StringAdapter stringAdapter;
    /**
     * Each file stays null until its crop succeeds and goes back to null when the user removes it.
     * Submit refuses while any of the four is null.
     */
    File avatarFile = null;
    File imageIdFile = null;
    File drivingLicFile = null;
    File businessCardFile = null;
    // 1 = avatar, 2 = ID image, 3 = driving licence, 4 = business card
    int fileType = 0;
    /**
     * Set only by updateLabel, as yyyy-MM-dd. While it stays empty no date has been picked, and
     * submit stops at the birth date check.
     */
    String dateSt = "";
    private TextView mtermsTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setTitle(getString(R.string.register_new_account));
        myCalendarDate = Calendar.getInstance();

        mAvatarImg = findViewById(R.id.avatarImg);
        mAddAvatarLy = findViewById(R.id.addAvatarLy);
        mNameEdit = findViewById(R.id.nameEdit);
        mIdNumberEdit = findViewById(R.id.idNumberEdit);
        mMobileNumEdit = findViewById(R.id.mobileNumEdit);
        mEmailEdit = findViewById(R.id.emailEdit);
        mCountrySP = findViewById(R.id.countrySP);
        mCitySP = findViewById(R.id.citySP);
        mGenderSP = findViewById(R.id.genderSP);
        mDateBirthEdit = findViewById(R.id.dateBirthEdit);
        mImageIdEdit = findViewById(R.id.imageIdEdit);
        mImageIdLy = findViewById(R.id.imageIdLy);
        mDeleteImageIdLy = findViewById(R.id.deleteImageIdLy);
        mNameImageIdTxt = findViewById(R.id.nameImageIdTxt);
        mDrivingLicEdit = findViewById(R.id.drivingLicEdit);
        mDrivingLicLy = findViewById(R.id.drivingLicLy);
        mDeleteDrivingLicLy = findViewById(R.id.deleteDrivingLicLy);
        mNameDrivingLicTxt = findViewById(R.id.nameDrivingLicTxt);
        mBusinessCardEdit = findViewById(R.id.businessCardEdit);
        mBusinessCardLy = findViewById(R.id.businessCardLy);
        mDeleteBusinessCardLy = findViewById(R.id.deleteBusinessCardLy);
        mNameBusinessCardTxt = findViewById(R.id.nameBusinessCardTxt);
        mConfirmLy = findViewById(R.id.confirmLy);
        mIsAgreeCB = findViewById(R.id.isAgreeCB);
        mtermsTV =  findViewById(R.id.termsTV);

        // The country list loads at once; the city list is fetched only after a real country is
        // picked in the country spinner.
        getConstant(ConstantApi.COUNTRY, null, true);
        // Position 0 is a prompt, so positions 1 and 2 map straight to the number later sent as
        // i_gender.
        genderList.add(getString(R.string.select_gender));
        genderList.add(getString(R.string.male));
        genderList.add(getString(R.string.female));
        stringAdapter = new StringAdapter(getActivity(), genderList);
        mGenderSP.setAdapter(stringAdapter);

        // Builds a ring-style progress HUD scaled from 0 to 100. The upload in this screen shows
        // its progress through GlobalData.progressDialogKH instead.
        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                .setLabel(getString(R.string.please_wait))
                .setMaxProgress(100);

        mAddAvatarLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage(1);
            }
        });
        
        // Any change of the box, unchecking included, opens the terms dialog. Its callback ticks
        // the box whatever result or success flag it reports.
        mIsAgreeCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                new TermsDialog(getActivity(), new DCallBack() {
                    @Override
                    public void Result(Object result, String tag, boolean isSuccess) {
                        mIsAgreeCB.setChecked(true);
                    }
                });
            }
        });

        mtermsTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same dialog as the checkbox path, so reading the terms from the link also ticks
                // the box once the callback fires.
                new TermsDialog(getActivity(), new DCallBack() {
                    @Override
                    public void Result(Object result, String tag, boolean isSuccess) {
                        mIsAgreeCB.setChecked(true);
                    }
                });
            }
        });

        mCountrySP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ConstantData item = (ConstantData) mCountrySP.getItemAtPosition(position);
                if (item == null)
                    return;
                // Id 0 is the placeholder row that getConstant puts first, so choosing the prompt
                // fetches nothing.
                if (item.pkIId == 0)
                    return;

                // The country id goes out as a decimal string. For example, a country with pkIId 3
                // requests cities with id "3", and the city spinner is rebuilt when that reply
                // arrives.
                getConstant(ConstantApi.CITY, item.pkIId + "", false);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker reports monthOfYear zero-based, the same as Calendar.MONTH, so the
                // value is stored unchanged.
                myCalendarDate.set(Calendar.YEAR, year);
                myCalendarDate.set(Calendar.MONTH, monthOfYear);
                myCalendarDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel(myCalendarDate, mDateBirthEdit);
            }

        };

        mDateBirthEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens on myCalendarDate's current year, month and day, so the dialog starts from
                // the previous pick or from today.
                new DatePickerDialog(getActivity(), date, myCalendarDate
                        .get(Calendar.YEAR), myCalendarDate.get(Calendar.MONTH),
                        myCalendarDate.get(Calendar.DAY_OF_MONTH)).show();

            }
        });


        mImageIdEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage(2);
            }
        });
        mDeleteImageIdLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the file as well as hiding the row, so submit asks for the ID image again
                // until a new crop succeeds.
                imageIdFile = null;
                mImageIdLy.setVisibility(View.GONE);
            }
        });
        mDrivingLicEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage(3);
            }
        });
        mDeleteDrivingLicLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the driving licence file and hides its row; submit then blocks until a
                // new image is cropped.
                drivingLicFile = null;
                mDrivingLicLy.setVisibility(View.GONE);
            }
        });
        mBusinessCardEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage(4);
            }
        });
        mDeleteBusinessCardLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the business card file and hides its row; submit then blocks until a new
                // image is cropped.
                businessCardFile = null;
                mBusinessCardLy.setVisibility(View.GONE);
            }
        });
        mConfirmLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = mNameEdit.getText().toString();
                String idNumber = mIdNumberEdit.getText().toString();
                String mobile = mMobileNumEdit.getText().toString();
                String email = mEmailEdit.getText().toString();
                ConstantData country = (ConstantData) mCountrySP.getSelectedItem();
                ConstantData city = (ConstantData) mCitySP.getSelectedItem();

                // Checks run in screen order and return at the first failure, so each tap shows
                // one message only.
                if (avatarFile == null) {
                    GlobalData.Toast(getActivity(), getString(R.string.select_avatar_image));
                    return;
                }

                if (name.isEmpty()) {
                    GlobalData.Toast(getActivity(), getString(R.string.enter_full_name));
                    return;
                }
                if (idNumber.isEmpty()) {
                    GlobalData.Toast(getActivity(), getString(R.string.enter_id_number));
                    return;
                }
                // Requires exactly 10 characters and GlobalData's own format check. For example,
                // "0512345678" passes here and then the prefix test.
                if (mobile.isEmpty() || mobile.length() < 10 || mobile.length() > 10 || !GlobalData.validCellPhone(mobile)) {
                    GlobalData.Toast(getActivity(), getString(R.string.invalid_mobile));
                    return;
                }
                // Runs after the length check. For example, "0612345678" has 10 characters but
                // stops here.
                if (!mobile.startsWith("05")) {
                    GlobalData.Toast(getActivity(), getString(R.string.the_mobile_number_should_start_at));
                    return;
                }
                if (!GlobalData.validEmail(email)) {
                    GlobalData.Toast(getActivity(), getString(R.string.invalid_email_address));
                    return;
                }
                // Id 0 is the placeholder row. Null covers a spinner with no adapter, as after a
                // failed city fetch cleared it.
                if (country == null || country.pkIId == 0) {
                    GlobalData.Toast(getActivity(), getString(R.string.select_country));
                    return;
                }
                // A city spinner hidden by an empty reply may still hold an older adapter, so only
                // its selected item's id decides here.
                if (city == null || city.pkIId == 0) {
                    GlobalData.Toast(getActivity(), getString(R.string.select_city));
                    return;
                }

                if (mGenderSP.getSelectedItemPosition() == 0) {
                    GlobalData.Toast(getActivity(), getString(R.string.select_gender));
                    return;
                }

                if (dateSt.equals("")) {
                    GlobalData.Toast(getActivity(), getString(R.string.enter_date_birth));
                    return;
                }


                if (imageIdFile == null) {
                    GlobalData.Toast(getActivity(), getString(R.string.select_the_id_image));
                    return;
                }
                if (drivingLicFile == null) {
                    GlobalData.Toast(getActivity(), getString(R.string.select_driving_license_image));
                    return;
                }

                if (businessCardFile == null) {
                    GlobalData.Toast(getActivity(), getString(R.string.select_business_card_image));
                    return;
                }
                if (!mIsAgreeCB.isChecked()) {
                    GlobalData.Toast(getActivity(), getString(R.string.the_terms_and_conditions));
                    return;
                }



                // Keys are the server's field names. Ids and the gender position go as decimal
                // strings, so choosing female sends i_gender "2".
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("s_fullname", name);
                params.put("i_identity", idNumber);
                params.put("s_mobile_number", mobile);
                params.put("email", email);
                params.put("fk_i_country_id", country.pkIId + "");
                params.put("fk_i_city_id", city.pkIId + "");
                params.put("i_gender", mGenderSP.getSelectedItemPosition() + "");
                params.put("dt_birthdate", dateSt);


                GlobalData.progressDialogKH(RegisterActivity.this, true);
                // Sends the four images and the text fields together as one multipart POST to
                // users/register under ApiClient's base URL, at high priority.
                AndroidNetworking.upload(ApiClient.baseUrl() + "users/register")
                        .addHeaders("X-Client-Device-UDID", "")
                        .addHeaders("X-Client-PNS-Token", "")
                        .addMultipartFile("s_avatar", avatarFile)
                        .addMultipartFile("s_identity_image", imageIdFile)
                        .addMultipartFile("s_licence_image", drivingLicFile)
                        .addMultipartFile("s_work_licence_image", businessCardFile)
                        .addMultipartParameter(params)
                        .setPriority(Priority.HIGH)
                        .build()
                        .setUploadProgressListener(new UploadProgressListener() {
                            @Override
                            public void onProgress(long bytesUploaded, long totalBytes) {
                                long progress = bytesUploaded / totalBytes;

                            }
                        }).getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The dialog is dismissed before parsing, so it closes whichever branch
                        // below is taken.
                        GlobalData.progressDialogKH(getActivity(), false);

                        try {
                            // Success counts only when Success.resultObject has a non-null first
                            // entry. finishAffinity then closes this screen and the ones below it
                            // in the task, so going back does not return to the form.
                            if (!response.isNull("Success")
                                    && !response.getJSONObject("Success").getJSONArray("resultObject").isNull(0)) {
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                                finishAffinity();

                            } else if (!response.isNull("Error")) {
                                // Field errors are read from Error.errors, keyed by the same names
                                // that were sent in params.
                                JSONObject jsonObject = response.getJSONObject("Error").getJSONObject("errors");

                                // At most one server message is shown, and a mobile number error
                                // takes precedence over an email error. A key left out counts as
                                // no error.
                                if (!jsonObject.optString("s_mobile_number").isEmpty()) {
                                    GlobalData.Toast(getActivity(), jsonObject.getString("s_mobile_number"));
                                    return;
                                }

                                if (!jsonObject.optString("email").isEmpty()) {
                                    GlobalData.Toast(getActivity(), jsonObject.getString("email"));
                                    return;
                                }


                            }


                        } catch (JSONException e) {
                            // A missing or wrongly typed object on these paths ends here and is
                            // only printed, so the user gets no message.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Every failure reported to this callback shows the same no-internet
                        // message, whatever its cause; the body and detail go to standard output.
                        GlobalData.progressDialogKH(getActivity(), false);

                        GlobalData.Toast(getActivity(), getString(R.string.no_internet));
                        System.out.println("Log getErrorBody " + anError.getErrorBody());
                        System.out.println("Log getErrorDetail " + anError.getErrorDetail());
                    }
                });


            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only crop results are handled. fileType, set in selectImage just before the crop screen
        // opened, says which slot this result fills.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                switch (fileType) {
                    case 1:
                        // The cropped image's path is wrapped as a File for the upload. The avatar
                        // is shown in the circle view, while the other three slots show the file
                        // name in a row that becomes visible.
                        avatarFile = new File(resultUri.getPath());
                        Glide.with(getActivity()).load(resultUri).into(mAvatarImg);
                        break;

                    case 2:
                        imageIdFile = new File(resultUri.getPath());
                        mNameImageIdTxt.setText(imageIdFile.getName());
                        mImageIdLy.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        drivingLicFile = new File(resultUri.getPath());
                        mNameDrivingLicTxt.setText(drivingLicFile.getName());
                        mDrivingLicLy.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        businessCardFile = new File(resultUri.getPath());
                        mNameBusinessCardTxt.setText(businessCardFile.getName());
                        mBusinessCardLy.setVisibility(View.VISIBLE);
                        break;
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {

                // A failed crop assigns nothing, so the slot keeps whatever file it held before.
                Exception error = result.getError();
            }
        }

    }


    /**
     * Formats with Locale.US so the digits stay ASCII whatever the device language. For example,
     * year 1990, month 4, day 7 gives "1990-05-07", which is written to the field and to dateSt,
     * and dateSt is the value sent.
     */
    private void updateLabel(Calendar myCalendar, EditText editText) {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        editText.setText(sdf.format(myCalendar.getTime()));
        dateSt = sdf.format(myCalendar.getTime());
    }

    /**
     * Asks for storage and camera permission first. Only when they are granted does it record type
     * in fileType and open the crop screen, so a denial leaves fileType and every file as they
     * were. The value 1 to 4 follows the mapping on the fileType field.
     */
    public void selectImage(final int type) {
        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {

                fileType = type;
                CropImage.activity().start(getActivity());

            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
            }

        };


        // TedPermission shows the denied message itself when the user refuses; the listener's
        // denial method does nothing more.
        TedPermission.with(RegisterActivity.this)
                .setPermissionListener(permissionListener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .check();
    }

    /**
     * Fetches a constants list through ApiConfig, with the progress dialog shown until the
     * callback runs. isCountry picks which spinner the reply fills, and id is the parent country
     * id for cities and null for countries.
     */
    public void getConstant(ConstantApi api, String id, final boolean isCountry) {
        GlobalData.progressDialogKH(this, true);
        new ApiConfig(false, new DCallBack() {
            @Override
            public void Result(Object result, String tag, boolean isSuccess) {
                GlobalData.progressDialogKH(getActivity(), false);

                if (isSuccess) {
                    ConstantModel model = (ConstantModel) result;
                    // A null or empty list hides the city spinner on both kinds of call and leaves
                    // the current adapters as they were.
                    if (model.success.resultObject == null || model.success.resultObject.size() <= 0) {
                        mCitySP.setVisibility(View.GONE);
                        return;
                    }

                    if (isCountry) {
                        // The placeholder with id 0 goes first, so position 0 is the prompt that
                        // the selection listener and the submit checks reject.
                        countryList.clear();
                        countryList.add(new ConstantData(0, getString(R.string.select_country)));
                        countryList.addAll(model.success.resultObject);
                        countryAdapter = new ConstantsAdapter(getActivity(), countryList);
                        mCountrySP.setAdapter(countryAdapter);
                    } else {

                        // Shown again because an earlier empty reply may have hidden it.
                        mCitySP.setVisibility(View.VISIBLE);

                        // The list is cleared and a new adapter is built, so cities from a
                        // previous country never mix with the new ones.
                        cityList.clear();
                        cityList.add(new ConstantData(0, getString(R.string.select_city)));
                        cityList.addAll(model.success.resultObject);
                        cityAdapter = new ConstantsAdapter(getActivity(), cityList);
                        mCitySP.setAdapter(cityAdapter);
                    }
                } else if (!isCountry) {
                    // No cities came for the chosen country, so the previous country's cities go.
                    mCitySP.setAdapter(null);
                }

            }
        }).getConstant(api, id, null, null, null);


    }


    /**
     * Reads the phone's device id once READ_PHONE_STATE is granted. On denial nothing is stored
     * and tmDevice keeps its earlier value.
     */
    public void perGetDeviceId() {
        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                // The TelephonyManager is looked up from the base context each time permission is
                // granted.
                TelephonyManager telephonyManager = ((TelephonyManager) getBaseContext().getSystemService(getBaseContext().TELEPHONY_SERVICE));

                // getDeviceId needs READ_PHONE_STATE, which is why it sits inside the grant
                // callback. The id is kept in tmDevice and in UserAuth's shared instance.
                tmDevice = telephonyManager.getDeviceId();
                UserAuth.getInstance().setDeviceId(tmDevice);
            }


            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {


            }

        };

        TedPermission.with(getActivity())
                .setPermissionListener(permissionListener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(Manifest.permission.READ_PHONE_STATE)
                .check();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_public into the menu and then returns whatever the parent class returns.
        getMenuInflater().inflate(R.menu.menu_public, menu);
        return super.onCreateOptionsMenu(menu);
    }


}
