/*
 * Binds a list of cars to RecyclerView rows and opens the details screen for the tapped car. Each
 * row shows the first photo, a type icon, names, year, rating and daily price. onCreateViewHolder
 * inflates a row and MyHolder caches its views and click handler. onBindViewHolder then fills that
 * holder from the car at its position, which RecyclerView repeats as rows are recycled. The list
 * is kept by reference, so changes to it appear only once the adapter is notified.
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
import com.willy.ratingbar.ScaleRatingBar;
import com.tallevio.motor.R;
import com.tallevio.motor.activity.CarDetailsActivity;
import com.tallevio.motor.classes.Constants;
import com.tallevio.motor.model.CarModel.CarData;

import java.util.List;

@SuppressLint("SetTextI18n")
public class CarsAdapter extends RecyclerView.Adapter<CarsAdapter.MyHolder> {
    private final Activity activity;
    List<CarData> carDataList;
    private View view;


    public CarsAdapter(Activity activity, List<CarData> carDataList) {
        this.activity = activity;
        this.carDataList = carDataList;
    }

    @NonNull
    @Override
    public CarsAdapter.MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the RecyclerView, so the row keeps its own layout params.
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_cars, parent, false);

        return new CarsAdapter.MyHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(CarsAdapter.MyHolder holder, int position) {

        CarData carData = carDataList.get(position);

        // One options object serves both images: the image is centered inside the view, with the
        // divider colour as placeholder and error drawable.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.color.colorDivider1)
                .centerInside()
                .error(R.color.colorDivider1);
        // Only the first entry of files is shown, and a null or empty list falls through to the
        // "none" load. The URL is first passed to Constants.replacewordInSentance along with
        // "http" and "https".
        if (carData.files != null && carData.files.size() > 0) {
            String imageUrl = Constants.replacewordInSentance("http", "https", carData.files.get(0).sName);
            Glide.with(activity).load(imageUrl)
                    .apply(requestOptions)
                    .into(holder.mCarImg);
        } else {
            // A load is still started in this branch so that Glide replaces its request for this
            // recycled ImageView, and the previous car's photo does not stay on screen.
            String imageUrl = "none";
            Glide.with(activity).load(imageUrl)
                    .apply(requestOptions)
                    .into(holder.mCarImg);
        }

        if (carData.sTypeImage != null && !carData.sTypeImage.equals("")) {
            String imageUrl = Constants.replacewordInSentance("http", "https", carData.sTypeImage);
            Glide.with(activity).load(imageUrl)
                    .apply(requestOptions)
                    .into(holder.mTypeCarImg);
        } else {
            String imageUrl = "none";
            Glide.with(activity).load(imageUrl)
                    .apply(requestOptions)
                    .into(holder.mTypeCarImg);
        }
        holder.mNameTxt.setText(carData.sModelName);
        // Joins type and year with a hyphen, so type A and year B read "A-B".
        holder.mModelNameTxt.setText(carData.sTypeName + "-" +
                carData.sYearName);
        holder.mOwnerNameTxt.setText(carData.sOwnerNameUser);
        // Adding "" turns the count into a String, so setText receives a CharSequence rather than
        // a number.
        holder.mRateCountTxt.setText(carData.iRateCount + "");
        holder.mYearTxt.setText(carData.sYearName);
        holder.mRate.setRating(carData.iAverageRate);

        holder.tv_price_day.setText(carData.dPricePerDay + " ريال/يوم ");

    }

    @Override
    public int getItemCount() {
        return carDataList.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private ImageView mCarImg,mTypeCarImg;
        private TextView mNameTxt, mModelNameTxt, mRateCountTxt, mYearTxt, mOwnerNameTxt,
        tv_price_day;
        private ScaleRatingBar mRate;

        MyHolder(View v) {
            super(v);
            mCarImg = v.findViewById(R.id.carImg);
            mTypeCarImg = v.findViewById(R.id.typeCarImg);
            mNameTxt = v.findViewById(R.id.nameTxt);
            mRate = v.findViewById(R.id.rate);
            mModelNameTxt = v.findViewById(R.id.modelNameTxt);
            mRateCountTxt = v.findViewById(R.id.rateCountTxt);
            mYearTxt = v.findViewById(R.id.yearTxt);
            mOwnerNameTxt = v.findViewById(R.id.ownerNameTxt);
            tv_price_day = v.findViewById(R.id.tv_price_day);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(activity, CarDetailsActivity.class);
                    // The car is read at click time from the holder's current layout position.
                    // Passing it as an extra requires CarData to be Serializable or Parcelable.
                    intent.putExtra("carObj",carDataList.get(getLayoutPosition()));
                    activity.startActivity(intent);
                }
            });
        }
    }


}
