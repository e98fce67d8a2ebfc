/*
 * Shows sub-categories as rows with an image, a name and a car count. Tapping a row opens
 * CarsActivity with that ConstantData as the "catObj" extra. onBindViewHolder fills a MyHolder
 * from the list entry and loads the image with Glide. MyHolder's click handler reads the same list
 * again when the tap happens.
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
import com.tallevio.motor.activity.CarsActivity;
import com.tallevio.motor.classes.Constants;
import com.tallevio.motor.model.ConstantModel.ConstantData;

import java.util.List;

public class SubCatAdapter extends RecyclerView.Adapter<SubCatAdapter.MyHolder> {

    private View view;
    private final Activity activity;
    List<ConstantData>constantDataList;

    public SubCatAdapter(Activity activity, List<ConstantData> constantDataList) {
        this.activity = activity;
        this.constantDataList = constantDataList;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_sub_cat, viewGroup, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, int i) {
        ConstantData category = constantDataList.get(i);

        // This request has no size override, unlike the other lists; the divider colour serves as
        // both the placeholder and the error image.
        RequestOptions requestOptions=new RequestOptions().placeholder(R.color.colorDivider1).centerInside()
                .error(R.color.colorDivider1);
        // A null or empty sImage still triggers a request, for "none", which ends on the error
        // colour and replaces any image left over from recycling.
        if (category.sImage!=null&&!category.sImage.equals("")){
            String imgUrl = Constants.replacewordInSentance("http","https",category.sImage);
            Glide.with(activity).load(imgUrl)
                    .apply(requestOptions)
                    .into(myHolder.mImg);
        }else {
            Glide.with(activity).load("none")
                    .apply(requestOptions)
                    .into(myHolder.mImg);
        }
        myHolder.mNameTxt.setText(category.sName);

        // Prefixing "" makes the count a String, so setText shows the number itself.
        myHolder.mCountTxt.setText(""+category.iCarsCount);

    }

    @Override
    public int getItemCount() {
        return constantDataList.size();
    }

    class MyHolder extends RecyclerView.ViewHolder{
        private ImageView mImg;
        private TextView mNameTxt, mCountTxt;
        MyHolder(@NonNull View itemView) {
            super(itemView);
            mImg = (ImageView) itemView.findViewById(R.id.img);
            mNameTxt = (TextView) itemView.findViewById(R.id.nameTxt);
            mCountTxt = (TextView) itemView.findViewById(R.id.countTxt);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, CarsActivity.class);
                    // This click uses getLayoutPosition, the position as currently laid out, while
                    // the other adapters use getAdapterPosition. The two differ only while adapter
                    // changes are waiting for a layout pass.
                    intent.putExtra("catObj", constantDataList.get(getLayoutPosition()));
                    activity.startActivity(intent);
                }
            });

        }
    }
}
