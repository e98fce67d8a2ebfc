/*
 * Lets the user choose a country, a city and optionally a place from the map picker, then saves
 * the result as the shared location in UserAuth. The country list loads on create, and choosing a
 * real country loads that country's cities. Both lists are preselected from the stored location:
 * the country by the stored city's parent id, the city by its own id. OK checks the choices and
 * builds a new YourLocation from the city and from the picked place, or else the stored address
 * and coordinates. The clear button resets the stored location to empty values and restarts the
 * screen.
 */
package com.tallevio.motor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.tallevio.motor.R;
import com.tallevio.motor.adapter.spinner.ConstantsAdapter;
import com.tallevio.motor.api.ApiConfig;
import com.tallevio.motor.api.ConstantApi;
import com.tallevio.motor.api.DCallBack;
import com.tallevio.motor.classes.GlobalData;
import com.tallevio.motor.classes.UserAuth;
import com.tallevio.motor.classes.YourLocation;
import com.tallevio.motor.model.ConstantModel.ConstantData;
import com.tallevio.motor.model.ConstantModel.ConstantModel;

import java.util.ArrayList;
import java.util.List;

public class SelectLocationActivity extends BActivity {

    private Spinner mCountrySP;
    private Spinner mCitySP;
    private LinearLayout mLocationLy;
    private TextView mLocationTxt;
    private Button mOkBtn;
    private Button btn_clear_location;
    /**
     * Request code used to launch the place picker and matched again in onActivityResult.
     */
    private int PLACE_PICKER_REQUEST = 1;
    List<ConstantData> countryList = new ArrayList<>();
    ConstantsAdapter countryAdapter;
    List<ConstantData> cityList = new ArrayList<>();
    ConstantsAdapter cityAdapter;

    /**
     * Fresh object filled in by the OK handler and saved; it is never read back on this screen.
     */
    YourLocation yourLocation;
    /**
     * The stored location as it was when the screen opened. It drives the preselection and is the
     * fallback for address and coordinates.
     */
    YourLocation yourLocationLocal;

    /**
     * Stays null until the picker returns RESULT_OK.
     */
    Place place;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location);
        setTitle(getString(R.string.select_location_h));

        yourLocation = new YourLocation();
        yourLocationLocal = UserAuth.getInstance().getYourLocation();
        mCountrySP = (Spinner) findViewById(R.id.countrySP);
        mCitySP = (Spinner) findViewById(R.id.citySP);
        mLocationLy = (LinearLayout) findViewById(R.id.locationLy);
        mLocationTxt = (TextView) findViewById(R.id.locationTxt);
        mOkBtn = (Button) findViewById(R.id.okBtn);
        btn_clear_location = (Button) findViewById(R.id.btn_clear_location);

        btn_clear_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearLocation();
            }
        });

        if (yourLocationLocal != null) {
            mLocationTxt.setText(yourLocationLocal.getAddress());
            // The clear button appears only when the stored city has a non-zero id. After
            // clearLocation saves city id 0, the restarted screen keeps the button hidden.
            if (yourLocationLocal.getCity().pkIId != null && yourLocationLocal.getCity().pkIId != 0) {
                btn_clear_location.setVisibility(View.VISIBLE);
            }
        }

        // Type 1 selects the country branch in getConstant; any other value fills the city
        // spinner.
        getConstant(ConstantApi.COUNTRY, null, 1);

        mCountrySP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ConstantData countryData = (ConstantData) mCountrySP.getItemAtPosition(i);
                // The placeholder with id 0 is skipped. Selecting the stored country from
                // getConstant also lands here, which is how the stored country's cities get
                // loaded.
                if (countryData != null && countryData.pkIId != 0) {
                    getConstant(ConstantApi.CITY, "" + countryData.pkIId, 2);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mLocationLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed in onActivityResult, which runs for any result,
                // including a cancelled picker, or below when the picker cannot start.
                GlobalData.progressDialogKH(SelectLocationActivity.this, true);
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

        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The spinners hold placeholders with id 0 at index 0, so an untouched spinner
                // fails the checks below.
                ConstantData country = (ConstantData) mCountrySP.getSelectedItem();
                ConstantData city = (ConstantData) mCitySP.getSelectedItem();

                if (country == null || country.pkIId == 0) {
                    GlobalData.Toast(getActivity(), getString(R.string.select_country));
                    return;
                }

                if (city == null || city.pkIId == 0) {
                    GlobalData.Toast(getActivity(), getString(R.string.select_city));
                    return;
                }

                yourLocation.setCity((city == null && yourLocationLocal != null) ? yourLocationLocal.getCity() : city);

                // Address and coordinates come from a place picked on this screen, else from the
                // stored location.
                if (place != null || yourLocationLocal != null) {
                    yourLocation.setAddress(place != null ? "" + place.getAddress() : yourLocationLocal != null ? yourLocationLocal.getAddress() : "" + place.getAddress());
                    yourLocation.setLat((place == null && yourLocationLocal != null) ? yourLocationLocal.getLat() : place.getLatLng().latitude);
                    yourLocation.setLng((place == null && yourLocationLocal != null) ? yourLocationLocal.getLng() : place.getLatLng().longitude);
                }

                // Saved on the UserAuth singleton; SubCategoriesActivity reads the city id from it
                // when it requests data.
                UserAuth.getInstance().setYourLocation(yourLocation);

                finish();
            }
        });
    }

    /**
     * Acts only when a location is stored. It saves a location with city id 0, an empty address
     * and zero coordinates instead of null, so getYourLocation stays non-null afterwards. The
     * screen then restarts with the same intent so onCreate rereads the cleared value.
     */
    private void clearLocation() {
        if (UserAuth.getInstance().getYourLocation() != null) {
            YourLocation yourLocation = new YourLocation();
            yourLocation.setCity(new ConstantData(0, ""));
            yourLocation.setAddress("");
            yourLocation.setLat(0);
            yourLocation.setLng(0);

            UserAuth.getInstance().setYourLocation(yourLocation);
            Intent intent = getIntent();

            finish();
            startActivity(intent);
        }
    }

    /**
     * Loads one constant list, where id is the parent country for cities and null for countries.
     * The progress dialog shown here is hidden at the start of the callback.
     */
    public void getConstant(ConstantApi constantApi, String id, int type) {
        GlobalData.progressDialogKH(this, true);
        new ApiConfig(false, new DCallBack() {
            @Override
            public void Result(Object object, String tag, boolean isDone) {
                GlobalData.progressDialogKH(getActivity(), false);
                if (isDone) {
                    ConstantModel constantModel = (ConstantModel) object;
                    if (constantModel.success.resultObject != null) {
                        if (constantModel.success.resultObject.size() > 0) {
                            if (type == 1) {
                                countryList.clear();
                                // Placeholder with id 0 that the OK handler and the country
                                // listener both treat as "nothing chosen".
                                countryList.add(new ConstantData(0, getActivity().getString(R.string.select_country)));
                                countryList.addAll(constantModel.success.resultObject);
                                countryAdapter = new ConstantsAdapter(getActivity(), countryList);
                                mCountrySP.setAdapter(countryAdapter);
                                if (yourLocationLocal != null) {
                                    for (int i = 0; i < countryList.size(); i++) {
                                        // Example: if the stored city's fkIParentId is 5 and the
                                        // country at index 3 has id 5, index 3 is selected. The
                                        // loop scans every entry, so the last match wins.
                                        if (yourLocationLocal.getCity().fkIParentId != null && yourLocationLocal.getCity().fkIParentId.equals(countryList.get(i).pkIId)) {
                                            mCountrySP.setSelection(i, true);
                                        }
                                    }
                                }
                            } else {
                                cityList.clear();
                                cityList.add(new ConstantData(0, getActivity().getString(R.string.select_city)));
                                cityList.addAll(constantModel.success.resultObject);
                                cityAdapter = new ConstantsAdapter(getActivity(), cityList);
                                mCitySP.setAdapter(cityAdapter);
                                if (yourLocationLocal != null) {
                                    for (int i = 0; i < cityList.size(); i++) {
                                        // The city is matched by its own id against each loaded
                                        // city.
                                        if (yourLocationLocal.getCity().pkIId.equals(cityList.get(i).pkIId)) {
                                            mCitySP.setSelection(i, true);
                                        }
                                    }
                                }
                            }
                        }
                    }

                } else {
                    // Without cities for the chosen country, the previous country's cities go.
                    if (type != 1)
                        mCitySP.setAdapter(null);

                    if (object != null) {

                        if (tag.equals("message")) {
                            String message = (String) object;
                            GlobalData.Toast(getActivity(), message);
                        } else {
                            ConstantModel constantModel = (ConstantModel) object;
                            GlobalData.Toast(getActivity(), constantModel.success.resultMessage);
                        }
                    } else {
                        GlobalData.Toast(getActivity(), getString(R.string.no_internet));
                    }
                }
            }
        }).getConstant(constantApi, id, null, null, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PLACE_PICKER_REQUEST) {
            if (resultCode == RESULT_OK) {

                // Keeps the picked place for the OK handler and shows its address at once.
                place = PlacePicker.getPlace(getActivity(), data);
                mLocationTxt.setText("" + place.getAddress());
            }
        }
        // Runs for every result, including a cancelled picker, so the dialog opened before
        // launching the picker is always dismissed.
        GlobalData.progressDialogKH(getActivity(), false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_public, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
