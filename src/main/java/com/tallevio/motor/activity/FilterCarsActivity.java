/*
 * Collects car search criteria on one screen and hands them back to the calling screen as a
 * CarFilter result. On creation it loads three constant lists one after another (car types, then
 * models, then years), each request started from the success branch of the one before. The
 * progress dialog shown by the first request is hidden in the year step or when a request reports
 * failure. Two groups of three check boxes act as single-choice groups whose listeners keep the
 * rentType and rentWithDriver codes current. Tapping the search layout copies the three spinner
 * choices and both codes into a new CarFilter, returns it with RESULT_OK and finishes.
 */
package com.tallevio.motor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.tallevio.motor.R;
import com.tallevio.motor.adapter.spinner.ConstantsAdapter;
import com.tallevio.motor.api.ApiConfig;
import com.tallevio.motor.api.ConstantApi;
import com.tallevio.motor.api.DCallBack;
import com.tallevio.motor.classes.CarFilter;
import com.tallevio.motor.classes.GlobalData;
import com.tallevio.motor.model.ConstantModel.ConstantData;
import com.tallevio.motor.model.ConstantModel.ConstantModel;

import java.util.ArrayList;
import java.util.List;

public class FilterCarsActivity extends BActivity {

    private Spinner mTypeCarSP;
    private Spinner mCarModelSP;
    private Spinner mYearManufacturSP;
    private CheckBox mPerHourCB;
    private CheckBox mPerDayCB;
    private CheckBox mPerMonthCB;
    private CheckBox mYesCB;
    private CheckBox mNoCB;
    private CheckBox mDependsRequestCB;
    private LinearLayout mSearchLy;
    /**
     * Each adapter is built anew whenever its list finishes loading and is then set on the
     * matching spinner.
     */
    ConstantsAdapter carTypeAdapter;
    ConstantsAdapter carModelAdapter;
    ConstantsAdapter carYearAdapter;
    /**
     * Once loaded, each list holds a placeholder item with id 0 at index 0, followed by the server
     * items; the search handler treats an id of 0 or less as no choice.
     */
    List<ConstantData> carTypeList = new ArrayList<>();
    List<ConstantData> carModelList = new ArrayList<>();
    List<ConstantData> carYearList = new ArrayList<>();
    /**
     * Rental period code: "1" per hour, "2" per day, "3" per month, null when no period box is
     * checked.
     */
    String rentType = null;
    String rentWithDriver = null;
    CarFilter carFilter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_cars);
        setTitle(getString(R.string.search_on_a_car));
        mTypeCarSP = findViewById(R.id.typeCarSP);
        mCarModelSP = findViewById(R.id.carModelSP);
        mYearManufacturSP = findViewById(R.id.yearManufacturSP);
        mPerHourCB = findViewById(R.id.perHourCB);
        mPerDayCB = findViewById(R.id.perDayCB);
        mPerMonthCB = findViewById(R.id.perMonthCB);
        mYesCB = findViewById(R.id.yesCB);
        mNoCB = findViewById(R.id.noCB);
        mDependsRequestCB = findViewById(R.id.dependsRequestCB);
        mSearchLy = findViewById(R.id.searchLy);
        // Starts the load chain with state 1 (car types); models and years are requested from the
        // callback once the previous list has arrived.
        getConstant(ConstantApi.TYPE, 1);

        // Checking a period box first unchecks the other two, whose listeners set rentType to
        // null, and only then writes its own code, so the newest box wins. Example: with per day
        // checked, checking per hour unchecks per day (rentType null) and then sets rentType to
        // "1".
        mPerHourCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mPerDayCB.setChecked(false);
                    mPerMonthCB.setChecked(false);
                    rentType = "1";
                } else {
                    // Unchecking the only checked box leaves no period, and the filter then
                    // carries null for it.
                    rentType = null;
                }
            }
        });
        mPerDayCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mPerHourCB.setChecked(false);
                    mPerMonthCB.setChecked(false);
                    rentType = "2";
                } else {
                    rentType = null;
                }
            }
        });
        mPerMonthCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mPerDayCB.setChecked(false);
                    mPerHourCB.setChecked(false);
                    rentType = "3";
                } else {
                    rentType = null;
                }
            }
        });
        // The yes, no and upon request boxes form a single choice: "1" for yes, "2" for no, "3"
        // for upon request, and null when none is checked. Each code is set after the other boxes
        // are unchecked, because their listeners clear it.
        mYesCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mNoCB.setChecked(false);
                    mDependsRequestCB.setChecked(false);
                    rentWithDriver = "1";
                } else {
                    rentWithDriver = null;
                }
            }
        });
        mNoCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mYesCB.setChecked(false);
                    mDependsRequestCB.setChecked(false);
                    rentWithDriver = "2";
                } else {
                    rentWithDriver = null;
                }
            }
        });
        mDependsRequestCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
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
        mSearchLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh filter is built on every tap, so nothing carries over from an earlier
                // search.
                carFilter = new CarFilter();
                ConstantData cTypeCar = (ConstantData) mTypeCarSP.getSelectedItem();
                ConstantData cCarModel = (ConstantData) mCarModelSP.getSelectedItem();
                ConstantData c_Year = (ConstantData) mYearManufacturSP.getSelectedItem();
                // A missing selection or the placeholder (id 0) maps to null, which leaves that
                // criterion unset; a chosen item with pkIId 7 becomes the string "7".
                if (cTypeCar != null && cTypeCar.pkIId > 0) {
                    carFilter.setCarTypeId("" + cTypeCar.pkIId);
                } else {
                    carFilter.setCarTypeId(null);
                }
                if (cCarModel != null && cCarModel.pkIId > 0) {
                    carFilter.setCarModelId("" + cCarModel.pkIId);
                } else {
                    carFilter.setCarModelId(null);
                }
                if (c_Year != null && c_Year.pkIId > 0) {
                    carFilter.setCarYearId("" + c_Year.pkIId);
                } else {
                    carFilter.setCarYearId(null);
                }

                // The two codes are copied exactly as the check box listeners last left them, null
                // included.
                carFilter.setRentType(rentType);
                carFilter.setRentWithDriver(rentWithDriver);
                Intent backIntent = new Intent();
                // The caller reads the filter back from the result intent under the key "filter".
                backIntent.putExtra("filter", carFilter);
                setResult(RESULT_OK, backIntent);
                finish();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_public, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Requests one constant list; state picks which spinner the reply fills: 1 for car type, 2 for
     * model, 3 for year. Each successful reply rebuilds its list, sets the adapter and then
     * requests the next state, so the three calls always run in this order.
     */
    private void getConstant(ConstantApi cType, final int state) {
        GlobalData.progressDialogKH(FilterCarsActivity.this, true);
        new ApiConfig(false, new DCallBack() {
            @Override
            public void Result(Object Obj, String tag, boolean isSuccess) {
                if (isSuccess) {
                    ConstantModel model = (ConstantModel) Obj;
                    // When the reply holds a null or empty list, no spinner is filled and no
                    // further request is made, so the later spinners stay empty.
                    if (model.success.resultObject != null && model.success.resultObject.size() > 0) {
                        switch (state) {
                            case 1:
                                carTypeList.clear();
                                // The prompt item sits at index 0, so the spinner shows it by
                                // default and an untouched spinner yields id 0.
                                carTypeList.add(new ConstantData(0, getString(R.string.select_type_car)));
                                carTypeList.addAll(model.success.resultObject);
                                carTypeAdapter = new ConstantsAdapter(getActivity(), carTypeList);
                                mTypeCarSP.setAdapter(carTypeAdapter);
                                getConstant(ConstantApi.MODEL, 2);
                                break;
                            case 2:
                                carModelList.clear();
                                carModelList.add(new ConstantData(0, getString(R.string.select_car_model)));
                                carModelList.addAll(model.success.resultObject);
                                carModelAdapter = new ConstantsAdapter(getActivity(), carModelList);
                                mCarModelSP.setAdapter(carModelAdapter);
                                getConstant(ConstantApi.YEAR, 3);
                                break;
                            case 3:
                                carYearList.clear();
                                carYearList.add(new ConstantData(0, getString(R.string.select_manufacturing_year)));
                                carYearList.addAll(model.success.resultObject);
                                carYearAdapter = new ConstantsAdapter(getActivity(), carYearList);
                                mYearManufacturSP.setAdapter(carYearAdapter);
                                // Last step of the chain: hides the dialog that was shown for the
                                // first request.
                                GlobalData.progressDialogKH(getActivity(), false);
                                break;
                        }
                    }
                } else {
                    // On a failed request the dialog is hidden and the chain stops, so the
                    // spinners that follow are never filled.
                    GlobalData.progressDialogKH(getActivity(), false);
                }
            }
        }).getConstant(cType, null, null, null, null);
    }
}
