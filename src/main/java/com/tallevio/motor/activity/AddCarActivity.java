/*
 * Collects a car listing (photos, category, place, specs, prices, rent options and map location),
 * checks it and sends it through ApiConfig.addCarApi, then opens a PaymentDialog for the
 * sub-category's subscription. On creation the lookup lists load one after another through
 * getConstant: class, country, car type, year, gear and fuel. Each list starts with a placeholder
 * of id 0. Picking a class, country or car type loads the matching sub-category, city or model
 * list. The chosen sub-category's price goes through getSubscriptionPrice into total, the amount
 * later handed to the payment dialog. Checkbox listeners keep the rent-type and driver codes that
 * the submit handler reads, and the place picker's result arrives through onActivityResult.
 */
package com.tallevio.motor.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.tallevio.motor.R;
import com.tallevio.motor.adapter.AddCarImageAdapter;
import com.tallevio.motor.adapter.spinner.ConstantsAdapter;
import com.tallevio.motor.adapter.spinner.StringAdapter;
import com.tallevio.motor.api.ApiConfig;
import com.tallevio.motor.api.ConstantApi;
import com.tallevio.motor.api.DCallBack;
import com.tallevio.motor.dialog.PaymentDialog;
import com.tallevio.motor.classes.GlobalData;
import com.tallevio.motor.model.CarModel.CarModel;
import com.tallevio.motor.model.ConstantModel.ConstantData;
import com.tallevio.motor.model.ConstantModel.ConstantModel;

import gun0912.tedbottompicker.TedBottomPicker;
import gun0912.tedbottompicker.TedBottomSheetDialogFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Uses getActivity() from BActivity as the context for its dialogs, toasts, adapters and API
 * calls.
 */
public class AddCarActivity extends BActivity {

    private ViewPager mViewPager;
    private LinearLayout mAddImagesLy;
    private LinearLayout mEditImages;
    private Spinner mMainCatSP;
    private Spinner mSubCatSP;
    private Spinner mCountrySP;
    private Spinner mCitySP;
    private Spinner mDurationSubSP;
    private TextView mPriceTxt;
    private Spinner mTypeSP;
    private Spinner mModelSP;
    private Spinner mYearSP;
    private EditText mCarNumberEdit;
    private Spinner mGearTypeSP;
    private EditText mCreateDateEdit;
    private Spinner mFuelTypeSP;
    private Spinner mNumSeatsSP;
    private EditText mNumSeatsEdit;
    private EditText mMinimumRentEdit;
    private Spinner mUnitMinimumSP;
    private EditText mPricePerHourEdit;
    private EditText mPricePerDayEdit;
    private EditText mPricePerMonthEdit;
    private CheckBox mPerHourCB;
    private CheckBox mPerDayCB;
    private CheckBox mPerMonthCB;
    private CheckBox mYesCB;
    private CheckBox mNoCB;
    private CheckBox mUponRequest;
    private EditText mNotesEdit;
    private LinearLayout mLocationLy;
    private TextView mLocationTxt;
    private SwitchCompat mIsEnableCB;
    private LinearLayout mAddLy;

    /**
     * Request code for the place picker; onActivityResult only reads a Place from results that
     * carry this code.
     */
    private int PLACE_PICKER_REQUEST = 1;
    /**
     * Set only by a successful place-picker result. The submit handler will not send while it is
     * null, and reads its latitude and longitude.
     */
    Place place;
    /**
     * Holds the date last chosen in the date dialog and seeds the dialog's starting year, month
     * and day, so reopening it shows the previous choice.
     */
    Calendar myCalendarDate;
    /**
     * Images chosen in the bottom picker. Each selection replaces the whole list, which is then
     * passed back as the preselection, shown in the pager and uploaded by addCarApi. Submit
     * requires at least one entry.
     */
    ArrayList<Uri> uriImageArrayList = new ArrayList<>();

    StringAdapter durationSubAdapter, unitMinimumAdapter;
    List<String> durationSubList = new ArrayList<>(),
            unitMinimumList = new ArrayList<>();

    ConstantsAdapter countryAdapter, cityAdapter, classAdapter, subClassAdapter,
            carTypeAdapter, carModelAdapter, carYearAdapter, carGearTypeAdapter, carFuelTypeAdapter;
    /**
     * Each list backs one spinner. getConstant rebuilds it with a placeholder of id 0 at index 0,
     * followed by the server entries, so position 0 always means nothing is chosen.
     */
    List<ConstantData> classList = new ArrayList<>(), subClassList = new ArrayList<>(),
            countryList = new ArrayList<>(), cityList = new ArrayList<>(),
            carTypeList = new ArrayList<>(), carModelList = new ArrayList<>(),
            carYearlList = new ArrayList<>(), carGearTypelList = new ArrayList<>(),
            carFuelTypelList = new ArrayList<>();

    String dateSt = "";
    String rentType = null, rentWithDriver = null;
    /**
     * subPrice is the monthly subscription price of the chosen sub-category; total is the amount
     * getSubscriptionPrice computes from it, which the payment dialog receives.
     */
    int subPrice = 0, duration = 0, total = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, since they all look up views
        // inside it.
        setContentView(R.layout.activity_add_car);
        setTitle(getString(R.string.add_car));

        myCalendarDate = Calendar.getInstance();
        mViewPager = findViewById(R.id.viewPager);
        mAddImagesLy = findViewById(R.id.addImagesLy);
        mEditImages = findViewById(R.id.editImages);
        mMainCatSP = findViewById(R.id.mainCatSP);
        mSubCatSP = findViewById(R.id.subCatSP);
        mCountrySP = findViewById(R.id.countrySP);
        mCitySP = findViewById(R.id.citySP);
        mDurationSubSP = findViewById(R.id.durationSubSP);
        mPriceTxt = findViewById(R.id.priceTxt);
        mTypeSP = findViewById(R.id.typeSP);
        mModelSP = findViewById(R.id.modelSP);
        mYearSP = findViewById(R.id.yearSP);
        mCarNumberEdit = findViewById(R.id.carNumberEdit);
        mGearTypeSP = findViewById(R.id.gearTypeSP);
        mCreateDateEdit = findViewById(R.id.createDateEdit);
        mFuelTypeSP = findViewById(R.id.fuelTypeSP);
        mNumSeatsSP = findViewById(R.id.numSeatsSP);
        mNumSeatsEdit = findViewById(R.id.numSeatsEdit);
        mMinimumRentEdit = findViewById(R.id.minimumRentEdit);
        mUnitMinimumSP = findViewById(R.id.unitMinimumSP);
        mPricePerHourEdit = findViewById(R.id.pricePerHourEdit);
        mPricePerDayEdit = findViewById(R.id.pricePerDayEdit);
        mPricePerMonthEdit = findViewById(R.id.pricePerMonthEdit);
        mPerHourCB = findViewById(R.id.perHourCB);
        mPerDayCB = findViewById(R.id.perDayCB);
        mPerMonthCB = findViewById(R.id.perMonthCB);
        mYesCB = findViewById(R.id.yesCB);
        mNoCB = findViewById(R.id.noCB);
        mUponRequest = findViewById(R.id.uponRequest);
        mNotesEdit = findViewById(R.id.notesEdit);
        mLocationLy = findViewById(R.id.locationLy);
        mLocationTxt = findViewById(R.id.locationTxt);
        mIsEnableCB = findViewById(R.id.isEnableCB);
        mAddLy = findViewById(R.id.addLy);



        // Copies the chosen day into myCalendarDate and writes it into the date field. The
        // dialog's zero-based monthOfYear matches Calendar.MONTH, so it is stored as given.
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendarDate.set(Calendar.YEAR, year);
                myCalendarDate.set(Calendar.MONTH, monthOfYear);
                myCalendarDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel(myCalendarDate, mCreateDateEdit);
            }

        };
        // Starts the chained load of the lists that depend on nothing; each successful step in
        // getConstant requests the next one, ending with fuel types.
        getConstant(ConstantApi.CLASS,  null, 1);

        mMainCatSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ConstantData mainData = (ConstantData) mMainCatSP.getItemAtPosition(i);
                // Position 0 is the placeholder with id 0, so choosing it loads nothing. A real
                // class id is sent as the parent of the sub-category request (type 2).
                if (mainData != null && mainData.pkIId != 0) {
                    getConstant(ConstantApi.SUB_CLASS, mainData.pkIId + "", 2);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        mCountrySP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ConstantData countryData = (ConstantData) mCountrySP.getItemAtPosition(i);
                // Same guard as the class spinner: a real country id loads that country's cities
                // into the city spinner (type 4).
                if (countryData != null && countryData.pkIId != 0) {
                    getConstant(ConstantApi.CITY, countryData.pkIId + "", 4);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        mSubCatSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ConstantData constantData = (ConstantData) mSubCatSP.getItemAtPosition(i);
                // A missing item or the placeholder resets subPrice to 0, which
                // getSubscriptionPrice shows as a price of 0.
                if (constantData != null && constantData.pkIId != 0) {
                    subPrice = constantData.dSubscriptionPrice;
                } else {
                    subPrice = 0;
                }
                // One month's subscription: the label shows it and total keeps it for the payment.
                getSubscriptionPrice(1, subPrice);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });



        // Tapping the add-images area runs the permission check and then the picker through
        // selectImage.
        mAddImagesLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage();
            }
        });

        mCreateDateEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the dialog at the date held in myCalendarDate, which is the current date
                // until the user picks one. The listener stored in date handles the choice.
                new DatePickerDialog(getActivity(), date, myCalendarDate
                        .get(Calendar.YEAR), myCalendarDate.get(Calendar.MONTH),
                        myCalendarDate.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        mPerHourCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each rent-type box stores its code, or an empty string when unchecked, for
                // getRentTypeStr to combine. The three boxes are independent, so any mix may be
                // chosen.
                if (isChecked){
                    perHourCh = "1";
                }else {
                    perHourCh = "";
                }
            }
        });
        mPerDayCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    perDayCh = "2";
                }else {
                    perDayCh = "";
                }
            }
        });
        mPerMonthCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    perMonthCh = "3";
                }else {
                    perMonthCh = "";
                }
            }
        });

        mYesCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The other two boxes are unchecked first because their listeners then set
                // rentWithDriver to null; assigning this box's code afterwards keeps it.
                // Unchecking the only checked box leaves null, and submit rejects that.
                if (isChecked){
                    mNoCB.setChecked(false);
                    mUponRequest.setChecked(false);
                    rentWithDriver = "1";
                }else {
                    rentWithDriver = null;
                }
            }
        });
        mNoCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    // Same order as the yes box: clear the other boxes first, then store code 2 so
                    // their listeners cannot overwrite it.
                    mYesCB.setChecked(false);
                    mUponRequest.setChecked(false);
                    rentWithDriver = "2";
                }else {
                    rentWithDriver = null;
                }
            }
        });
        mUponRequest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    // Same order again: clearing yes and no first lets code 3 survive their null
                    // assignments.
                    mYesCB.setChecked(false);
                    mNoCB.setChecked(false);
                    rentWithDriver = "3";
                }else {
                    rentWithDriver = null;
                }
            }
        });




        mLocationLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before the picker opens, and onActivityResult closes it
                // whatever the result; a picker that cannot start closes it below.
                GlobalData.progressDialogKH(AddCarActivity.this, true);
                PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                try {
                    startActivityForResult(builder.build(getActivity()), PLACE_PICKER_REQUEST);
                } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                    GlobalData.progressDialogKH(getActivity(), false);
                    GlobalData.Toast(getActivity(), getString(R.string.play_services_unavailable));
                }
            }
        });

        mTypeSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // This reads getSelectedItem rather than the item at position i. A real type id
                // becomes the parent of the model request (type 6).
                ConstantData typeData = (ConstantData) mTypeSP.getSelectedItem();
                if (typeData != null && typeData.pkIId != 0) {
                    String parentId = typeData.pkIId.toString();
                    getConstant(ConstantApi.MODEL, parentId,  6);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mAddLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text fields are read as raw strings. Only emptiness is checked below, so the
                // prices and seat count go to the API unparsed.
                String carNumberSt = mCarNumberEdit.getText().toString();
                String numSeatsSt = mNumSeatsEdit.getText().toString();
                String minimumRentSt = mMinimumRentEdit.getText().toString();
                String pricePerHourSt = mPricePerHourEdit.getText().toString();
                String pricePerDaySt = mPricePerDayEdit.getText().toString();
                String pricePerMonthSt = mPricePerMonthEdit.getText().toString();
                String notesSt = mNotesEdit.getText().toString();

                ConstantData classData = (ConstantData) mMainCatSP.getSelectedItem();
                ConstantData subClassData = (ConstantData) mSubCatSP.getSelectedItem();
                ConstantData countryData = (ConstantData) mCountrySP.getSelectedItem();
                ConstantData cityData = (ConstantData) mCitySP.getSelectedItem();
                ConstantData typeData = (ConstantData) mTypeSP.getSelectedItem();
                ConstantData modelData = (ConstantData) mModelSP.getSelectedItem();
                ConstantData yearData = (ConstantData) mYearSP.getSelectedItem();
                ConstantData gearTypeData = (ConstantData) mGearTypeSP.getSelectedItem();
                ConstantData fuelTypeData = (ConstantData) mFuelTypeSP.getSelectedItem();

                // The checks run in a fixed order and only the first failure is shown as a toast,
                // so the user fixes one field at a time. Spinner checks treat a null item or the
                // id-0 placeholder as unchosen.
                if (uriImageArrayList.size() == 0) {
                    GlobalData.Toast(getActivity(), getString(R.string.add_images));
                } else if (classData == null || classData.pkIId == 0) {
                    GlobalData.Toast(getActivity(), getString(R.string.select_main_category));
                } else if (subClassData == null || subClassData.pkIId == 0) {
                    GlobalData.Toast(getActivity(), getString(R.string.select_sub_category));
                } else if (countryData == null || countryData.pkIId == 0) {
                    GlobalData.Toast(getActivity(), getString(R.string.select_country));
                } else if (cityData == null || cityData.pkIId == 0) {
                    GlobalData.Toast(getActivity(), getString(R.string.select_city));
                } else if (typeData == null || typeData.pkIId == 0) {
                    GlobalData.Toast(getActivity(), getString(R.string.select_type_car));
                } else if (modelData == null || modelData.pkIId == 0) {
                    GlobalData.Toast(getActivity(), getString(R.string.select_car_model));
                } else if (yearData == null || yearData.pkIId == 0) {
                    GlobalData.Toast(getActivity(), getString(R.string.select_year_of_manufacture));
                } else if (gearTypeData == null || gearTypeData.pkIId == 0) {
                    GlobalData.Toast(getActivity(), getString(R.string.select_gear_type));
                } else if (fuelTypeData == null || fuelTypeData.pkIId == 0) {
                    GlobalData.Toast(getActivity(), getString(R.string.select_fuel_type));
                }
                else if (numSeatsSt.isEmpty()) {
                    GlobalData.Toast(getActivity(), getString(R.string.number_of_seats));
                } else if (pricePerHourSt.isEmpty()) {
                    GlobalData.Toast(getActivity(), getString(R.string.enter_sar_per_hour));
                } else if (pricePerDaySt.isEmpty()) {
                    GlobalData.Toast(getActivity(), getString(R.string.enter_sar_per_day));
                } else if (pricePerMonthSt.isEmpty()) {
                    GlobalData.Toast(getActivity(), getString(R.string.enter_sar_per_month));
                } else if (getRentTypeStr().equals("")) {
                    GlobalData.Toast(getActivity(), getString(R.string.select_type_rent));
                } else if (rentWithDriver == null) {
                    GlobalData.Toast(getActivity(), getString(R.string.rent_with_driver));
                } else if (notesSt.isEmpty()) {
                    GlobalData.Toast(getActivity(), getString(R.string.enter_notes));
                }else if (place == null) {
                    GlobalData.Toast(getActivity(), getString(R.string.select_location));
                }else {
                    // The dialog stays up during the upload. The callback closes it first, on
                    // success and on failure alike.
                    GlobalData.progressDialogKH(AddCarActivity.this, true);
                    // Sends the images and chosen ids together with the text fields, the combined
                    // rent types, the enable switch as 1 or 0, the driver code, and the place's
                    // coordinates and the city id as strings.
                    new ApiConfig(getActivity(), true, new DCallBack() {
                        @Override
                        public void Result(Object Response, String operation, boolean isDone) {
                            GlobalData.progressDialogKH(getActivity(),false);
                            if (isDone){
                                CarModel day = (CarModel) Response;
                                // With a success object the new car's subscription is paid next,
                                // and the screen closes with the payment dialog. Otherwise it stays
                                // open with no message.
                                if (day.success != null){
                                    // The payment dialog gets total, the one-month subscription
                                    // price set when the sub-category was picked, and the id of
                                    // the first record in the success result.
                                    new PaymentDialog(getActivity(), total, day.success.resultObject.get(0).pkIId, new DCallBack() {
                                        @Override
                                        public void Result(Object result, String tag, boolean isSuccess) {
                                            // Any payment outcome closes the screen, since the car
                                            // was already added by the call above.
                                            finish();
                                        }
                                    });
                                }

                            } else {
                                // On failure the response type depends on operation. It is a plain
                                // message string when operation is "message", otherwise a CarModel
                                // whose error holds the text. A null response shows the
                                // no-internet message.
                                if(Response != null) {
                                    if (operation.equals("message")) {
                                        String errorMessage = (String) Response;
                                        GlobalData.Toast(getActivity(), errorMessage);
                                    } else {
                                        CarModel errorObject = (CarModel) Response;
                                        GlobalData.Toast(getActivity(), errorObject.error.resultMessage);
                                    }
                                }else {
                                    GlobalData.Toast(getActivity(), getString(R.string.no_internet));
                                }
                            }
                        }
                    }).addCarApi(uriImageArrayList, classData.pkIId, subClassData.pkIId, typeData.pkIId, modelData.pkIId, "", yearData.pkIId,
                            fuelTypeData.pkIId, gearTypeData.pkIId, numSeatsSt, "", "", "", pricePerHourSt, pricePerDaySt,
                            pricePerMonthSt,  notesSt, getRentTypeStr(), mIsEnableCB.isChecked() ? "1" : "0",
                            rentWithDriver, place.getLatLng().latitude +"", place.getLatLng().longitude +"",
                            "", cityData.pkIId +"");
                }
            }
        });
    }

    /**
     * Formats with a fixed pattern and Locale.US so the digits and their order do not follow the
     * device locale. The same text goes into the field and into dateSt.
     */
    private void updateLabel(Calendar myCalendar, EditText dateEdit) {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        dateEdit.setText(sdf.format(myCalendar.getTime()));
        dateSt = sdf.format(myCalendar.getTime());
    }

    /**
     * Assigned in onCreate before any click can open the date dialog that uses it.
     */
    DatePickerDialog.OnDateSetListener date;

    /**
     * Asks for storage and camera permissions through TedPermission, and opens the bottom picker
     * only when they are granted. A denial does nothing here beyond the library's own denied
     * message.
     */
    public void selectImage() {
        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                // The current selection is passed in so it appears preselected. The picker allows
                // between one and six images.
                TedBottomPicker.with((FragmentActivity) getActivity())
                        .setPeekHeight(1600)
                        .showTitle(false)
                        .setSelectedUriList(uriImageArrayList)
                        .setSelectMaxCount(6)
                        .setSelectMinCount(1)
                        .setCompleteButtonText(getString(R.string.done))
                        .setEmptySelectionText("No Select")
                        .showMultiImage(new TedBottomSheetDialogFragment.OnMultiImageSelectedListener() {
                            @Override
                            public void onImagesSelected(List<Uri> uriList) {
                                // The picker returns the whole selection, so the list is cleared
                                // and refilled rather than appended to. The pager only gets a new
                                // adapter when something was chosen.
                                uriImageArrayList.clear();
                                uriImageArrayList.addAll(uriList);
                                if (uriImageArrayList.size() > 0) {
                                    mViewPager.setAdapter(new AddCarImageAdapter(getActivity(), uriImageArrayList));
                                }
                            }
                        });
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {

            }


        };
        TedPermission.with(getActivity())
                .setPermissionListener(permissionlistener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .check();
    }



    /**
     * Fetches one lookup list and fills the spinner chosen by type. Types 1, 3, 5, 7 and 8 each
     * request the next list on success, so the progress dialog opened here closes only at type 9
     * or at the first empty or failed step. Types 2, 4 and 6 are the lists loaded from spinner
     * selections, and they close the dialog themselves.
     */
    public void getConstant(final ConstantApi API, String parent, final int type){
        GlobalData.progressDialogKH(this, true);
        // parent is the id of the selected class, country or car type for the dependent lists, and
        // null for the top-level ones.
        new ApiConfig(false, new DCallBack() {
            @Override
            public void Result(Object Response, String operation, boolean isDone) {
                if (isDone){
                    ConstantModel model = (ConstantModel) Response;
                    // An empty or missing list leaves the spinner as it was and ends any chain,
                    // with the dialog closed in the else branch.
                    if (model.success.resultObject != null && model.success.resultObject.size() > 0) {
                        switch (type) {
                            // The placeholder goes first, then the server entries, and setting a
                            // new adapter replaces the old items. Requesting countries next
                            // continues the chain.
                            case 1:
                                classList.clear();
                                classList.add(new ConstantData(0, getString(R.string.select_main_category)));
                                classList.addAll(model.success.resultObject);
                                classAdapter = new ConstantsAdapter(getActivity(), classList);
                                mMainCatSP.setAdapter(classAdapter);
                                getConstant(ConstantApi.COUNTRY, null,  3);
                                break;
                            case 2:
                                subClassList.clear();
                                subClassList.add(new ConstantData(0, getString(R.string.select_sub_category)));
                                subClassList.addAll(model.success.resultObject);
                                subClassAdapter = new ConstantsAdapter(getActivity(), subClassList);
                                mSubCatSP.setAdapter(subClassAdapter);
                                GlobalData.progressDialogKH(getActivity(),false);
                                break;
                            case 3:
                                countryList.clear();
                                countryList.add(new ConstantData(0, getString(R.string.select_country)));
                                countryList.addAll(model.success.resultObject);
                                countryAdapter = new ConstantsAdapter(getActivity(), countryList);
                                mCountrySP.setAdapter(countryAdapter);
                                getConstant(ConstantApi.TYPE, null,  5);
                                break;
                            case 4:
                                cityList.clear();
                                cityList.add(new ConstantData(0, getString(R.string.select_city)));
                                cityList.addAll(model.success.resultObject);
                                cityAdapter = new ConstantsAdapter(getActivity(), cityList);
                                mCitySP.setAdapter(cityAdapter);
                                GlobalData.progressDialogKH(getActivity(),false);
                                break;
                            case 5:
                                carTypeList.clear();
                                carTypeList.add(new ConstantData(0, getString(R.string.select_type_car)));
                                carTypeList.addAll(model.success.resultObject);
                                carTypeAdapter = new ConstantsAdapter(getActivity(), carTypeList);
                                mTypeSP.setAdapter(carTypeAdapter);
                                getConstant(ConstantApi.YEAR, null,  7);
                                break;
                            case 6:
                                carModelList.clear();
                                carModelList.add(new ConstantData(0, getString(R.string.select_car_model)));
                                carModelList.addAll(model.success.resultObject);
                                carModelAdapter = new ConstantsAdapter(getActivity(), carModelList);
                                mModelSP.setAdapter(carModelAdapter);
                                GlobalData.progressDialogKH(getActivity(),false);
                                break;
                            case 7:
                                carYearlList.clear();
                                carYearlList.add(new ConstantData(0, getString(R.string.select_year_of_manufacture)));
                                carYearlList.addAll(model.success.resultObject);
                                carYearAdapter = new ConstantsAdapter(getActivity(), carYearlList);
                                mYearSP.setAdapter(carYearAdapter);
                                getConstant(ConstantApi.GEAR, null,  8);
                                break;
                            case 8:
                                carGearTypelList.clear();
                                carGearTypelList.add(new ConstantData(0, getString(R.string.select_gear_type)));
                                carGearTypelList.addAll(model.success.resultObject);
                                carGearTypeAdapter = new ConstantsAdapter(getActivity(), carGearTypelList);
                                mGearTypeSP.setAdapter(carGearTypeAdapter);
                                getConstant(ConstantApi.FUEL, null,  9);
                                break;
                            case 9:
                                // Fuel types are the last step of the chain, so the progress
                                // dialog is dismissed here.
                                GlobalData.progressDialogKH(getActivity(),false);
                                carFuelTypelList.clear();
                                carFuelTypelList.add(new ConstantData(0, getString(R.string.select_fuel_type)));
                                carFuelTypelList.addAll(model.success.resultObject);
                                carFuelTypeAdapter = new ConstantsAdapter(getActivity(), carFuelTypelList);
                                mFuelTypeSP.setAdapter(carFuelTypeAdapter);
                                break;
                            default:
                                GlobalData.progressDialogKH(getActivity(),false);
                                break;
                        }
                    }else {
                        GlobalData.progressDialogKH(getActivity(),false);
                    }
                }else {
                    // The dialog is closed before any error toast. For a chained type a failure
                    // stops the chain, so the later spinners stay unfilled.
                    GlobalData.progressDialogKH(getActivity(),false);
                    // Without sub-categories, cities or models for the new choice, the previous
                    // choice's entries go, so none is sent with it.
                    if (type == 2 || type == 4 || type == 6)
                        (type == 2 ? mSubCatSP : type == 4 ? mCitySP : mModelSP).setAdapter(null);
                    if(Response != null) {
                        // Error responses follow the same pattern as the submit handler: a message
                        // string when operation is "message", otherwise a ConstantModel whose
                        // success part carries the text, and null when there is no connection.
                        if (operation.equals("message")) {
                            String errorMessage = (String) Response;
                            GlobalData.Toast(getActivity(), errorMessage);
                        } else {
                            ConstantModel errorObject = (ConstantModel) Response;
                            GlobalData.Toast(getActivity(), errorObject.success.resultMessage);
                        }
                    }else {
                        GlobalData.Toast(getActivity(), getString(R.string.no_internet));
                    }
                }
            }
        }).getConstant(API, parent, null, null, null);
    }


    /**
     * Multiplies the duration by the monthly price into total and shows it with the currency per
     * month. The sub-category listener passes a duration of 1, so a sub-category priced 150 shows
     * 150 and sets total to 150. A zero in either argument shows 0.
     */
    void getSubscriptionPrice(int durationS, int priceS){
        String priceTxt = "";
        if (durationS == 0 || priceS == 0){
            priceTxt = getString(R.string.price_of_subscription_o) + " " + 0 +" "+getString(R.string.currency) + "/" + getString(R.string.month);
        }else {
            total = durationS * priceS;
            priceTxt = getString(R.string.price_of_subscription_o) + " " + total +" "+getString(R.string.currency) + "/" + getString(R.string.month);
        }
        mPriceTxt.setText(priceTxt);
    }

    /**
     * Rent-type codes set by the three checkboxes: 1, 2 or 3 when checked, and empty otherwise.
     */
    String perHourCh = "";
    String perDayCh = "";
    String perMonthCh = "";

    // Builds a comma-separated list of the checked rent types (1 = hour, 2 = day, 3 = month).
    private String getRentTypeStr() {
        // The contains checks stop a later block from adding a code twice. The lowest checked code
        // starts the string and the rest follow in ascending order. Hour and month give "1,3", day
        // and month give "2,3", all three give "1,2,3", and none gives "".
        String rentTypeStr = "";
        if (perHourCh.equals("1")) {
            rentTypeStr = rentTypeStr + "1";
            if (perDayCh.equals("2") && !rentTypeStr.contains("2")) {
                rentTypeStr = rentTypeStr + "," + "2";
            }
            if (perMonthCh.equals("3") && !rentTypeStr.contains("3")) {
                rentTypeStr = rentTypeStr + "," + "3";
            }
        }
        if (perDayCh.equals("2")) {
            if (!rentTypeStr.contains("2")) {
                rentTypeStr = rentTypeStr + "2";
            }
            if (perHourCh.equals("1") && !rentTypeStr.contains("1")) {
                rentTypeStr = rentTypeStr + "," + "1";
            }
            if (perMonthCh.equals("3") && !rentTypeStr.contains("3")) {
                rentTypeStr = rentTypeStr + "," + "3";
            }
        }
        if (perMonthCh.equals("3")) {
            if (!rentTypeStr.contains("3")) {
                rentTypeStr = rentTypeStr + "3";
            }
            if (perHourCh.equals("1") && !rentTypeStr.contains("1")) {
                rentTypeStr = rentTypeStr + "," + "1";
            }
            if (perDayCh.equals("2") && !rentTypeStr.contains("2")) {
                rentTypeStr = rentTypeStr + "," + "2";
            }
        }
        System.out.println("Log rentTypeStr "+rentTypeStr);
        return rentTypeStr;
    }

    /**
     * The progress dialog opened before the picker is closed for every request and result code. A
     * cancelled picker keeps any place chosen earlier.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PLACE_PICKER_REQUEST) {
            if (resultCode == RESULT_OK) {
                // Only the address is shown. The Place itself is kept so its coordinates can be
                // sent at submit.
                place = PlacePicker.getPlace(getActivity(), data);
                mLocationTxt.setText(place.getAddress() + "");
            }
        }
        GlobalData.progressDialogKH(getActivity(), false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_public into the options menu and returns whatever the superclass returns.
        getMenuInflater().inflate(R.menu.menu_public, menu);
        return super.onCreateOptionsMenu(menu);
    }

}
