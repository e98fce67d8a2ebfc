/*
 * Collects a rental order for the car passed in the intent extra "carObj": a rent type from a
 * spinner, a count changed by plus and minus buttons, a start date from a date picker, two
 * switches and notes. The fields typeRent, count and dateSt hold the current choices.
 * calculatePrice redraws the price whenever the type or the count changes, and updateLabel stores
 * the picked date. The complete button checks the type, the date and the notes in that order, then
 * sends the order through ApiConfig.addOrderApi and closes the activity when the response carries
 * a success block.
 */
package com.tallevio.motor.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.tallevio.motor.R;
import com.tallevio.motor.adapter.spinner.StringAdapter;
import com.tallevio.motor.api.ApiConfig;
import com.tallevio.motor.api.DCallBack;
import com.tallevio.motor.classes.GlobalData;
import com.tallevio.motor.model.CarModel.CarData;
import com.tallevio.motor.model.GlobalModel.GlobalModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class OrderNowActivity extends BActivity {

    private Spinner mTypeRentSP;
    private EditText mCountEdit;
    private LinearLayout mMinusLy, mPlusLy;
    private EditText mDateEdit;
    private SwitchCompat mRentWithDriverSW, mBringToTenantSW;
    private EditText mNotesEdit;
    StringAdapter adapter;
    List<String> rentTypeList = new ArrayList<>();
    private LinearLayout mCompleteOrderLy;
    /**
     * Starts at 1 and the minus button keeps it at 1 or above. The count EditText is only written
     * here, never read, so a typed value does not change count.
     */
    int count = 1;
    DatePickerDialog.OnDateSetListener date;
    Calendar myCalendarDate;
    /**
     * Stays empty until a date is picked, and the complete handler's empty check relies on that.
     */
    String dateSt = "";
    /**
     * 0 means no type has been chosen yet. calculatePrice ignores 0, so pressing plus or minus
     * before choosing a type leaves the price text unchanged.
     */
    int typeRent = 0;
    private TextView mPriceTxt;
    CarData carObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_now);
        setTitle(getString(R.string.order_now));

        // Its pkIId and its three per-unit prices are read later by calculatePrice and by the
        // order request.
        carObj = (CarData) getIntent().getSerializableExtra("carObj");
        myCalendarDate = Calendar.getInstance();
        mTypeRentSP = (Spinner) findViewById(R.id.typeRentSP);
        mCountEdit = (EditText) findViewById(R.id.countEdit);
        mMinusLy = (LinearLayout) findViewById(R.id.minusLy);
        mPlusLy = (LinearLayout) findViewById(R.id.plusLy);
        mDateEdit = (EditText) findViewById(R.id.dateEdit);
        mRentWithDriverSW = (SwitchCompat) findViewById(R.id.rentWithDriverSW);
        mBringToTenantSW = (SwitchCompat) findViewById(R.id.bringToTenantSW);
        mNotesEdit = (EditText) findViewById(R.id.notesEdit);
        mPriceTxt = (TextView) findViewById(R.id.priceTxt);
        mCompleteOrderLy = (LinearLayout) findViewById(R.id.completeOrderLy);

        // Clearing first keeps position 0 as the prompt, so positions 1 to 3 match the cases in
        // calculatePrice and the type value sent to addOrderApi.
        rentTypeList.clear();
        rentTypeList.add(getString(R.string.select_type_rent));
        rentTypeList.add(getString(R.string.per_hour));
        rentTypeList.add(getString(R.string.per_day));
        rentTypeList.add(getString(R.string.per_month));

        adapter = new StringAdapter(getActivity(), rentTypeList);
        mTypeRentSP.setAdapter(adapter);


        // Writes the chosen day into myCalendarDate, so the next time the picker opens it starts
        // on the last chosen day.
        date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendarDate.set(Calendar.YEAR, year);
                myCalendarDate.set(Calendar.MONTH, monthOfYear);
                myCalendarDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel(myCalendarDate, mDateEdit);
            }

        };


        mTypeRentSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the prompt. Selecting it again keeps the earlier typeRent and
                // price; for example, after per day, typeRent stays 2. The complete handler still
                // blocks the order because it checks the spinner position directly.
                if (i != 0) {
                    typeRent = i;
                    calculatePrice(typeRent);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mPlusLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is no upper bound. Each press recomputes the price with the current
                // typeRent.
                count++;
                mCountEdit.setText(String.valueOf(count));
                calculatePrice(typeRent);
            }
        });


        mMinusLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below 1 the press is ignored, so count never reaches 0.
                if (count > 1) {
                    count--;
                    mCountEdit.setText(String.valueOf(count));
                    calculatePrice(typeRent);
                }
            }
        });


        mDateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens on the stored calendar day, which is today until a date has been chosen.
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), date,
                        myCalendarDate.get(Calendar.YEAR),
                        myCalendarDate.get(Calendar.MONTH),
                        myCalendarDate.get(Calendar.DAY_OF_MONTH));

                DatePicker datePicker = dialog.getDatePicker();
                // The earliest selectable day is today, whichever day was picked last.
                datePicker.setMinDate(System.currentTimeMillis());
                dialog.show();
            }
        });


        mCompleteOrderLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String notes = mNotesEdit.getText().toString();
                // Only the first failing check shows a toast: the type, then the date, then the
                // notes.
                if (mTypeRentSP.getSelectedItemPosition() == 0) {
                    GlobalData.Toast(getActivity(), getString(R.string.select_type_rent));
                } else if (dateSt.equals("")) {
                    GlobalData.Toast(getActivity(), getString(R.string.enter_the_start_date));
                } else if (notes.isEmpty()) {
                    GlobalData.Toast(getActivity(), getString(R.string.enter_notes));
                } else {

                    // The progress dialog is dismissed first in the callback, whatever the
                    // outcome. The request sends the spinner position as the type, and each switch
                    // as 1 when checked and 0 otherwise.
                    GlobalData.progressDialogKH(OrderNowActivity.this, true);
                    // The callback has three outcomes. On success obj is a GlobalModel. On failure
                    // obj is a String when tag equals "message" and a GlobalModel with an
                    // error otherwise. A null obj on failure is shown as no connection.
                    new ApiConfig(getActivity(), true, new DCallBack() {
                        @Override
                        public void Result(Object obj, String tag, boolean success) {
                            GlobalData.progressDialogKH(getActivity(), false);
                            if (success) {

                                // When the success block is null, no message is shown and the
                                // activity stays open.
                                GlobalModel response = (GlobalModel) obj;
                                if (response.success != null) {
                                    GlobalData.Toast(getActivity(), response.success.resultMessage);
                                    finish();

                                }
                            } else if (obj != null) {
                                if (tag.equals("message")) {
                                    String error_message = (String) obj;
                                    GlobalData.Toast(getActivity(), error_message);
                                } else {
                                    // Here the tag is not "message", so obj is read as a
                                    // GlobalModel and its error message is shown.
                                    GlobalModel failed_globel = (GlobalModel) obj;
                                    GlobalData.Toast(getActivity(), failed_globel.error.resultMessage);
                                }
                            } else {
                                GlobalData.Toast(getActivity(), getString(R.string.no_internet));
                            }
                        }
                    }).addOrderApi(carObj.pkIId,mTypeRentSP.getSelectedItemPosition(),count,dateSt,mRentWithDriverSW.isChecked()?1:0,mBringToTenantSW.isChecked()?1:0,notes);
                }
            }
        });
    }

    private void updateLabel(Calendar myCalendar, EditText date) {
        // Locale.US keeps the digits ASCII on any device locale. The month and day are zero-padded
        // to two digits.
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        date.setText(sdf.format(myCalendar.getTime()));
        // The same formatted text is shown in the field and kept in dateSt for the request.
        dateSt = sdf.format(myCalendar.getTime());
    }

    // Spinner positions 1..3 are per hour, per day and per month
    private void calculatePrice(int rentType) {
        // Multiplies count by the matching per-unit price and appends the currency string. For
        // example, count 3 with an hourly price of 20 shows the product of 3 and 20 followed by
        // the currency. Type 0 matches no case, so the text is left as it was.
        switch (rentType) {
            case 1:
                mPriceTxt.setText((count * carObj.dPricePerHour) + " " + getString(R.string.currency));
                break;
            case 2:
                mPriceTxt.setText((count * carObj.dPricePerDay) + " " + getString(R.string.currency));
                break;
            case 3:
                mPriceTxt.setText((count * carObj.dPricePerMonth) + " " + getString(R.string.currency));
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared public menu and returns whatever the superclass returns.
        getMenuInflater().inflate(R.menu.menu_public, menu);
        return super.onCreateOptionsMenu(menu);
    }


}
