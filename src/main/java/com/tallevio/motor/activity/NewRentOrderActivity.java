/*
 * Shows one rental order from the owner's side, taken from the OrderData passed in the "orderObj"
 * extra. onCreate fills the status, tenant and order sections and loads three tenant document
 * images with Glide. It then uses iStatus to choose which action rows appear and how the main
 * action is labelled. The main action either asks the server to move the order to the next status
 * through changeOrderStatus, or at status 6 runs a code dialog and then a rating dialog, closing
 * the screen on success. Reject forwards the same order to RejectOrderActivity, and the options
 * menu opens a report dialog. If the extra is missing, the views keep their layout defaults and
 * most actions do nothing.
 */
package com.tallevio.motor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.willy.ratingbar.ScaleRatingBar;
import com.tallevio.motor.R;
import com.tallevio.motor.api.ApiConfig;
import com.tallevio.motor.api.DCallBack;
import com.tallevio.motor.classes.Constants;
import com.tallevio.motor.classes.GlobalData;
import com.tallevio.motor.dialog.CodeDialog;
import com.tallevio.motor.dialog.RatingFromOwnerDialog;
import com.tallevio.motor.dialog.ReportingDialog;
import com.tallevio.motor.model.GlobalModel.GlobalModel;
import com.tallevio.motor.model.OrderModel.OrderData;

public class NewRentOrderActivity extends BActivity {
    /**
     * May be null when the extra is absent. The call and main action handlers check for that; the
     * reject handler forwards it as it is.
     */
    OrderData orderObj;

    private TextView mOrderNumTxt;
    private TextView mPriceTxt;
    private TextView mDateTxt;
    private TextView mDurationTxt;
    private TextView mDurationTypeTxt;
    private TextView mAddressTxt;
    private ImageView mAddressIcon;
    private SwitchCompat mBringToTenantSW;
    private TextView mStartDateTxt;
    private TextView mIdNumberTxt;
    private TextView mMobileTxt;
    private TextView mNotesEdit;
    private ImageView mTenantIdentityImg, mTenantLicenceImg, mTenantWorkLicenceImg;
    private LinearLayout mCallLy;
    private TextView mUserNameTxt;
    private ScaleRatingBar mRate;
    private TextView mRateCountTxt;
    private TextView mRentTypeTxt;
    private SwitchCompat mRentWithDriverSW;
    private LinearLayout mEditOrderLy;
    private TextView editOrderTxt;
    private LinearLayout mRejectOrderLy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_rent_order);
        setTitle(getString(R.string.details_rental_order));

        // The "orderObj" key must match what the sender used; the same key is reused when handing
        // the order to RejectOrderActivity.
        orderObj = (OrderData) getIntent().getSerializableExtra("orderObj");

        //Status View
        mOrderNumTxt = findViewById(R.id.orderNumTxt);
        mPriceTxt = findViewById(R.id.priceTxt);
        mDateTxt = findViewById(R.id.dateTxt);

        //Tenant Information View
        mUserNameTxt = findViewById(R.id.userNameTxt);
        mRate = findViewById(R.id.rate);
        mRateCountTxt = findViewById(R.id.rateCountTxt);
        mMobileTxt = findViewById(R.id.mobileTxt);
        mCallLy = findViewById(R.id.callLy);
        mIdNumberTxt = findViewById(R.id.idNumberTxt);
        mTenantIdentityImg = findViewById(R.id.tenantIdentityImg);
        mTenantLicenceImg = findViewById(R.id.tenantLicenceImg);
        mTenantWorkLicenceImg = findViewById(R.id.tenantWorkLicenceImg);

        //Order Details View
        mRentTypeTxt = findViewById(R.id.rentTypeTxt);
        mDurationTypeTxt = findViewById(R.id.durationTypeTxt);
        mDurationTxt = findViewById(R.id.durationTxt);
        mStartDateTxt = findViewById(R.id.startDateTxt);
        mRentWithDriverSW = findViewById(R.id.rentWithDriverSW);
        mBringToTenantSW = findViewById(R.id.bringToTenantSW);
        mAddressTxt = findViewById(R.id.addressTxt);
        mAddressIcon = findViewById(R.id.addressIcon);
        mNotesEdit = findViewById(R.id.notesEdit);
        mEditOrderLy = findViewById(R.id.editOrderLy);
        editOrderTxt = findViewById(R.id.editOrderTxt);
        mRejectOrderLy = findViewById(R.id.rejectOrderLy);

        if (orderObj != null) {
            mOrderNumTxt.setText(getString(R.string.order_number_o) + orderObj.pkIId);
            mPriceTxt.setText(orderObj.dRentPrice + " " + getString(R.string.currency));
            mDateTxt.setText(GlobalData.convertDate(orderObj.dtCreatedDate));
            mUserNameTxt.setText(orderObj.sTenantName);
            mRate.setRating(orderObj.dTenantRate);
            mRateCountTxt.setText("(" + orderObj.dTenantRateCount + ")");
            mMobileTxt.setText(orderObj.sTenantMobileNumber);
            mIdNumberTxt.setText(orderObj.iTenantIdentity);
            // One variable is reused for all three images, reassigned before each load.
            String url = null;

            // Shared by all three document images: shown centred inside an 80 by 80 box, with the
            // divider colour as both placeholder and error drawable.
            RequestOptions options = new RequestOptions().placeholder(R.color.colorDivider1).centerInside().override(80, 80)
                    .error(R.color.colorDivider1);

            // A non-empty URL goes through Constants.replacewordInSentance with "http" and "https"
            // before loading.
            if (orderObj.sTenantIdentityImage != null && !orderObj.sTenantIdentityImage.equals("")) {
                url = Constants.replacewordInSentance("http","https",orderObj.sTenantIdentityImage);
                Glide.with(NewRentOrderActivity.this).load(url).apply(options).into(mTenantIdentityImg);
            } else {
                // A missing or empty image still goes through Glide with the same options, rather
                // than leaving the view untouched.
                url = "none";
                Glide.with(NewRentOrderActivity.this).load(url).apply(options).into(mTenantIdentityImg);
            }

            if (orderObj.sTenantLicenceImage != null && !orderObj.sTenantLicenceImage.equals("")) {
                url = Constants.replacewordInSentance("http","https",orderObj.sTenantLicenceImage);
                Glide.with(NewRentOrderActivity.this).load(url).apply(options).into(mTenantLicenceImg);
            } else {
                url = "none";
                Glide.with(NewRentOrderActivity.this).load(url).apply(options).into(mTenantLicenceImg);
            }

            if (orderObj.sTenantWorkLicenceImage != null && !orderObj.sTenantWorkLicenceImage.equals("")) {
                url = Constants.replacewordInSentance("http","https",orderObj.sTenantWorkLicenceImage);
                Glide.with(NewRentOrderActivity.this).load(url).apply(options).into(mTenantWorkLicenceImg);
            } else {
                url = "none";
                Glide.with(NewRentOrderActivity.this).load(url).apply(options).into(mTenantWorkLicenceImg);
            }

            mRentTypeTxt.setText(orderObj.sRentType);
            // Count and unit as the tenant's screen has them: 1 hours, 2 days, 3 months.
            mDurationTxt.setText("" + orderObj.iCount);
            // iRentType is an object type, so it is null-checked first. For example, 2 maps to
            // index 1, per_day_o; null or a value outside 1 to 3 leaves the label as the layout
            // has it.
            if (orderObj.iRentType != null && orderObj.iRentType >= 1 && orderObj.iRentType <= 3) {
                int[] durationTypes = {R.string.per_hour_o, R.string.per_day_o, R.string.per_month_o};
                mDurationTypeTxt.setText(getString(durationTypes[orderObj.iRentType - 1]));
            }
            mRentWithDriverSW.setChecked(orderObj.bRentWithDriver);

            mBringToTenantSW.setChecked(orderObj.bBringToTenant);

            mNotesEdit.setText(orderObj.sNote);
            mStartDateTxt.setText(GlobalData.convertDate(orderObj.dtFromDate));

            // Status 1 shows both the main action and reject. Statuses 5, 7, 8 and 9 hide both.
            // Any other status, such as 3, shows only the main action.
            if (orderObj.iStatus == 1) {
                mEditOrderLy.setVisibility(View.VISIBLE);
                mRejectOrderLy.setVisibility(View.VISIBLE);
            } else if (orderObj.iStatus != 5 && orderObj.iStatus != 7 && orderObj.iStatus != 8 && orderObj.iStatus != 9) {
                mEditOrderLy.setVisibility(View.VISIBLE);
                mRejectOrderLy.setVisibility(View.GONE);
            } else {
                mEditOrderLy.setVisibility(View.GONE);
                mRejectOrderLy.setVisibility(View.GONE);
            }

            // checkStatus only relabels statuses 1, 2, 3, 4 and 6; another status that still shows
            // the main action row keeps the layout's text.
            checkStatus(orderObj.iStatus);
        }

        mCallLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials only when there is an order with a non-empty tenant mobile number;
                // otherwise the tap is ignored.
                if (orderObj != null && orderObj.sTenantMobileNumber != null && !orderObj.sTenantMobileNumber.equals("")) {
                    GlobalData.callNumber(getActivity(),orderObj.sTenantMobileNumber);
                }

            }
        });

        mEditOrderLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderObj != null) {

                    // Statuses 1 to 4 each request the next number. Status 6 needs a
                    // successful code dialog, then a successful rating dialog, before the screen
                    // closes. Other statuses ignore the click.
                    if (orderObj.iStatus == 1) {
                        changeOrderStatus(2, null);
                    } else if (orderObj.iStatus == 2) {
                        changeOrderStatus(3, null);

                    } else if (orderObj.iStatus == 3) {
                        changeOrderStatus(4, null);

                    } else if (orderObj.iStatus == 4) {
                        changeOrderStatus(5, null);

                    } else if (orderObj.iStatus == 6) {
                        // The rating dialog opens only after the code dialog reports success, and
                        // the screen closes only after rating succeeds. A failure at either step
                        // leaves the screen open.
                        new CodeDialog(getActivity(), orderObj.pkIId, new DCallBack() {
                            @Override
                            public void Result(Object result, String method, boolean isSuccess) {
                                if (isSuccess) {
                                    new RatingFromOwnerDialog(getActivity(), orderObj.pkIId, new DCallBack() {
                                        @Override
                                        public void Result(Object result, String method, boolean isSuccess) {
                                            if (isSuccess) {
                                                finish();
                                            }
                                        }
                                    });

                                }
                            }
                        });
                    }
                }
            }
        });

        mRejectOrderLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row is visible only at status 1, so rejection is offered only before the
                // order is accepted.
                Intent intent = new Intent(getActivity(), RejectOrderActivity.class);
                intent.putExtra("orderObj", orderObj);
                startActivity(intent);
            }
        });
    }

    /**
     * Shows a progress dialog and asks the server to set the order to the given status. The
     * callback hides the progress dialog first on every outcome. A success with a success block
     * shows its message and closes the screen, so the previous screen is seen next; a success
     * without that block keeps the screen open and shows nothing. Every caller here passes null
     * for signature.
     */
    private void changeOrderStatus(int status, String signature) {

        GlobalData.progressDialogKH(this,true);
        ApiConfig config = new ApiConfig(getActivity(), true, new DCallBack() {
            @Override
            public void Result(Object result, String method, boolean isSuccess) {
                GlobalData.progressDialogKH(getActivity(),false);
                if (isSuccess) {
                    GlobalModel response = (GlobalModel) result;
                    if (response.success != null) {
                        GlobalData.Toast(getActivity(), response.success.resultMessage);
                        finish();
                    }

                } else if (result != null) {
                    // The "message" method means result is a String. Any other failure method is
                    // read as a GlobalModel with an error block.
                    if (method.equals("message")) {
                        String err = (String) result;
                        GlobalData.Toast(getActivity(), err);

                    } else {
                        GlobalModel response = (GlobalModel) result;
                        GlobalData.Toast(getActivity(), response.error.resultMessage);
                    }
                } else {
                    // A failure with a null result is reported as no internet connection.
                    GlobalData.Toast(getActivity(), getString(R.string.no_internet));

                }
            }

        });
        // The callback above is built before this call so the response has somewhere to go; the
        // order id comes from orderObj, which callers have already null-checked.
        config.changeOrderStatusApi(orderObj.pkIId, status, null, signature, null);
    }

    /**
     * Sets the main action label for the next step: 1 accept, 2 preparing, 3 delivered, 4 start
     * rent, 6 end rent. Status 5 has no label because its row is hidden, and other values change
     * nothing.
     */
    private void checkStatus(int iStatus) {
        switch (iStatus) {
            case 1:
                editOrderTxt.setText(getString(R.string.accept_order));
                break;
            case 2:
                editOrderTxt.setText(getString(R.string.car_preparing));
                break;
            case 3:
                editOrderTxt.setText(getString(R.string.car_delivered));
                break;
            case 4:
                editOrderTxt.setText(getString(R.string.start_rent));
                break;
            case 6:
                editOrderTxt.setText(getString(R.string.expiration_rent));
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_details_rent_order, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.report && orderObj != null) {
            // Opens only when an order is loaded. The method returns true for every menu item
            // without calling the superclass handler.
            new ReportingDialog(getActivity(), orderObj.pkIId, 2, null);
        }
        return true;
    }
}
