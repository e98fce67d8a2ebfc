/*
 * Binds rental orders to RecyclerView rows and opens the order's details screen when a row is
 * tapped. Each row shows the tenant's avatar, owner name, order number, car number, type, status
 * and formatted creation date. Each bind reads the order at the row's position from the referenced
 * list, loads the avatar through Glide and sets every text field again, since rows are recycled.
 */
package com.tallevio.motor.adapter;

import android.annotation.SuppressLint;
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
import com.tallevio.motor.activity.DetailsRentOrderActivity;
import com.tallevio.motor.classes.Constants;
import com.tallevio.motor.classes.GlobalData;
import com.tallevio.motor.model.OrderModel.OrderData;

import java.util.List;

@SuppressLint("SetTextI18n")
public class MyRentalOrderAdapter extends RecyclerView.Adapter<MyRentalOrderAdapter.MyHolder> {
    private final Activity activity;
    List<OrderData> orderDataList;
    private View view;


    public MyRentalOrderAdapter(Activity activity, List<OrderData> orderDataList) {
        this.activity = activity;
        this.orderDataList = orderDataList;
    }

    @NonNull
    @Override
    public MyRentalOrderAdapter.MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the RecyclerView, so the row keeps its own layout params.
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_my_rental_order, parent, false);

        return new MyRentalOrderAdapter.MyHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(MyRentalOrderAdapter.MyHolder holder, int position) {

        OrderData orderData = orderDataList.get(position);

        // override(80, 80) has Glide decode the avatar at an 80 by 80 target, and centerInside
        // then fits it without cropping. The divider colour covers loading and failure.
        RequestOptions requestOptions=new RequestOptions()
                .centerInside()
                .placeholder(R.color.colorDivider1).override(80,80)
                .error(R.color.colorDivider1);

        // The tenant avatar goes into the view named mCarImg. A null or empty value still starts a
        // "none" load, so a recycled row does not keep the previous tenant's picture.
        if (orderData.sTenantAvatar != null && !orderData.sTenantAvatar.equals("")) {
            String imageUrl=Constants.replacewordInSentance("http","https",orderData.sTenantAvatar);
            Glide.with(activity)
                    .load(imageUrl)
                    .apply(requestOptions)
                    .into(holder.mCarImg);

        } else {
            Glide.with(activity).load("none")
                    .apply(requestOptions)
                    .into(holder.mCarImg);

        }
        holder.mOwnerNameTxt.setText(orderData.sOwnerName);
        // The label comes from a string resource and the id is appended directly with no
        // separator, so label L and id 15 read "L15".
        holder.mOrderNumTxt.setText(activity.getString(R.string.order_number_o)+
              orderData.pkIId);

        holder.mCarNumberTxt.setText(orderData.iCarNumber);
        holder.mTypeNameTxt.setText(orderData.sType);
        holder.mStatusTxt.setText(orderData.sStatus);
        // GlobalData.convertDate turns the raw creation date into the text shown in the row.
        holder.mDateTxt.setText(GlobalData.convertDate(orderData.dtCreatedDate));

    }

    @Override
    public int getItemCount() {
        return orderDataList.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private ImageView mCarImg;
        private TextView mOrderNumTxt, mCarNumberTxt, mDateTxt, mTypeNameTxt, mOwnerNameTxt,mStatusTxt;

        MyHolder(View v) {
            super(v);
            mCarImg = v.findViewById(R.id.carImg);
            mOrderNumTxt= v.findViewById(R.id.orderNumTxt);
            mCarNumberTxt = v.findViewById(R.id.carNumberTxt);
            mDateTxt= v.findViewById(R.id.dateTxt);
            mTypeNameTxt= v.findViewById(R.id.typeNameTxt);
            mOwnerNameTxt= v.findViewById(R.id.ownerNameTxt);
            mStatusTxt= v.findViewById(R.id.statusTxt);


            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(activity, DetailsRentOrderActivity.class);
                    // Unlike the other adapters here, the order is read at getAdapterPosition.
                    // That is its position in the adapter's data, which can differ from the
                    // laid-out position while changes are pending. The order is passed to
                    // DetailsRentOrderActivity under "orderObj".
                    intent.putExtra("orderObj",orderDataList.get(getAdapterPosition()));
                    activity.startActivity(intent);
                }
            });
        }
    }


}
