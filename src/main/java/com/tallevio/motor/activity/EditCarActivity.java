/*
 * Lets the user edit an existing car listing that arrives in the launching intent, prefilling a
 * form and sending the changes to the server. onCreate binds the views, makes the form read-only
 * for a rented car, copies the car's values into text fields and checkboxes, and starts
 * getConstant. getConstant loads the spinner lists as a chain: classes, then countries, types,
 * models, years, gear types and fuel types, with each successful load starting the next. Choosing
 * a class or a country loads its sub-classes or cities. The checkbox listeners keep string fields
 * that getRentTypeStr and the save handler read. The save handler checks every field in a fixed
 * order, calls updateCarApi and closes the screen when the server reports success.
 */
package com.tallevio.motor.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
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
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.material.card.MaterialCardView;
import com.tallevio.motor.R;
import com.tallevio.motor.adapter.AddCarImageAdapter;
import com.tallevio.motor.adapter.spinner.ConstantsAdapter;
import com.tallevio.motor.adapter.spinner.StringAdapter;
import com.tallevio.motor.api.ApiConfig;
import com.tallevio.motor.api.ConstantApi;
import com.tallevio.motor.api.DCallBack;
import com.tallevio.motor.classes.Constants;
import com.tallevio.motor.classes.GlobalData;
import com.tallevio.motor.model.CarModel.CarData;
import com.tallevio.motor.model.CarModel.CarImage;
import com.tallevio.motor.model.ConstantModel.ConstantData;
import com.tallevio.motor.model.ConstantModel.ConstantModel;
import com.tallevio.motor.model.GlobalModel.GlobalModel;

import gun0912.tedbottompicker.TedBottomPicker;
import gun0912.tedbottompicker.TedBottomSheetDialogFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Screen state is held in the fields below and changed by the listeners set up in onCreate and by
 * the getConstant callbacks, all of which run on the main thread.
 */
public class EditCarActivity extends BActivity {
    /**
     * View references are bound once in onCreate, and every later method reads them without
     * checking for null.
     */
    private EditText mNumSeatsEdit, mMinimumRentEdit, mPricePerHourEdit, mPricePerDayEdit, mPricePerMonthEdit, mNotesEdit, mCarNumberEdit, mCreateDateEdit;
    private Spinner mNumSeatsSP, mTypeSP, mGearTypeSP, mFuelTypeSP, mMainCatSP, mSubCatSP, mCountrySP, mCitySP, mModelSP, mYearSP, mDurationSubSP;
    private CheckBox mPerHourCB, mPerDayCB, mPerMonthCB, mYesCB, mNoCB, mUponRequest;
    private LinearLayout mAddImagesLy, mLocationLy, mAddLy, mEditImages;
    private TextView mPriceTxt, mLocationTxt;
    private SwitchCompat mIsEnableCB;
    /**
     * Request code that onActivityResult matches to recognise the place picker's result.
     */
    private int PLACE_PICKER_REQUEST = 1;
    /**
     * Holds the images picked in the bottom-sheet picker. The same list object is given to the
     * picker as its preselection and to the pager adapter, so its contents are replaced in place
     * rather than by a new list.
     */
    ArrayList<Uri> uriImageArrayList = new ArrayList<Uri>();
    private ViewPager mViewPager;
    List<String> durationSubList;
    StringAdapter durationSubAdapter;
    ConstantsAdapter classAdapter, carTypeAdapter, carModelAdapter, carYearAdapter, carGearTypeAdapter, carFuelTypeAdapter,
            cityAdapter, countryAdapter, subClassAdapter;

    /**
     * Each list holds one placeholder entry with id 0 at index 0, followed by the server's
     * entries. The save handler treats id 0 as "nothing chosen".
     */
    List<ConstantData> classList;
    List<ConstantData> subClassList;
    List<ConstantData> countryList;
    List<ConstantData> cityList;
    List<ConstantData> carTypeList;
    List<ConstantData> carModelList;
    List<ConstantData> carYearlList;
    List<ConstantData> carGearTypelList;
    List<ConstantData> carFuelTypelList;
    /**
     * dateSt receives the formatted date from updateLabel. rentWithDriver is "1", "2" or "3", or
     * null while no driver option is checked. The three per* strings hold "1", "2" or "3" while
     * their checkbox is checked and "" otherwise.
     */
    String dateSt = "", rentWithDriver = null, perHourCh = "", perDayCh = "", perMonthCh = "";

    /**
     * Set only when the place picker returns RESULT_OK, so it stays null until the user picks a
     * place and is passed to updateCarApi as it stands.
     */
    Place place;
    Calendar myCalendarDate;
    DatePickerDialog.OnDateSetListener date;
    MaterialCardView add_img_containar;
    /**
     * The car being edited. It supplies the prefilled values, the ids matched when each spinner is
     * filled, and the id sent with the update.
     */
    CarData carObj;

    {
        // The instance initializer runs before onCreate, so every list exists before any
        // getConstant callback clears it or adds to it.
        durationSubList = new ArrayList<>();
        classList = new ArrayList<>();
        subClassList = new ArrayList<>();
        countryList = new ArrayList<>();
        cityList = new ArrayList<>();
        carTypeList = new ArrayList<>();
        carModelList = new ArrayList<>();
        carYearlList = new ArrayList<>();
        carGearTypelList = new ArrayList<>();
        carFuelTypelList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_car);
        setTitle(getString(R.string.edit_car));
        // The car must be sent as a Serializable extra under the key "carObj". It is cast to
        // CarData here.
        carObj = (CarData) getIntent().getSerializableExtra("carObj");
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
        add_img_containar = findViewById(R.id.add_img_containar);

        // A rented car hides the save button and the image area and disables every input, which
        // leaves a view-only screen.
        if (carObj.bRented) {
            mAddLy.setVisibility(View.GONE);
            add_img_containar.setVisibility(View.GONE);
            disableAllLayoutEditable();
        } else {
            mAddLy.setVisibility(View.VISIBLE);
        }
        // The picker's month is zero-based, as Calendar.MONTH is, so it is stored without
        // adjustment. updateLabel then prints it one-based through the MM pattern.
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

        // Only the class list is requested here. Its success starts the requests for countries,
        // types, models, years, gear types and fuel types one after another.
        getConstant(ConstantApi.CLASS, null, 1);
        if (carObj != null) {
            // Concatenating with "" turns each value into its Java text form before it goes into
            // the field.
            mNumSeatsEdit.setText("" + carObj.iSeatsCount);
            mPricePerHourEdit.setText("" + carObj.dPricePerHour);
            mPricePerDayEdit.setText("" + carObj.dPricePerDay);
            mPricePerMonthEdit.setText("" + carObj.dPricePerMonth);
            mNotesEdit.setText(carObj.sNotes);
            mIsEnableCB.setChecked(carObj.bEnabled);
            // Rent types are matched by substring. For example, "1,3" checks the hour and month
            // boxes and sets perHourCh to "1" and perMonthCh to "3". The checkbox listeners are
            // attached only further down, so these strings must be set here by hand.
            if (carObj.sRentType.contains("1")) {
                mPerHourCB.setChecked(true);
                perHourCh = "1";
            }
            if (carObj.sRentType.contains("2")) {
                mPerDayCB.setChecked(true);
                perDayCh = "2";
            }
            if (carObj.sRentType.contains("3")) {
                mPerMonthCB.setChecked(true);
                perMonthCh = "3";
            }

            // The driver checkboxes have no listeners yet, so checking one here does not uncheck
            // the others, and rentWithDriver is set directly. Any value other than 1, 2 or 3
            // leaves every box unchecked and rentWithDriver null, and the save handler then
            // refuses to submit until one is chosen.
            switch (carObj.iRentWithDriver) {
                case 1:
                    mYesCB.setChecked(true);
                    rentWithDriver = "1";
                    break;
                case 2:
                    mNoCB.setChecked(true);
                    rentWithDriver = "2";
                    break;
                case 3:
                    mUponRequest.setChecked(true);
                    rentWithDriver = "3";
            }


            // Server images are shown in the pager. Each name goes through
            // Constants.replacewordInSentance with "http" and "https" before it is parsed as a
            // Uri. When there are no files, the pager gets no adapter.
            if (carObj.files != null && carObj.files.size() > 0) {
                List<Uri> listImages = new ArrayList<>();
                for (CarImage carImage : carObj.files) {
                    listImages.add(Uri.parse(Constants.replacewordInSentance("http", "https", carImage.sName)));
                }
                mViewPager.setAdapter(new AddCarImageAdapter(getActivity(), listImages));
            }
        }

        // Choosing a main category requests its sub-classes as type 2. The placeholder (id 0)
        // starts no request, so the sub-category spinner keeps whatever it last showed. The
        // selection made in getConstant's class case fires this listener, which loads the
        // sub-classes for the car's own class.
        mMainCatSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ConstantData constantData = (ConstantData) mMainCatSP.getItemAtPosition(i);
                if (constantData != null) {
                    if (constantData.pkIId != 0)
                        getConstant(ConstantApi.SUB_CLASS, "" + constantData.pkIId, 2);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Works like the class listener: a real country requests its cities as type 4, and the
        // placeholder requests nothing.
        mCountrySP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ConstantData constantData = (ConstantData) mCountrySP.getItemAtPosition(i);
                if (constantData != null) {
                    if (constantData.pkIId != 0)
                        getConstant(ConstantApi.CITY, "" + constantData.pkIId, 4);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mAddImagesLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImageEnhanced();
            }
        });


        // The dialog opens on the date last stored in myCalendarDate, which is the current date
        // until one is picked.
        mCreateDateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(getActivity(), date, myCalendarDate
                        .get(Calendar.YEAR), myCalendarDate.get(Calendar.MONTH),
                        myCalendarDate.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Each rent-type box writes its code into its own string while checked and clears it when
        // unchecked. getRentTypeStr reads these strings, not the boxes.
        mPerHourCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    perHourCh = "1";
                } else
                    perHourCh = "";

            }
        });
        mPerDayCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    perDayCh = "2";
                } else
                    perDayCh = "";

            }
        });
        mPerMonthCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    perMonthCh = "3";
                } else
                    perMonthCh = "";

            }
        });

        // The three driver boxes act as one choice. Checking Yes unchecks the other two, and their
        // listeners set rentWithDriver to null. That is why the assignment comes after the
        // setChecked(false) calls: placed earlier, it would be overwritten with null. Unchecking
        // the checked box leaves rentWithDriver null.
        mYesCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mNoCB.setChecked(false);
                    mUponRequest.setChecked(false);
                    rentWithDriver = "1";
                } else {
                    rentWithDriver = null;
                }
            }
        });
        mNoCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mYesCB.setChecked(false);
                    mUponRequest.setChecked(false);
                    rentWithDriver = "2";
                } else {
                    rentWithDriver = null;
                }
            }
        });
        mUponRequest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mYesCB.setChecked(false);
                    mNoCB.setChecked(false);
                    rentWithDriver = "3";
                } else {
                    rentWithDriver = null;
                }
            }
        });

        mLocationLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown before the picker opens and is hidden in onActivityResult,
                // which hides it for every request code and for cancelled picks too, or below
                // when the picker cannot start.
                GlobalData.progressDialogKH(EditCarActivity.this, true);
                // If Play services cannot build the picker intent, the catch hides the dialog
                // shown above and tells the user. Otherwise the result arrives in
                // onActivityResult.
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
        // Reads every input and stops at the first missing value with a toast. It only calls the
        // server when all checks pass.
        mAddLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pricePerHour = mPricePerHourEdit.getText().toString(), pricePerDay = mPricePerDayEdit.getText().toString(),
                        pricePerMonth = mPricePerMonthEdit.getText().toString(),
                        notes = mNotesEdit.getText().toString();
                // getSelectedItem returns null when a spinner has no adapter, for example after a
                // failed sub-category or city load cleared it. The null checks below cover that
                // case.
                ConstantData classData = (ConstantData) mMainCatSP.getSelectedItem();
                ConstantData subClassData = (ConstantData) mSubCatSP.getSelectedItem();
                ConstantData countryData = (ConstantData) mCountrySP.getSelectedItem();
                ConstantData cityData = (ConstantData) mCitySP.getSelectedItem();
                ConstantData typeData = (ConstantData) mTypeSP.getSelectedItem();
                ConstantData modelData = (ConstantData) mModelSP.getSelectedItem();
                ConstantData yearData = (ConstantData) mYearSP.getSelectedItem();
                ConstantData gearTypeData = (ConstantData) mGearTypeSP.getSelectedItem();
                ConstantData fuelTypeData = (ConstantData) mFuelTypeSP.getSelectedItem();

                // Spinners are checked in screen order. A null item or the id-0 placeholder shows
                // that spinner's prompt and ends the click.
                if (classData == null || classData.pkIId == 0) {
                    GlobalData.Toast(getActivity(), getString(R.string.select_main_category));
                    return;
                }
                if (subClassData == null || subClassData.pkIId == 0) {
                    GlobalData.Toast(getActivity(), getString(R.string.select_sub_category));
                    return;
                }
                if (countryData == null || countryData.pkIId == 0) {
                    GlobalData.Toast(getActivity(), getString(R.string.select_country));
                    return;
                }
                if (cityData == null || cityData.pkIId == 0) {
                    GlobalData.Toast(getActivity(), getString(R.string.select_city));
                    return;
                }

                if (typeData == null || typeData.pkIId == 0) {
                    GlobalData.Toast(getActivity(), getString(R.string.select_type_car));
                    return;
                }
                if (modelData == null || modelData.pkIId == 0) {
                    GlobalData.Toast(getActivity(), getString(R.string.select_car_model));
                    return;
                }
                if (yearData == null || yearData.pkIId == 0) {
                    GlobalData.Toast(getActivity(), getString(R.string.select_year_of_manufacture));
                    return;
                }
                if (gearTypeData == null || gearTypeData.pkIId == 0) {
                    GlobalData.Toast(getActivity(), getString(R.string.select_gear_type));
                    return;
                }
                if (fuelTypeData == null || fuelTypeData.pkIId == 0) {
                    GlobalData.Toast(getActivity(), getString(R.string.select_fuel_type));
                    return;
                }


                // Prices are only checked for being non-empty. The text is sent as typed and is
                // not parsed here.
                if (pricePerHour.isEmpty()) {
                    GlobalData.Toast(getActivity(), getString(R.string.enter_sar_per_hour));
                    return;
                }
                if (pricePerDay.isEmpty()) {
                    GlobalData.Toast(getActivity(), getString(R.string.enter_sar_per_day));
                    return;
                }
                if (pricePerMonth.isEmpty()) {
                    GlobalData.Toast(getActivity(), getString(R.string.enter_sar_per_month));
                    return;
                }
                // Fails when no rent-type box is checked, because getRentTypeStr then returns "".
                if (getRentTypeStr().equals("")) {
                    GlobalData.Toast(getActivity(), getString(R.string.select_type_rent));
                    return;
                }
                if (rentWithDriver == null) {
                    GlobalData.Toast(getActivity(), getString(R.string.rent_with_driver));
                    return;
                }
                // Notes are required like the other fields; text made only of spaces passes this
                // check.
                if (notes.isEmpty()) {
                    GlobalData.Toast(EditCarActivity.this, getString(R.string.enter_notes));
                    return;
                }
                // The dialog is hidden as the first step of the callback, whatever the outcome.
                GlobalData.progressDialogKH(EditCarActivity.this, true);
                // Several arguments are sent as "", the seat count goes as raw text, enabled goes
                // as "1" or "0", the city id is turned into a string, and place may be null when
                // no place was picked in this session.
                new ApiConfig(getActivity(), true, new DCallBack() {
                    // On success the screen closes only when the response has a success part,
                    // after its message is shown. On failure a "message" name means obj is a
                    // String to show as it is. Any other failure with a body shows its error
                    // message, and a null obj shows the no-internet text.
                    @Override
                    public void Result(Object obj, String name, boolean isSuccess) {
                        GlobalData.progressDialogKH(getActivity(), false);
                        if (isSuccess) {
                            GlobalModel globalModel = (GlobalModel) obj;
                            if (globalModel.success != null) {
                                GlobalData.Toast(getActivity(), globalModel.success.resultMessage);
                                finish();
                            }

                        } else if (obj != null) {
                            if (name.equals("message")) {
                                String msg = (String) obj;
                                GlobalData.Toast(getActivity(), msg);
                            } else {
                                GlobalModel globalModel = (GlobalModel) obj;
                                GlobalData.Toast(getActivity(), globalModel.error.resultMessage);
                            }
                        } else {
                            GlobalData.Toast(getActivity(), getString(R.string.no_internet));
                        }
                    }
                }).updateCarApi(carObj.pkIId, classData.pkIId, subClassData.pkIId,
                        typeData.pkIId,
                        modelData.pkIId,
                        "",
                        yearData.pkIId,
                        fuelTypeData.pkIId,
                        gearTypeData.pkIId,
                        mNumSeatsEdit.getText().toString(), "", "", "",
                        pricePerHour,
                        pricePerDay,
                        pricePerMonth,
                        notes,
                        getRentTypeStr(),
                        mIsEnableCB.isChecked() ? "1" : "0",
                        rentWithDriver,
                        "",
                        cityData.pkIId+"", place);
            }
        });
    }

    /**
     * On Android 6.0 and above, WRITE_EXTERNAL_STORAGE is checked at runtime. When it is missing,
     * a request is started with code 1 and false is returned, so the caller does nothing and the
     * user has to tap again once permission is granted. Older versions return true straight away.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    /**
     * Used only for rented cars. mAddImagesLy is not disabled here, but its container is hidden in
     * onCreate.
     */
    private void disableAllLayoutEditable() {
        mMainCatSP.setEnabled(false);
        mSubCatSP.setEnabled(false);
        mCountrySP.setEnabled(false);
        mCitySP.setEnabled(false);
        mDurationSubSP.setEnabled(false);
        mTypeSP.setEnabled(false);
        mModelSP.setEnabled(false);
        mYearSP.setEnabled(false);
        mCarNumberEdit.setEnabled(false);
        mGearTypeSP.setEnabled(false);
        mCreateDateEdit.setEnabled(false);
        mFuelTypeSP.setEnabled(false);
        mNumSeatsSP.setEnabled(false);
        mNumSeatsEdit.setEnabled(false);
        mMinimumRentEdit.setEnabled(false);
        mPricePerHourEdit.setEnabled(false);
        mPricePerDayEdit.setEnabled(false);
        mPricePerMonthEdit.setEnabled(false);
        mPerHourCB.setEnabled(false);
        mPerDayCB.setEnabled(false);
        mPerMonthCB.setEnabled(false);
        mYesCB.setEnabled(false);
        mNoCB.setEnabled(false);
        mUponRequest.setEnabled(false);
        mNotesEdit.setEnabled(false);
        mLocationLy.setEnabled(false);
        mLocationTxt.setEnabled(false);
        mIsEnableCB.setEnabled(false);
    }

    /**
     * Locale.US keeps the digits and pattern output independent of the device language. The same
     * formatted string is shown in the field and kept in dateSt.
     */
    private void updateLabel(Calendar myCalendar, EditText editText) {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        editText.setText(sdf.format(myCalendar.getTime()));
        dateSt = sdf.format(myCalendar.getTime());
    }

    /**
     * Does nothing when storage permission is missing. Otherwise it opens a picker that needs at
     * least 1 and allows at most 6 images, preselecting the current list.
     */
    public void selectImageEnhanced() {
        if (isStoragePermissionGranted()) {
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
                            // Clears and refills the shared list so the adapter and the next
                            // picker see the same object. The pager is replaced only when at least
                            // one image came back, so an empty result leaves the old adapter on
                            // screen.
                            uriImageArrayList.clear();
                            uriImageArrayList.addAll(uriList);
                            if (uriImageArrayList.size() > 0) {
                                mViewPager.setAdapter(new AddCarImageAdapter(getActivity(), uriImageArrayList));
                            }
                        }
                    });
        }
    }

    /**
     * type chooses which spinner a result fills: 1 class, 2 sub-class, 3 country, 4 city, 5 type,
     * 6 model, 7 year, 8 gear, 9 fuel. idSt is the parent id for sub-classes and cities and null
     * otherwise. The progress dialog is shown on every call, and the success branch of each chain
     * step calls this method again, so the dialog stays up until the chain ends or fails.
     */
    public void getConstant(ConstantApi api, String idSt, int type) {
        GlobalData.progressDialogKH(EditCarActivity.this, true);

        new ApiConfig(false, new DCallBack() {
            @Override
            public void Result(Object obj, String name, boolean isSuccess) {
                if (isSuccess) {
                    ConstantModel constantModel = (ConstantModel) obj;
                    // A null or empty result only hides the dialog. The spinner keeps its old
                    // adapter, and no later step of the chain is requested, so the spinners after
                    // it stay empty.
                    if (constantModel.success.resultObject != null && constantModel.success.resultObject.size() > 0) {
                        switch (type) {
                            // Each case rebuilds its list with the placeholder first, sets a new
                            // adapter, and selects the entry whose id matches the car. The loop
                            // checks every entry, so with duplicate ids the last match is the one
                            // selected.
                            case 1://Class
                                classList.clear();
                                classList.add(new ConstantData(0, getString(R.string.select_main_category)));
                                classList.addAll(constantModel.success.resultObject);
                                classAdapter = new ConstantsAdapter(getActivity(), classList);
                                mMainCatSP.setAdapter(classAdapter);
                                if (carObj != null) {
                                    for (int i = 0; i < classList.size(); i++) {
                                        if (carObj.fkIClassId.equals(classList.get(i).pkIId)) {
                                            mMainCatSP.setSelection(i, true);
                                        }
                                    }
                                }
                                // Requests countries next. The dialog is shown again for that
                                // call, so it is not hidden in this case.
                                getConstant(ConstantApi.COUNTRY, null, 3);
                                break;
                            // Sub-classes and cities are loaded by the spinner listeners, outside
                            // the chain, so these two cases hide the dialog themselves instead of
                            // starting another request.
                            case 2://Sub Class
                                subClassList.clear();
                                subClassList.add(new ConstantData(0, getString(R.string.select_sub_category)));
                                subClassList.addAll(constantModel.success.resultObject);
                                subClassAdapter = new ConstantsAdapter(getActivity(), subClassList);
                                mSubCatSP.setAdapter(subClassAdapter);
                                if (carObj != null) {
                                    for (int i = 0; i < subClassList.size(); i++) {
                                        if (carObj.fkISubClassId.equals(subClassList.get(i).pkIId)) {
                                            mSubCatSP.setSelection(i, true);
                                        }
                                    }
                                }
                                GlobalData.progressDialogKH(getActivity(), false);
                                break;
                            case 3://country
                                countryList.clear();
                                countryList.add(new ConstantData(0, getString(R.string.select_country)));
                                countryList.addAll(constantModel.success.resultObject);
                                countryAdapter = new ConstantsAdapter(getActivity(), countryList);
                                mCountrySP.setAdapter(countryAdapter);
                                if (carObj != null) {
                                    for (int i = 0; i < countryList.size(); i++) {
                                        if (carObj.fkICountryId.equals(countryList.get(i).pkIId)) {
                                            mCountrySP.setSelection(i, true);
                                        }
                                    }
                                }
                                // Requests car types next, continuing the chain from country to
                                // type.
                                getConstant(ConstantApi.TYPE, null, 5);
                                break;
                            case 4://city
                                cityList.clear();
                                cityList.add(new ConstantData(0, getString(R.string.select_city)));
                                cityList.addAll(constantModel.success.resultObject);
                                cityAdapter = new ConstantsAdapter(getActivity(), cityList);
                                mCitySP.setAdapter(cityAdapter);
                                if (carObj != null) {
                                    for (int i = 0; i < cityList.size(); i++) {
                                        if (carObj.fkICityId.equals(cityList.get(i).pkIId)) {
                                            mCitySP.setSelection(i, true);
                                        }
                                    }
                                }
                                GlobalData.progressDialogKH(getActivity(), false);
                                break;
                            case 5:// type
                                carTypeList.clear();
                                carTypeList.add(new ConstantData(0, getString(R.string.select_type_car)));
                                carTypeList.addAll(constantModel.success.resultObject);
                                carTypeAdapter = new ConstantsAdapter(getActivity(), carTypeList);
                                mTypeSP.setAdapter(carTypeAdapter);
                                if (carObj != null) {
                                    for (int i = 0; i < carTypeList.size(); i++) {
                                        if (carObj.fkITypeId.equals(carTypeList.get(i).pkIId)) {
                                            mTypeSP.setSelection(i, true);
                                        }
                                    }
                                }
                                // Requests models next, continuing the chain.
                                getConstant(ConstantApi.MODEL, null, 6);
                                break;
                            case 6:// Model
                                carModelList.clear();
                                carModelList.add(new ConstantData(0, getString(R.string.select_car_model)));
                                carModelList.addAll(constantModel.success.resultObject);
                                carModelAdapter = new ConstantsAdapter(getActivity(), carModelList);
                                mModelSP.setAdapter(carModelAdapter);
                                if (carObj != null) {
                                    for (int i = 0; i < carModelList.size(); i++) {
                                        if (carObj.fkIModelId.equals(carModelList.get(i).pkIId)) {
                                            mModelSP.setSelection(i, true);
                                        }
                                    }
                                }
                                // Requests years next, continuing the chain.
                                getConstant(ConstantApi.YEAR, null, 7);
                                break;
                            case 7:// Year
                                carYearlList.clear();
                                carYearlList.add(new ConstantData(0, getString(R.string.select_year_of_manufacture)));
                                carYearlList.addAll(constantModel.success.resultObject);
                                carYearAdapter = new ConstantsAdapter(getActivity(), carYearlList);
                                mYearSP.setAdapter(carYearAdapter);
                                if (carObj != null) {
                                    for (int i = 0; i < carYearlList.size(); i++) {
                                        if (carObj.fkIYearId.equals(carYearlList.get(i).pkIId)) {
                                            mYearSP.setSelection(i, true);
                                        }
                                    }
                                }
                                // Requests gear types next, continuing the chain.
                                getConstant(ConstantApi.GEAR, null, 8);
                                break;
                            case 8:
                                carGearTypelList.clear();
                                carGearTypelList.add(new ConstantData(0, getString(R.string.select_gear_type)));
                                carGearTypelList.addAll(constantModel.success.resultObject);
                                carGearTypeAdapter = new ConstantsAdapter(getActivity(), carGearTypelList);
                                mGearTypeSP.setAdapter(carGearTypeAdapter);
                                if (carObj != null) {
                                    for (int i = 0; i < carGearTypelList.size(); i++) {
                                        if (carObj.fkIGearTypeId.equals(carGearTypelList.get(i).pkIId)) {
                                            mGearTypeSP.setSelection(i, true);
                                        }
                                    }
                                }
                                // Requests fuel types, which is the last step of the chain.
                                getConstant(ConstantApi.FUEL, null, 9);
                                break;
                            // Fuel types end the chain, so the dialog is hidden here before the
                            // spinner is filled.
                            case 9:
                                GlobalData.progressDialogKH(getActivity(), false);
                                carFuelTypelList.clear();
                                carFuelTypelList.add(new ConstantData(0, getString(R.string.select_fuel_type)));
                                carFuelTypelList.addAll(constantModel.success.resultObject);
                                carFuelTypeAdapter = new ConstantsAdapter(getActivity(), carFuelTypelList);
                                mFuelTypeSP.setAdapter(carFuelTypeAdapter);
                                if (carObj != null) {
                                    for (int i = 0; i < carFuelTypelList.size(); i++) {
                                        if (carObj.fkIFuelTypeId.equals(carFuelTypelList.get(i).pkIId)) {
                                            mFuelTypeSP.setSelection(i, true);
                                        }
                                    }
                                }
                                break;
                            // Any type not listed above only hides the dialog.
                            default:
                                GlobalData.progressDialogKH(getActivity(), false);
                                break;
                        }
                    } else {
                        GlobalData.progressDialogKH(getActivity(), false);
                    }
                } else {
                    GlobalData.progressDialogKH(getActivity(), false);
                    // Without sub-categories or cities for the new choice, the previous choice's
                    // entries go, so none is sent with it.
                    if (type == 2 || type == 4)
                        (type == 2 ? mSubCatSP : mCitySP).setAdapter(null);
                    // A "message" name means obj is a String. Any other failure body is read as a
                    // ConstantModel, and its success part's message is shown. A null obj shows the
                    // no-internet text.
                    if (obj != null) {
                        if (name.equals("message")) {
                            String msg = (String) obj;
                            GlobalData.Toast(getActivity(), msg);
                        } else {
                            ConstantModel constantModel = (ConstantModel) obj;
                            GlobalData.Toast(getActivity(), constantModel.success.resultMessage);
                        }
                    } else {
                        GlobalData.Toast(getActivity(), getString(R.string.no_internet));
                    }
                }
            }
        }).getConstant(api, idSt, null, null, null);

    }

    /**
     * Builds a comma-separated list of the checked rent types, always in ascending order, with no
     * duplicates thanks to the contains checks. Hour, day and month give "1,2,3"; day and month
     * give "2,3"; hour and month give "1,3"; no box checked gives "". Each later block starts
     * without a comma only when nothing was written before it.
     */
    private String getRentTypeStr() {
        String rentTypeStr = "";
        if (perHourCh.equals("1")) {
            rentTypeStr = rentTypeStr + "1";
            if (perDayCh.equals("2") && !rentTypeStr.contains("2"))
                rentTypeStr = rentTypeStr + ",2";
            if (perMonthCh.equals("3") && !rentTypeStr.contains("3"))
                rentTypeStr = rentTypeStr + ",3";
        }
        if (perDayCh.equals("2")) {
            if (!rentTypeStr.contains("2"))
                rentTypeStr = rentTypeStr + "2";
            if (perHourCh.equals("1") && !rentTypeStr.contains("1"))
                rentTypeStr = rentTypeStr + ",1";
            if (perMonthCh.equals("3") && !rentTypeStr.contains("3"))
                rentTypeStr = rentTypeStr + ",3";
        }
        if (perMonthCh.equals("3")) {
            if (!rentTypeStr.contains("3"))
                rentTypeStr = rentTypeStr + "3";
            if (perHourCh.equals("1") && !rentTypeStr.contains("1"))
                rentTypeStr = rentTypeStr + ",1";
            if (perDayCh.equals("2") && !rentTypeStr.contains("2"))
                rentTypeStr = rentTypeStr + ",2";
        }
        // Prints the result to standard output, which Android sends to the log.
        System.out.println("Log rentTypeStr " + rentTypeStr);
        return rentTypeStr;
    }

    /**
     * A cancelled pick leaves the previous place and address text in place. Only RESULT_OK
     * replaces place and shows its address, turned into a string by concatenation.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PLACE_PICKER_REQUEST) {
            if (resultCode == RESULT_OK) {
                place = PlacePicker.getPlace(getActivity(), data);
                mLocationTxt.setText(place.getAddress() + "");
            }
        }
        GlobalData.progressDialogKH(getActivity(), false);
    }


    /**
     * Inflates menu_public into the action bar, then returns whatever the superclass returns.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_public, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
