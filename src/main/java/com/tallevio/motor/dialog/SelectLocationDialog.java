/*
 * A dialog that collects a location: the user picks a country from a list the caller supplies, and
 * the cities for that country are then loaded from the server into a second spinner. The
 * constructor does all the setup. It inflates the layout, fills the country spinner behind a
 * placeholder entry, wires the listeners and shows the dialog. Choosing a real country calls
 * getConstant. Its callback rebuilds cityList and swaps in a new adapter. Tapping the location row
 * launches the place picker through the host activity, so the picked place is delivered to that
 * activity.
 */
package com.tallevio.motor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.tallevio.motor.R;
import com.tallevio.motor.adapter.spinner.ConstantsAdapter;
import com.tallevio.motor.api.ApiConfig;
import com.tallevio.motor.api.ConstantApi;
import com.tallevio.motor.api.DCallBack;
import com.tallevio.motor.classes.GlobalData;
import com.tallevio.motor.model.ConstantModel.ConstantData;
import com.tallevio.motor.model.ConstantModel.ConstantModel;

import java.util.ArrayList;
import java.util.List;

public class SelectLocationDialog extends Dialog {

    Activity activity;
    private Spinner mCountrySP, mCitySP;
    private LinearLayout mLocationLy;
    private TextView mLocationTxt;
    private Button mOkBtn;
    /**
     * Request code for the place picker. The host activity must check for this value (1) in its
     * result handler, because the result goes there and not to this dialog.
     */
    private int PLACE_PICKER_REQUEST = 1;

    ConstantsAdapter countryAdapter, cityAdapter;

    /**
     * Index 0 is always a placeholder with id 0, followed by the caller's countries. With 3
     * countries the spinner shows 4 rows.
     */
    List<ConstantData> countryList = new ArrayList<>();
    /**
     * Filled only after a city request succeeds, using the same layout as countryList: a
     * placeholder with id 0 at index 0, then the cities.
     */
    List<ConstantData> cityList = new ArrayList<>();

    /**
     * Only read from, never changed. Its items are copied into countryList after the placeholder.
     */
    List<ConstantData> countryConstantDataList;

    public SelectLocationDialog(Activity a, List<ConstantData> countryConstantDataList) {
        super(a);
        this.activity = a;
        this.countryConstantDataList = countryConstantDataList;

        // Clears the default window background, so only the inflated layout draws the dialog's
        // look.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Must run before the findViewById calls below, or they return null.
        setContentView(R.layout.dialog_select_location);
        setCancelable(true);

        mCountrySP = findViewById(R.id.countrySP);
        mCitySP = findViewById(R.id.citySP);
        mLocationLy = findViewById(R.id.locationLy);
        mLocationTxt = findViewById(R.id.locationTxt);
        mOkBtn = findViewById(R.id.okBtn);

        countryList.clear();
        countryList.add(new ConstantData(0, activity.getString(R.string.select_country)));
        countryList.addAll(countryConstantDataList);
        mCountrySP.setAdapter(countryAdapter = new ConstantsAdapter(activity, countryList));
        mCountrySP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ConstantData constantData = (ConstantData) mCountrySP.getItemAtPosition(position);
                // The spinner reports its first selection, position 0, as soon as it is laid out.
                // Checking for id 0 skips the placeholder, so no request is sent until a real
                // country is picked.
                if (constantData != null && constantData.pkIId != 0) {
                    // The id goes out as a decimal string, so id 12 becomes "12".
                    getConstant("" + (constantData.pkIId));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mLocationLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                try {
                    // Launched through the activity, not the dialog, so the result reaches the
                    // activity's result handler with request code 1.
                    activity.startActivityForResult(builder.build(activity), PLACE_PICKER_REQUEST);
                } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                }
            }
        });

        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only closes the dialog. Nothing is passed back to the caller.
                cancel();
            }
        });

        // The dialog shows itself once it is built, so a caller only needs to construct it.
        show();
    }

    /**
     * countryId is the country id as a decimal string. The progress indicator is hidden on both
     * outcomes.
     * A null or empty city result keeps the previous city list and adapter.
     */
    public void getConstant(String countryId) {
        // A progress indicator stays up while the request is in flight. The callback hides it
        // before it checks the result.
        GlobalData.progressDialogKH(activity, true);
        new ApiConfig(false, new DCallBack() {
            @Override
            public void Result(Object response, String flag, boolean success) {
                GlobalData.progressDialogKH(activity, false);
                if (success) {
                    ConstantModel constantModel = (ConstantModel) response;
                    if (constantModel.success.resultObject != null && constantModel.success.resultObject.size() > 0) {
                        // Clearing first means the cities of an earlier country never mix with the
                        // new ones. The new adapter also resets the city selection to the
                        // placeholder.
                        cityList.clear();
                        cityList.add(new ConstantData(0, activity.getString(R.string.select_city)));
                        cityList.addAll(constantModel.success.resultObject);
                        cityAdapter = new ConstantsAdapter(activity, cityList);
                        mCitySP.setAdapter(cityAdapter);
                    }
                } else {
                    if (response != null) {
                        // A "message" flag means the response is a plain string to show. Any other
                        // flag means it is a ConstantModel whose resultMessage is shown.
                        if (flag.equals("message")) {
                            String data = (String) response;
                            GlobalData.Toast(activity, data);
                        } else {
                            ConstantModel data = (ConstantModel) response;
                            GlobalData.Toast(activity, data.success.resultMessage);
                        }
                    }
                }
            }
        }).getConstant(ConstantApi.CITY, countryId, null, null, null);
    }
}
