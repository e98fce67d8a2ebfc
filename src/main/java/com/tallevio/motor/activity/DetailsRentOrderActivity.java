/*
 * Shows one rental order passed as the serializable "orderObj" extra and lets the user act on it
 * according to iStatus. Status 1 keeps the rent type, count, start date and both switches editable
 * and sends them to updateOrderApi. Status 5 turns the edit layout into one action that calls
 * changeOrderStatus with 6, which on success chains into resendDeliveryCode and then two rating
 * dialogs before the screen closes. Any other status makes the fields read-only and shows sStatus,
 * and the menu offers a report dialog for the order.
 */
package com.tallevio.motor.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.willy.ratingbar.ScaleRatingBar;
import com.tallevio.motor.R;
import com.tallevio.motor.adapter.spinner.StringAdapter;
import com.tallevio.motor.api.ApiConfig;
import com.tallevio.motor.api.DCallBack;
import com.tallevio.motor.classes.GlobalData;
import com.tallevio.motor.dialog.RateCarOwnerDialog;
import com.tallevio.motor.dialog.RateCustomerCarDialog;
import com.tallevio.motor.dialog.ReportingDialog;
import com.tallevio.motor.model.GlobalModel.GlobalModel;
import com.tallevio.motor.model.OrderModel.OrderData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DetailsRentOrderActivity extends BActivity {

    private TextView mOrderNumTxt,mOwnerNameTxt,mRateCountTxt,mOwnerMobileTxt,editOrderTxt;

    private EditText mPriceEdit,mDateEdit,mCountEdit,mStartDateEdit;
    private Spinner mTypeRentSP;
    private ScaleRatingBar mRate;
    private LinearLayout mCallLy,mEditOrderLy;

    private SwitchCompat mRentWithDriverSW,mBringToTenantSW;
    private TextView mStatusTxt;
    /**
     * The order from the intent, which may be null. In that case onCreate fills no fields, and the
     * call, edit and report actions check for null before using it.
     */
    OrderData orderObj;

    Calendar myCalendarDate;
    StringAdapter adapter;
    /**
     * Position 0 is a prompt and positions 1 to 3 are the rent types, so the selected position is
     * also the rent type number sent to the server.
     */
    List<String> rentTypeList  =new ArrayList<>();
    /**
     * The last picked start date in yyyy-MM-dd form, written by updateLabel.
     */
    String dateSt = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_rent_order);
        setTitle(getString(R.string.details_car_rental_order));

        orderObj = (OrderData) getIntent().getSerializableExtra("orderObj");

        myCalendarDate = Calendar.getInstance();

        mOrderNumTxt = findViewById(R.id.orderNumTxt);
        mPriceEdit = findViewById(R.id.priceEdit);
        mDateEdit = findViewById(R.id.dateEdit);
        mOwnerNameTxt = findViewById(R.id.ownerNameTxt);
        mRate = findViewById(R.id.rate);
        mRateCountTxt = findViewById(R.id.rateCountTxt);
        mOwnerMobileTxt = findViewById(R.id.ownerMobileTxt);
        mCallLy = findViewById(R.id.callLy);

        mTypeRentSP = findViewById(R.id.typeRentSP);
        mCountEdit = findViewById(R.id.countEdit);
        mStartDateEdit = findViewById(R.id.startDateEdit);
        mRentWithDriverSW = findViewById(R.id.rentWithDriverSW);
        mBringToTenantSW = findViewById(R.id.bringToTenantSW);


        mStatusTxt = findViewById(R.id.statusTxt);
        mEditOrderLy = findViewById(R.id.editOrderLy);
        editOrderTxt = findViewById(R.id.editOrderTxt);

        rentTypeList.clear();
        rentTypeList.add(getString(R.string.select_type_rent));
        rentTypeList.add(getString(R.string.per_hour));
        rentTypeList.add(getString(R.string.per_day));
        rentTypeList.add(getString(R.string.per_month));
        adapter = new StringAdapter(getActivity(), rentTypeList);
        mTypeRentSP.setAdapter(adapter);


        // Each picked date goes into myCalendarDate, so the next dialog opens on the last chosen
        // day, and is then formatted into the start date field.
        date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendarDate.set(Calendar.YEAR, year);
                myCalendarDate.set(Calendar.MONTH, monthOfYear);
                myCalendarDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel(myCalendarDate,mStartDateEdit);
            }
        };

        if(orderObj != null){
            // Selects the item whose position equals iRentType; for example, iRentType 2 selects
            // the per-day entry. A value outside 0 to 3 matches no position, and the spinner keeps
            // its initial selection.
            for(int i=0;i<rentTypeList.size();i++){
                if(orderObj.iRentType == i){
                    mTypeRentSP.setSelection(i,true);
                    break;
                }
            }

            mOrderNumTxt.setText(getString(R.string.order_number_o)+" "+orderObj.pkIId);
            // The currency string is appended, so this field holds display text and not a bare
            // number.
            mPriceEdit.setText(orderObj.dRentPrice+" "+getString(R.string.currency));
            mDateEdit.setText(GlobalData.convertDate(orderObj.dtCreatedDate));
            mOwnerNameTxt.setText(orderObj.sOwnerName);
            mOwnerMobileTxt.setText(orderObj.sOwnerMobileNumber);
            mRate.setRating(orderObj.dOwnerRate);
            mRateCountTxt.setText("("+orderObj.dOwnerRateCount+")");

            mCountEdit.setText(""+orderObj.iCount);
            mStartDateEdit.setText(GlobalData.convertDate(orderObj.dtFromDate));
            mRentWithDriverSW.setChecked(orderObj.bRentWithDriver);
            mBringToTenantSW.setChecked(orderObj.bBringToTenant);

            // Only status 1 wires the start-date picker. In the other branch the count field loses
            // focusability and the spinner and switches are disabled, so the order can only be
            // viewed.
            if(orderObj.iStatus == 1){
                mEditOrderLy.setVisibility(View.VISIBLE);
                mStartDateEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        DatePickerDialog datePickerDialog =   new DatePickerDialog(getActivity(), date, myCalendarDate
                                .get(Calendar.YEAR), myCalendarDate.get(Calendar.MONTH),
                                myCalendarDate.get(Calendar.DAY_OF_MONTH));

                        // Days before today are disabled, whichever day was picked last.
                        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());

                        datePickerDialog.show();
                    }
                });
            }else {
                mRentWithDriverSW.setEnabled(false);
                mBringToTenantSW.setEnabled(false);

                mCountEdit.setFocusable(false);
                mTypeRentSP.setEnabled(false);
                mTypeRentSP.setClickable(false);

                // Status 5 keeps the edit layout visible but gives it a new label, and its click
                // handler sends status 6 instead of an update.
                if(orderObj.iStatus == 5){
                    mEditOrderLy.setVisibility(View.VISIBLE);
                    editOrderTxt.setText(getString(R.string.expiration_rent));
                }else {
                    // mStatusTxt is filled only here, for statuses other than 1 and 5.
                    mEditOrderLy.setVisibility(View.GONE);
                    mStatusTxt.setText(orderObj.sStatus);
                }

            }

        }

        mCallLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dials only when the owner number exists and is not empty.
                if(orderObj != null&&orderObj.sOwnerMobileNumber != null&&!orderObj.sOwnerMobileNumber.equals("")){
                    GlobalData.callNumber(getActivity(),orderObj.sOwnerMobileNumber);
                }
            }
        });


        mEditOrderLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(orderObj != null){

                    // onCreate shows this layout for statuses 1 and 5 and hides it for the rest,
                    // so the update branch below serves status 1 orders.
                    if(orderObj.iStatus == 5){
                        changeOrderStatus(6,null,null);
                    }else {

                        String count = mCountEdit.getText().toString();
                        String startDate = mStartDateEdit.getText().toString();


                        // Checks run in order (rent type, count, start date) and stop at the first
                        // failure with a toast, so no request is sent until all three pass.
                        if(mTypeRentSP.getSelectedItemPosition() == 0){
                            GlobalData.Toast(getActivity(), getString(R.string.select_type_rent));
                            return;
                        }
                        // An empty value, exactly zero, or text that parseInt cannot read, such as a
                        // number beyond the int range, is rejected here.
                        if (!count.isEmpty()) {
                            try {
                                if(Integer.parseInt(count) == 0){
                                    GlobalData.Toast(getActivity(), getString(R.string.count_must_be_greater_than_zero));
                                    return;
                                }
                            } catch (NumberFormatException e) {
                                GlobalData.Toast(getActivity(), getString(R.string.count_must_be_greater_than_zero));
                                return;
                            }
                        }else {
                            GlobalData.Toast(getActivity(), getString(R.string.count_must_be_greater_than_zero));
                            return;
                        }

                        if(startDate.isEmpty()){
                            GlobalData.Toast(getActivity(), getString(R.string.enter_the_start_date));
                            return;
                        }

                        GlobalData.progressDialogKH(DetailsRentOrderActivity.this,true);
                        // The count and start date go to the server as the typed strings, and each
                        // switch is sent as 1 or 0. On success the server message is shown and the
                        // screen closes.
                        new ApiConfig(getActivity(), true, new DCallBack() {
                            @Override
                            public void Result(Object object, String mType, boolean isSuccess) {
                                GlobalData.progressDialogKH(getActivity(),false);
                                if(isSuccess){
                                    GlobalModel globalModel = (GlobalModel) object;
                                    if(globalModel.success != null){
                                        GlobalData.Toast(getActivity(), globalModel.success.resultMessage);
                                        finish();
                                    }
                                }else if(object != null){
                                    if(mType.equals("message")) {
                                        String response = (String) object;
                                        GlobalData.Toast(getActivity(), response);
                                    }else {
                                        GlobalModel globalModel = (GlobalModel) object;

                                        // Field errors come first. When errors is present, only a
                                        // dtFromDate message is shown, and if that is null no
                                        // toast appears; resultMessage is used only when errors is
                                        // absent.
                                        if(globalModel.error.errors != null){
                                            if(globalModel.error.errors.dtFromDate != null){
                                                GlobalData.Toast(getActivity(), globalModel.error.errors.dtFromDate);
                                            }
                                        }else {
                                            GlobalData.Toast(getActivity(), globalModel.error.resultMessage);
                                        }

                                    }
                                }else {
                                    GlobalData.Toast(getActivity(), getString(R.string.no_internet));
                                }
                            }
                        }).updateOrderApi(orderObj.pkIId,mTypeRentSP.getSelectedItemPosition(),count,startDate,mRentWithDriverSW.isChecked()?1:0,mBringToTenantSW.isChecked()?1:0);

                    }
                }
            }
        });

    }


    /**
     * Sends the new status, with note placed before deliveryCode in the API argument list. On
     * success the progress dialog stays open, because resendDeliveryCode runs next and closes it
     * in its own callback. On failure it is closed here, and a null response also closes the
     * screen.
     */
    private void changeOrderStatus(int iStatus, String deliveryCode,String note) {

        GlobalData.progressDialogKH(this,true);

        new ApiConfig(getActivity(), true, new DCallBack() {
            @Override
            public void Result(Object object, String mType, boolean isSuccess) {
                if(isSuccess){
                    GlobalModel globalModel = (GlobalModel) object;

                    if(globalModel.success != null){
                        resendDeliveryCode();
                    }

                }else {
                    GlobalData.progressDialogKH(getActivity(),false);

                    if(object != null){
                        if(mType.equals("message")) {
                            String response = (String) object;
                            GlobalData.Toast(getActivity(), response);
                        }else {
                            GlobalModel globalModel = (GlobalModel) object;
                            GlobalData.Toast(getActivity(), globalModel.error.resultMessage);
                        }
                    }else {
                        GlobalData.Toast(getActivity(), getString(R.string.no_internet));
                        finish();
                    }
                }

            }
        }).changeOrderStatusApi(orderObj.pkIId, iStatus,note,deliveryCode,null);
    }

    /**
     * Runs only after changeOrderStatus succeeds and expects that method's progress dialog to
     * still be showing, so it dismisses the dialog as soon as this call answers.
     */
    private void resendDeliveryCode() {



        new ApiConfig(getActivity(), true, new DCallBack() {
            @Override
            public void Result(Object object, String mType, boolean isSuccess) {

                GlobalData.progressDialogKH(getActivity(),false);

                if(isSuccess){
                    GlobalModel globalModel = (GlobalModel) object;

                    if(globalModel.success != null){
                        GlobalData.Toast(getActivity(), globalModel.success.resultMessage);
                        // The two rating dialogs run one after the other: RateCarOwnerDialog opens
                        // only if RateCustomerCarDialog reports success. The screen closes only
                        // when the second dialog also succeeds, and a negative result from either
                        // leaves the user here.
                        new RateCustomerCarDialog(getActivity(), orderObj.pkIId, new DCallBack() {
                            @Override
                            public void Result(Object object, String mType, boolean isSuccess) {
                                if (isSuccess) {
                                    new RateCarOwnerDialog(getActivity(), orderObj.pkIId, new DCallBack() {
                                        @Override
                                        public void Result(Object object, String mType, boolean isSuccess) {
                                            if (isSuccess) {
                                                finish();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }

                }else if(object != null){
                    if(mType.equals("message")) {
                        String response = (String) object;
                        GlobalData.Toast(getActivity(), response);
                    }else {
                        GlobalModel globalModel = (GlobalModel) object;
                        GlobalData.Toast(getActivity(), globalModel.error.resultMessage);
                    }
                }else {
                    GlobalData.Toast(getActivity(), getString(R.string.no_internet));
                }
            }
        }).resendDeliveryCodeApi(orderObj.pkIId);

    }

    /**
     * A shared listener, assigned in onCreate and handed to each DatePickerDialog opened from the
     * start date field.
     */
    DatePickerDialog.OnDateSetListener date;


    /**
     * Uses Locale.US so the digits stay ASCII whatever the device locale, giving the same
     * zero-padded year-month-day text to the field and to dateSt.
     */
    private void updateLabel(Calendar myCal,EditText editText) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        editText.setText(sdf.format(myCal.getTime()));
        dateSt = sdf.format(myCal.getTime());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_details_rent_order, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so each selection counts as handled here. The report dialog
        // gets the order id and the fixed value 2.
        int id = item.getItemId();

        if (id == R.id.report) {
            if(orderObj != null){
                new ReportingDialog(getActivity(),orderObj.pkIId,2,null);
            }
        }
        return true;
    }
}
