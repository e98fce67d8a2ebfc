/*
 * Shows a list of subscription invoices, one row per InvoicesData, and opens BillDetailsActivity
 * for the tapped invoice. RecyclerView calls onCreateViewHolder to inflate a row, and MyHolder
 * looks up that row's views and attaches its click handler. onBindViewHolder then fills those
 * views from the list entry at the bound position. The subscription price and the duration label
 * are derived from the invoice's duration type, while the total comes straight from iAmount. The
 * constructor's list is kept by reference and read on every bind, count and click.
 */
package com.tallevio.motor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tallevio.motor.R;
import com.tallevio.motor.activity.BillDetailsActivity;
import com.tallevio.motor.classes.GlobalData;
import com.tallevio.motor.model.InvoicesModel.InvoicesData;

import java.util.List;

public class MySubscriptionBillsAdapter extends RecyclerView.Adapter<MySubscriptionBillsAdapter.MyHolder> {

    /**
     * Holds only the most recently inflated row; each onCreateViewHolder call overwrites it.
     */
    private View view;
    private final Activity activity;
    List<InvoicesData> invoicesDataList;

    public MySubscriptionBillsAdapter(Activity activity, List<InvoicesData> invoicesDataList) {
        this.activity = activity;
        this.invoicesDataList = invoicesDataList;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_my_subscription_bills, viewGroup, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, int i) {
        InvoicesData invoicesData = invoicesDataList.get(i);

        // Every image request is sized to 80x80 and centred inside, and the divider colour fills
        // the slot while loading and again if loading fails.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.color.colorDivider1)
                .override(80, 80)
                .centerInside()
                .error(R.color.colorDivider1);

        // Clearing first cancels any request still pending from the invoice this recycled holder
        // showed before, so a late load cannot paint an old image into this row.
        Glide.with(activity).clear(myHolder.mCarImg);
        // Only the first file's sName is shown. With no files, the literal "none" is loaded, which
        // ends on the error colour instead of leaving the previous image in place.
        Glide.with(activity).load(invoicesData.files != null && invoicesData.files.size()>0 ? invoicesData.files.get(0).sName : "none")
                .apply(requestOptions)
                .into(myHolder.mCarImg);

        // Appending "" turns the value into a String, so setText shows the value itself.
        myHolder.mInvoiceNumberTxt.setText(invoicesData.pkIId + "");
        myHolder.mDateTxt.setText(GlobalData.convertDate(invoicesData.dtCreatedDate));
        myHolder.mCarNumberTxt.setText(invoicesData.iCarNumber + "");
        myHolder.mTotalPriceTxt.setText((invoicesData.iAmount) + " " + activity.getString(R.string.currency));
        // The subscription price is recomputed from the unit rate and duration, while the total on
        // the line above is iAmount as received; the two come from separate fields.
        myHolder.mSubsPriceTxt.setText((calPrice(invoicesData)) + " " + activity.getString(R.string.currency));
        myHolder.mDurationTxt.setText(calDuration(invoicesData));

    }

    @Override
    public int getItemCount() {
        return invoicesDataList.size();
    }

    /**
     * Builds the label as the duration count, a space and the unit string for iDurationType: 1 is
     * hours, 2 is days and 3 is months. For example, type 2 with iDuration 3 gives "3 " followed
     * by the per-day string. Any other type leaves the label empty.
     */
    private String calDuration(InvoicesData invoicesData) {
        String title = "";
        switch (invoicesData.iDurationType) {
            case 1:
                title = invoicesData.iDuration + " "+activity.getString(R.string.per_hour_o);
                break;
            case 2:
                title = invoicesData.iDuration + " "+activity.getString(R.string.per_day_o);
                break;
            case 3:
                title = invoicesData.iDuration + " "+activity.getString(R.string.per_month_o);
                break;
        }
        return title;
    }

    /**
     * Multiplies the rate that matches iDurationType by iDuration in int arithmetic: type 1 uses
     * dPricePerHour, 2 uses dPricePerDay and 3 uses dPricePerMonth. For example, type 3 with a
     * monthly rate of 200 and a duration of 2 gives 400. Any other type yields 0.
     */
    private int calPrice(InvoicesData invoicesData) {
        int price = 0;
        switch (invoicesData.iDurationType) {
            case 1:
                price = invoicesData.dPricePerHour * invoicesData.iDuration;
                break;
            case 2:
                price = invoicesData.dPricePerDay * invoicesData.iDuration;
                break;
            case 3:
                price = invoicesData.dPricePerMonth * invoicesData.iDuration;
                break;
        }
        return price;
    }

    /**
     * Looks up the row views once per inflated row. The click passes the whole invoice found at
     * the holder's current adapter position as the "invoiceObj" extra.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        private ImageView mCarImg;
        private TextView mInvoiceNumberTxt, mCarNumberTxt, mDateTxt, mDurationTxt, mSubsPriceTxt, mTotalPriceTxt;

        MyHolder(@NonNull View itemView) {
            super(itemView);
            mCarImg = (ImageView) itemView.findViewById(R.id.carImg);
            mInvoiceNumberTxt = (TextView) itemView.findViewById(R.id.invoiceNumberTxt);
            mCarNumberTxt = (TextView) itemView.findViewById(R.id.carNumberTxt);
            mDateTxt = (TextView) itemView.findViewById(R.id.dateTxt);
            mDurationTxt = (TextView) itemView.findViewById(R.id.durationTxt);
            mSubsPriceTxt = (TextView) itemView.findViewById(R.id.subsPriceTxt);
            mTotalPriceTxt = (TextView) itemView.findViewById(R.id.totalPriceTxt);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, BillDetailsActivity.class);
                    intent.putExtra("invoiceObj", invoicesDataList.get(getAdapterPosition()));
                    activity.startActivity(intent);
                }
            });
        }
    }
}
