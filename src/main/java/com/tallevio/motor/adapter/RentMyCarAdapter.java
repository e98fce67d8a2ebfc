/*
 * Lists rental orders, one OrderData per row, showing the tenant's avatar and name, the order
 * number, car number, type and status. Binding loads the avatar with Glide. Tapping a row opens
 * NewRentOrderActivity with that order as the "orderObj" extra. The constructor's list is kept by
 * reference and read on each bind, count and click.
 */
package com.tallevio.motor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tallevio.motor.R;
import com.tallevio.motor.activity.NewRentOrderActivity;
import com.tallevio.motor.classes.Constants;
import com.tallevio.motor.model.OrderModel.OrderData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class RentMyCarAdapter extends RecyclerView.Adapter<RentMyCarAdapter.MyHolder> {

    private View view;
    private final Activity activity;
    List<OrderData> orderDataList;

    public RentMyCarAdapter(Activity activity, List<OrderData> orderDataList) {
        this.activity = activity;
        this.orderDataList = orderDataList;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_renting_my_car, viewGroup, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, int i) {
        OrderData orderData = orderDataList.get(i);
        // Every avatar request is 80x80 and centred inside, with the divider colour shown as the
        // placeholder and again on error.
        RequestOptions requestOptions = new RequestOptions().centerInside().placeholder(R.color.colorDivider1).override(80, 80).error(R.color.colorDivider1);
        // A null or empty avatar loads the literal "none" instead of skipping the load. This
        // replaces any image left in a recycled row with the error colour.
        if (orderData.sTenantAvatar != null && !orderData.sTenantAvatar.equals("")) {
            // The avatar address goes through Constants.replacewordInSentance, with "http" and
            // "https" as arguments, before Glide loads it; the fallback branch skips this step.
            String imgUrl = Constants.replacewordInSentance("http", "https", orderData.sTenantAvatar);
            Glide.with(activity).load(imgUrl).apply(requestOptions).into(myHolder.mUsesImg);
        }else {
            Glide.with(activity).load("none").apply(requestOptions).into(myHolder.mUsesImg);
        }

        myHolder.mUserNameText.setText(orderData.sTenantName);
        // The order id is appended directly after the order_number_o string, and no separator is
        // added here.
        myHolder.mOrderNumTxt.setText(activity.getString(R.string.order_number_o) + orderData.pkIId);
        myHolder.mCarNumberTxt.setText(orderData.iCarNumber);
        myHolder.mTypeNameTxt.setText(orderData.sType);
        myHolder.mStatusTxt.setText(orderData.sStatus);

    }

    @Override
    public int getItemCount() {
        return orderDataList.size();
    }

    /**
     * Caches the avatar and text views. The click reads the order at the current adapter position,
     * so the extra reflects the list at the moment of the tap.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        private CircleImageView mUsesImg;
        private TextView mUserNameText, mOrderNumTxt, mCarNumberTxt, mTypeNameTxt, mStatusTxt;

        MyHolder(@NonNull View itemView) {
            super(itemView);
            mUsesImg = (CircleImageView) itemView.findViewById(R.id.usesImg);
            mOrderNumTxt = (TextView) itemView.findViewById(R.id.orderNumTxt);
            mCarNumberTxt = (TextView) itemView.findViewById(R.id.carNumberTxt);
            mUserNameText = (TextView) itemView.findViewById(R.id.userNameText);
            mTypeNameTxt = (TextView) itemView.findViewById(R.id.typeNameTxt);
            mStatusTxt = (TextView) itemView.findViewById(R.id.statusTxt);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(activity, NewRentOrderActivity.class);
                    intent.putExtra("orderObj", orderDataList.get(getAdapterPosition()));
                    activity.startActivity(intent);

                }
            });
        }
    }
}
