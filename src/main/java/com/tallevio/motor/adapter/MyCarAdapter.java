/*
 * Binds the user's own cars to RecyclerView rows and opens the edit screen for the tapped car.
 * Each bind shows the first photo with a spinning progress placeholder, plus the type icon, names,
 * year, rating count and average, and the daily price. Rows are recycled, so each bind clears the
 * car image's pending load and resets every field from the car at its position in the referenced
 * list.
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
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.willy.ratingbar.ScaleRatingBar;
import com.tallevio.motor.R;
import com.tallevio.motor.activity.EditCarActivity;
import com.tallevio.motor.classes.Constants;
import com.tallevio.motor.model.CarModel.CarData;

import java.util.List;

@SuppressLint("SetTextI18n")
public class MyCarAdapter extends RecyclerView.Adapter<MyCarAdapter.MyHolder> {
    private final Activity activity;
    List<CarData> carDataList;
    private View view;


    public MyCarAdapter(Activity activity, List<CarData> carDataList) {
        this.activity = activity;
        this.carDataList = carDataList;
    }

    @NonNull
    @Override
    public MyCarAdapter.MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_my_car, parent, false);

        return new MyCarAdapter.MyHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(MyCarAdapter.MyHolder holder, int position) {

        CarData carData = carDataList.get(position);

        // A new spinner is created and started on every bind and becomes that request's
        // placeholder, drawn with a stroke width of 5 and a center radius of 7.
        final CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(activity);
        circularProgressDrawable.setStrokeWidth(5f);
        circularProgressDrawable.setCenterRadius(7f);
        circularProgressDrawable.start();
        // Clearing first cancels any load still running for this recycled view and empties it
        // before the new request starts.
        Glide.with(activity).clear(holder.mCarImg);

        // The same options, spinner included, are reused for the type icon below.
        RequestOptions requestOptions = new RequestOptions().centerInside()
                .placeholder(circularProgressDrawable)
                .error(R.color.colorDivider1);

        // A photo URL is used only when files has a first entry whose sName is neither null nor
        // empty. Any other case falls to the "none" load, so the old photo does not linger on a
        // recycled row.
        if (carData.files != null && carData.files.size() > 0
                && carData.files.get(0).sName != null && !carData.files.get(0).sName.equals("")) {
            String imageUrl = Constants.replacewordInSentance("http", "https", carData.files.get(0).sName);
            Glide.with(activity).load(imageUrl)
                    .apply(requestOptions)
                    .into(holder.mCarImg);
        } else {
            Glide.with(activity).load("none")
                    .apply(requestOptions)
                    .into(holder.mCarImg);
        }

        holder.mNameTxt.setText(carData.sModelName);
        // Type and year are joined with a hyphen, so type A and year B read "A-B".
        holder.mModelNameTxt.setText(carData.sTypeName + "-" +
                carData.sYearName);
        holder.mRateCountTxt.setText(carData.iRateCount + "");
        holder.mYearTxt.setText(carData.sYearName);
        holder.mRate.setRating(carData.iAverageRate);

        // Appends a fixed currency-per-day suffix to the raw price value, with no number
        // formatting.
        holder.tv_price_day.setText(carData.dPricePerDay + " ريال/يوم ");

        if (carData.sTypeImage != null && !carData.sTypeImage.equals("")) {
            String imageUrl = Constants.replacewordInSentance("http", "https", carData.sTypeImage);
            Glide.with(activity).load(imageUrl)
                    .apply(requestOptions)
                    .into(holder.typeCarImg);
        } else {
            Glide.with(activity).load("none")
                    .apply(requestOptions)
                    .into(holder.typeCarImg);

        }

    }

    @Override
    public int getItemCount() {
        return carDataList.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private ImageView mCarImg,typeCarImg;
        private TextView mNameTxt, mModelNameTxt, mRateCountTxt, mYearTxt,tv_price_day;
        private ScaleRatingBar mRate;

        MyHolder(View v) {
            super(v);
            mCarImg = v.findViewById(R.id.carImg);
            mNameTxt = v.findViewById(R.id.nameTxt);
            mRate = v.findViewById(R.id.rate);
            mModelNameTxt = v.findViewById(R.id.modelNameTxt);
            mRateCountTxt = v.findViewById(R.id.rateCountTxt);
            mYearTxt = v.findViewById(R.id.yearTxt);
            tv_price_day = v.findViewById(R.id.tv_price_day);
            typeCarImg = v.findViewById(R.id.typeCarImg);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(activity, EditCarActivity.class);
                    // Reading the position at click time, not at bind, picks the car the row shows
                    // now, even if items have shifted since the bind. The car is passed to
                    // EditCarActivity under "carObj".
                    intent.putExtra("carObj",carDataList.get(getLayoutPosition()));
                    activity.startActivity(intent);
                }
            });
        }
    }


}
