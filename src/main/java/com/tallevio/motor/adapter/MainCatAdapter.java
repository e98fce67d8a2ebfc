/*
 * Binds main categories to RecyclerView rows of an image and a name, and opens the sub-category
 * screen for the tapped one. Before opening it, the click handler makes sure the shared UserAuth
 * instance holds a location, storing a blank one if none is set. This way the next screen always
 * finds a location there. Category images are loaded through Glide and decoded as bitmaps when a
 * URL is present.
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
import com.tallevio.motor.activity.SubCategoriesActivity;
import com.tallevio.motor.classes.Constants;
import com.tallevio.motor.classes.UserAuth;
import com.tallevio.motor.classes.YourLocation;
import com.tallevio.motor.model.ConstantModel.ConstantData;

import java.util.List;

@SuppressLint("SetTextI18n")
public class MainCatAdapter extends RecyclerView.Adapter<MainCatAdapter.MyHolder> {
    private final Activity activity;
    List<ConstantData> constantDataList;
    private View view;


    public MainCatAdapter(Activity activity, List<ConstantData> constantDataList) {
        this.activity = activity;
        this.constantDataList = constantDataList;
    }

    @NonNull
    @Override
    public MainCatAdapter.MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the RecyclerView, so the row keeps its own layout params.
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.new_row_main_cat, parent, false);

        return new MainCatAdapter.MyHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(MainCatAdapter.MyHolder holder, int position) {

        ConstantData constantData = constantDataList.get(position);
        // The image is centered inside the view, with the divider colour shown while loading and
        // when loading fails.
        RequestOptions requestOptions = new RequestOptions()
                .centerInside()
                .placeholder(R.color.colorDivider1)
                .error(R.color.colorDivider1);
        // A null or empty sImage falls to a "none" load, so a recycled row does not keep the
        // previous category's image. A present URL is first passed through
        // Constants.replacewordInSentance with "http" and "https".
        if (constantData.sImage != null &&
                !constantData.sImage.equals("")) {
            String imageUrl=Constants.replacewordInSentance("http","https",constantData.sImage);
            // asBitmap makes Glide decode the result as a single still Bitmap, so an animated
            // source shows only its first frame.
            Glide.with(activity).asBitmap().load(imageUrl)
                    .apply(requestOptions)
                    .into(holder.mImg);
        } else {
            Glide.with(activity).load("none")
                    .apply(requestOptions)
                    .into(holder.mImg);
        }


        holder.mNameTxt.setText(constantData.sName);

    }

    @Override
    public int getItemCount() {
        return constantDataList.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private ImageView mImg;
        private TextView mNameTxt;

        MyHolder(View v) {
            super(v);
            mImg = v.findViewById(R.id.img);
            mNameTxt = v.findViewById(R.id.nameTxt);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both branches end by starting SubCategoriesActivity with the category under
                    // "catObj", read from the current layout position. They differ only in whether
                    // a location must be created first.
                    if (UserAuth.getInstance().getYourLocation()!=null){
                        Intent intent = new Intent(activity, SubCategoriesActivity.class);
                        intent.putExtra("catObj", constantDataList.get(getLayoutPosition()));
                        activity.startActivity(intent);
                    }else {
                        // no location chosen yet: store an empty one before opening the category
                        YourLocation yourLocation=new YourLocation();
                        yourLocation.setCity(new ConstantData(0,""));
                        yourLocation.setAddress("");
                        yourLocation.setLat(0.0);
                        yourLocation.setLng(0.0);
                        // Setting the location on the singleton makes the getYourLocation check
                        // non-null on later taps. This branch therefore runs again only if the
                        // stored location goes back to null.
                        UserAuth.getInstance().setYourLocation(yourLocation);
                        Intent intent = new Intent(activity, SubCategoriesActivity.class);
                        intent.putExtra("catObj", constantDataList.get(getLayoutPosition()));
                        activity.startActivity(intent);
                    }
                }
            });
        }
    }


}
