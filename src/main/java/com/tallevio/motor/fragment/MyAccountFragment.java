/*
 * Shows and edits the signed-in user's profile: personal fields, country and city spinners,
 * gender, birth date, an avatar and three document images. When the view is created, it wires the
 * listeners and calls getProfile. A successful profile load fills the form and calls getConstant
 * for countries. Picking a country calls getConstant again for that country's cities, and both
 * lists preselect the entries matching the loaded user. Each image button goes through
 * selectImage, which records a slot number in fileType before the cropper starts, so
 * onActivityResult can store the cropped file in the matching field; the confirm button runs
 * sendEditRequest to validate and upload everything.
 */
package com.tallevio.motor.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.theartofdev.edmodo.cropper.CropImage;
import com.tallevio.motor.R;
import com.tallevio.motor.adapter.spinner.ConstantsAdapter;
import com.tallevio.motor.adapter.spinner.StringAdapter;
import com.tallevio.motor.api.ApiConfig;
import com.tallevio.motor.api.ConstantApi;
import com.tallevio.motor.api.DCallBack;
import com.tallevio.motor.classes.GlobalData;
import com.tallevio.motor.classes.UserAuth;
import com.tallevio.motor.model.ConstantModel.ConstantData;
import com.tallevio.motor.model.ConstantModel.ConstantModel;
import com.tallevio.motor.model.UserModel.User;
import com.tallevio.motor.model.UserModel.UserModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MyAccountFragment extends Fragment {
    private CircleImageView mAvatarImg;
    private EditText mNameEdit,mIdNumberEdit,mMobileNumEdit,mEmailEdit;
    private Spinner mCountrySP,mCitySP,mGenderSP;
    private LinearLayout mAddAvatarLy,mConfirmLy;
    private EditText mDateBirthEdit;
    private EditText mImageIdEdit;
    private LinearLayout mImageIdLy,mDeleteImageIdLy;
    private TextView mNameImageIdTxt;
    private EditText mDrivingLicEdit;
    private LinearLayout mDrivingLicLy,mDeleteDrivingLicLy;
    private TextView mNameDrivingLicTxt;
    private EditText mBusinessCardEdit;
    private LinearLayout mBusinessCardLy,mDeleteBusinessCardLy;
    private TextView mNameBusinessCardTxt;
    ConstantsAdapter countryAdapter,cityAdapter;
    StringAdapter stringAdapter;
    /**
     * Both lists hold a placeholder with id 0 at index 0, followed by the server's entries. An id
     * of 0 means nothing was chosen, which both the country listener and sendEditRequest check
     * for.
     */
    List<ConstantData> countryList = new ArrayList<>();
    List<ConstantData> cityList = new ArrayList<>();
    /**
     * Index 0 is the prompt, 1 male and 2 female; the selected index itself is what
     * sendEditRequest sends as the gender.
     */
    List<String> genderList = new ArrayList<>();
    /**
     * Starts at the current date and keeps the last date picked, so the picker reopens on it; a
     * birth date loaded by getProfile does not move it.
     */
    Calendar myCalendarDate;
    DatePickerDialog.OnDateSetListener date;
    /**
     * Birth date text that is sent to the server. It stays empty until a date is picked or the
     * profile loads, and sendEditRequest refuses to send while it is empty.
     */
    String dateSt = "";
    /**
     * Profile from the last successful getProfile; getConstant reads its country and city ids to
     * preselect the spinners.
     */
    User user;
    /**
     * Cropped images waiting to be uploaded; each stays null until one is picked, and the delete
     * buttons set the document ones back to null.
     */
    File avatarFile = null;
    File imageIdFile = null;
    File drivingLicFile = null;
    File businessCardFile = null;
    /**
     * Slot chosen by the last granted selectImage call: 1 avatar, 2 ID image, 3 driving licence, 4
     * business card. onActivityResult reads it to decide which file and view receive the crop.
     */
    int fileType = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching, since the fragment manager adds the returned view itself;
        // the child views are looked up later in onViewCreated.
        View rootView = inflater.inflate(R.layout.fragment_my_account, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        myCalendarDate = Calendar.getInstance();

        mAvatarImg = view.findViewById(R.id.avatarImg);
        mAddAvatarLy = view.findViewById(R.id.addAvatarLy);
        mNameEdit = view.findViewById(R.id.nameEdit);
        mIdNumberEdit = view.findViewById(R.id.idNumberEdit);
        mMobileNumEdit = view.findViewById(R.id.mobileNumEdit);
        mEmailEdit = view.findViewById(R.id.emailEdit);
        mCountrySP = view.findViewById(R.id.countrySP);
        mCitySP = view.findViewById(R.id.citySP);
        mGenderSP = view.findViewById(R.id.genderSP);
        mDateBirthEdit = view.findViewById(R.id.dateBirthEdit);
        mImageIdEdit = view.findViewById(R.id.imageIdEdit);
        mImageIdLy = view.findViewById(R.id.imageIdLy);
        mDeleteImageIdLy = view.findViewById(R.id.deleteImageIdLy);
        mNameImageIdTxt = view.findViewById(R.id.nameImageIdTxt);
        mDrivingLicEdit = view.findViewById(R.id.drivingLicEdit);
        mDrivingLicLy = view.findViewById(R.id.drivingLicLy);
        mDeleteDrivingLicLy = view.findViewById(R.id.deleteDrivingLicLy);
        mNameDrivingLicTxt = view.findViewById(R.id.nameDrivingLicTxt);
        mBusinessCardEdit = view.findViewById(R.id.businessCardEdit);
        mBusinessCardLy = view.findViewById(R.id.businessCardLy);
        mDeleteBusinessCardLy = view.findViewById(R.id.deleteBusinessCardLy);
        mNameBusinessCardTxt = view.findViewById(R.id.nameBusinessCardTxt);
        mConfirmLy = view.findViewById(R.id.confirmLy);

        // The prompt goes first so that position 0 means no gender was chosen.
        genderList.add(getString(R.string.select_gender));
        genderList.add(getString(R.string.male));
        genderList.add(getString(R.string.female));
        stringAdapter = new StringAdapter(getActivity(), genderList);
        mGenderSP.setAdapter(stringAdapter);

        // Each real country pick fetches its cities, and the placeholder with id 0 is skipped.
        // This listener also fires when getConstant preselects the user's country, which is how
        // the user's city list gets loaded.
        mCountrySP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                ConstantData country = (ConstantData) mCountrySP.getItemAtPosition(position);
                if(country!=null&&country.pkIId!=0){
                    // The country id becomes the string id parameter, and false routes the result
                    // into the city spinner.
                    getConstant(ConstantApi.CITY,""+country.pkIId,false);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker months are zero-based like Calendar.MONTH, so monthOfYear goes in
                // unchanged.
                myCalendarDate.set(Calendar.YEAR, year);
                myCalendarDate.set(Calendar.MONTH, monthOfYear);
                myCalendarDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel(myCalendarDate,mDateBirthEdit);
            }

        };

        mDateBirthEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens on whatever date myCalendarDate currently holds.
                new DatePickerDialog(getActivity(), date, myCalendarDate
                        .get(Calendar.YEAR), myCalendarDate.get(Calendar.MONTH),
                        myCalendarDate.get(Calendar.DAY_OF_MONTH)).show();

            }
        });

        mAddAvatarLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slot numbers passed to selectImage here and below must match the cases in
                // onActivityResult.
                selectImage(1);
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
                // Dropping the file and hiding its row means the next update passes null for this
                // document.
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
                businessCardFile = null;
                mBusinessCardLy.setVisibility(View.GONE);
            }
        });

        // The form fills in asynchronously when the reply arrives, so fields may still be empty
        // right after this call.
        getProfile();

        mConfirmLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEditRequest();
            }
        });

    }

    /**
     * Checks the fields in a fixed order and shows a toast for the first one that fails, sending
     * nothing. Only when all checks pass does it show the progress dialog and call
     * updateProfileApi. The gender position, 1 or 2 here because 0 is rejected, is sent as a
     * string, and the four image files are passed as they stand, null for any not picked.
     */
    private void sendEditRequest() {

        String name = mNameEdit.getText().toString();
        String idNumber = mIdNumberEdit.getText().toString();
        String mobileNum = mMobileNumEdit.getText().toString();
        String email = mEmailEdit.getText().toString();
        ConstantData country = (ConstantData) mCountrySP.getSelectedItem();
        ConstantData city = (ConstantData) mCitySP.getSelectedItem();

        if(name.isEmpty()){
            GlobalData.Toast(getActivity(),getString(R.string.enter_full_name));
        } else if(idNumber.isEmpty()){
            GlobalData.Toast(getActivity(),getString(R.string.enter_id_number));
        } else if(mobileNum.isEmpty()){
            GlobalData.Toast(getActivity(),getString(R.string.enter_mobile_number));
        } else if(email.isEmpty()){
            GlobalData.Toast(getActivity(),getString(R.string.enter_email));
        } else if(country==null||country.pkIId==0){
            GlobalData.Toast(getActivity(),getString(R.string.select_country));
        } else if(city==null||city.pkIId==0){
            GlobalData.Toast(getActivity(),getString(R.string.select_city));
        } else if(mGenderSP.getSelectedItemPosition()==0){
            GlobalData.Toast(getActivity(),getString(R.string.select_gender));
        } else if(dateSt.equals("")){
            GlobalData.Toast(getActivity(),getString(R.string.enter_date_birth));
        } else {

            GlobalData.progressDialogKH(getActivity(), true);
            new ApiConfig(getActivity(), true, new DCallBack() {
                @Override
                public void Result(Object response, String tag, boolean isSuccess) {
                    // Closed first so that every reply path, including the retry below, starts
                    // with the dialog hidden.
                    GlobalData.progressDialogKH(getActivity(), false);

                    if (isSuccess) {

                        UserModel userModel = (UserModel) response;
                        if (userModel.success != null) {
                            GlobalData.Toast(getActivity(), userModel.success.resultMessage);
                            // The access token is read from the stored user before that user is
                            // overwritten, then copied onto the returned user, so the saved
                            // session keeps its token.
                            String token = UserAuth.getInstance().getUser().sAccessToken;
                            // This local user shadows the field, so the field keeps the profile
                            // loaded by getProfile.
                            User user = userModel.success.resultObject.get(0);
                            user.sAccessToken = token;
                            UserAuth.getInstance().setUser(new Gson().toJson(user));
                        }

                    } else if (response != null) {

                        // Tag "message" carries a plain string. "unexpected" re-sends the edit by
                        // calling this method again, which rereads the form and reruns validation.
                        if(tag.equals("message")){
                            String msg = (String) response;
                            GlobalData.Toast(getActivity(),msg);
                        } else if (tag.equals("unexpected")) {
                            sendEditRequest();
                        } else {

                            UserModel userModel = (UserModel) response;
                            // Only one field error is shown, and a mobile number error takes
                            // precedence over an email one.
                            if(userModel.error.errors!=null){

                                if(userModel.error.errors.sMobileNumber!=null){
                                    GlobalData.Toast(getActivity(),userModel.error.errors.sMobileNumber);
                                } else if(userModel.error.errors.email!=null){
                                    GlobalData.Toast(getActivity(),userModel.error.errors.email);
                                }

                            } else {
                                GlobalData.Toast(getActivity(), userModel.error.resultMessage);
                            }

                        }

                    } else if (getActivity() != null) {
                        // A failure with a null response is reported as no connection; the
                        // activity check is needed because getString requires an attached
                        // fragment.
                        GlobalData.Toast(getActivity(), getString(R.string.no_internet));
                    }

                }
            }).updateProfileApi(avatarFile,imageIdFile,drivingLicFile,businessCardFile,name,idNumber,
                    mobileNum,email,country.pkIId,city.pkIId,""+mGenderSP.getSelectedItemPosition(),dateSt);

        }

    }

    /**
     * Formats with pattern yyyy-MM-dd in Locale.US, so the digits are ASCII. For example, year
     * 1990, monthOfYear 4 and day 7 give "1990-05-07", in both the field and dateSt.
     */
    private void updateLabel(Calendar myCalendar,EditText editText) {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        editText.setText(sdf.format(myCalendar.getTime()));
        dateSt = sdf.format(myCalendar.getTime());
    }

    /**
     * Loads the profile, stores it through UserAuth as JSON, fills the form and starts the country
     * fetch. When a user comes back, the progress dialog opened here is closed by the country
     * fetch's own callback; on failure it is closed below.
     */
    public void getProfile(){
        GlobalData.progressDialogKH(getActivity(), true);
        new ApiConfig(getActivity(), true, new DCallBack() {
            @Override
            public void Result(Object response, String tag, boolean isSuccess) {

                if (isSuccess) {

                    UserModel userModel = (UserModel) response;
                    if(userModel.success.resultObject!=null&&userModel.success.resultObject.size()>0){
                        // The response user replaces the stored one directly here, whereas
                        // sendEditRequest copies the old token across first.
                        UserAuth.getInstance().setUser(new Gson().toJson(userModel.success.resultObject.get(0)));
                        user = userModel.success.resultObject.get(0);
                        if(user!=null){
                            // Countries are fetched only after user is set, so the preselect loop
                            // in getConstant can find the user's country.
                            getConstant(ConstantApi.COUNTRY,null,true);

                            Glide.with(getContext()).clear(mAvatarImg);
                            RequestOptions requestOptions = new RequestOptions()
                                    .placeholder(R.color.colorDivider1)
                                    .centerInside()
                                    .error(R.color.colorDivider1);
                            // A null or blank avatar becomes the string "none", so Glide always
                            // gets a non-empty model; when the load fails, the error colour shows.
                            Glide.with(getContext())
                                    .load(user.sAvatar!=null&&!user.sAvatar.equals("")? user.sAvatar : "none")
                                    .apply(requestOptions).into(mAvatarImg);

                            mNameEdit.setText(user.sFullname);
                            // The concatenation turns the numeric identity into text for the
                            // field.
                            mIdNumberEdit.setText(""+user.iIdentity);
                            mMobileNumEdit.setText(user.sMobileNumber);
                            mEmailEdit.setText(user.email);
                            // The same converted string is both shown and kept in dateSt, so an
                            // untouched birth date is sent back as it was loaded.
                            dateSt = GlobalData.convertDate(user.dtBirthdate);
                            mDateBirthEdit.setText(dateSt);
                            // iGender 1 selects male and 2 female; an unset one keeps the prompt.
                            if(user.iGender==1){
                                mGenderSP.setSelection(1,true);
                            } else if(user.iGender==2){
                                mGenderSP.setSelection(2,true);
                            }
                        }

                    }

                } else {
                    GlobalData.progressDialogKH(getActivity(), false);
                    if (response != null) {

                        if(tag.equals("message")){
                            String msg = (String) response;
                            GlobalData.Toast(getActivity(),msg);
                        } else if (tag.equals("unexpected")) {
                            // "unexpected" repeats the whole fetch by calling getProfile again.
                            getProfile();
                        } else {
                            UserModel userModel = (UserModel) response;
                            GlobalData.Toast(getActivity(), userModel.error.resultMessage);
                        }

                    } else if (getActivity() != null) {
                        GlobalData.Toast(getActivity(), getString(R.string.no_internet));
                    }

                }

            }
        }).getProfileApi();
    }

    /**
     * Loads a constants list: api and id choose what is fetched, and isCountry chooses whether the
     * result fills the country spinner or the city spinner. The shared list is cleared and
     * refilled with the placeholder first, and a new adapter is built over it each time. For
     * example, two countries become three rows with the placeholder at 0, and if the user's
     * country id matches the second country, row 2 is selected.
     */
    public void getConstant(ConstantApi api, String id, boolean isCountry){
        GlobalData.progressDialogKH(getActivity(), true);
        new ApiConfig(false, new DCallBack() {
            @Override
            public void Result(Object response, String tag, boolean isSuccess) {
                GlobalData.progressDialogKH(getActivity(), false);

                if (isSuccess) {

                    ConstantModel constantModel = (ConstantModel) response;
                    if(constantModel.success.resultObject!=null&&constantModel.success.resultObject.size()>0){
                        // isCountry true means the result is the country list; false means it is
                        // the city list for the chosen country.
                        if(isCountry){
                            countryList.clear();
                            countryList.add(new ConstantData(0,getString(R.string.select_country)));
                            countryList.addAll(constantModel.success.resultObject);
                            countryAdapter = new ConstantsAdapter(getActivity(), countryList);
                            mCountrySP.setAdapter(countryAdapter);
                            if(user!=null){
                                for(int a=0;a<countryList.size();a++){
                                    // Matching is by id, and the loop stops at the first hit; with
                                    // no match, the placeholder stays selected.
                                    if(user.fkICountryId.equals(countryList.get(a).pkIId)){
                                        // Selecting here triggers the country listener, which in
                                        // turn fetches that country's cities.
                                        mCountrySP.setSelection(a,true);
                                        break;
                                    }
                                }
                            }
                        } else {
                            // Shown again in case an earlier empty reply hid it.
                            mCitySP.setVisibility(View.VISIBLE);
                            cityList.clear();
                            cityList.add(new ConstantData(0,getString(R.string.select_city)));
                            cityList.addAll(constantModel.success.resultObject);
                            cityAdapter = new ConstantsAdapter(getActivity(), cityList);
                            mCitySP.setAdapter(cityAdapter);
                            if(user!=null){
                                for(int a=0;a<cityList.size();a++){
                                    if(user.fkICityId.equals(cityList.get(a).pkIId)){
                                        mCitySP.setSelection(a,true);
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        // An empty or null list hides the city spinner, whether countries or
                        // cities were asked for.
                        mCitySP.setVisibility(View.GONE);
                    }

                } else if (!isCountry) {
                    // No cities came for the chosen country, so the previous country's cities go.
                    mCitySP.setAdapter(null);
                }

            }
        }).getConstant(api,id,null,null,null);
    }

    /**
     * Only crop results are handled, and a cancelled crop leaves every file field as it was.
     * fileType picks the target, so a value outside 1 to 4 stores nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode== CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if(resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();
                switch (fileType){
                    case 1:
                        // The crop result is a file URI, and its path is wrapped as a File for
                        // upload.
                        avatarFile = new File(resultUri.getPath());
                        Glide.with(getActivity()).load(resultUri).into(mAvatarImg);
                        break;
                    case 2:
                        imageIdFile = new File(resultUri.getPath());
                        // Only the file name is shown, in the row that the delete button hides
                        // again.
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
            } else if(resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
            }
        }

    }

    /**
     * Requests storage and camera permissions through TedPermission. Once they are granted,
     * fileType is set and the cropper starts. Passing this fragment to start sends the crop result
     * to this fragment's onActivityResult rather than to the activity's.
     */
    public void selectImage(int type){

        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                fileType = type;
                CropImage.activity().start(getContext(), MyAccountFragment.this);
            }

            // Denial leaves fileType and every file unchanged; TedPermission shows its own denied
            // message.
            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {

            }

        };
        TedPermission.with(getActivity())
                .setPermissionListener(permissionlistener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .check();

    }

}
