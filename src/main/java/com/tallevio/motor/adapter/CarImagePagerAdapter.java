/*
 * Pages a list of car images as cards, each loaded through Glide, and opens a full-screen viewer
 * over the whole list when a card is tapped. addCardItem grows two parallel lists: the data, and a
 * slot for each card view. instantiateItem fills a slot and destroyItem empties it, so
 * getCardViewAt returns a card only while its page exists and null otherwise. The base elevation
 * is read from the first card built and reused for every later one.
 */
package com.tallevio.motor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.card.MaterialCardView;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.tallevio.motor.R;
import com.tallevio.motor.classes.CardAdapter;
import com.tallevio.motor.classes.Constants;
import com.tallevio.motor.model.CarModel.CarImage;

import java.util.ArrayList;
import java.util.List;

public class CarImagePagerAdapter extends PagerAdapter implements CardAdapter {

    private List<CarImage> mData;
    private float mBaseElevation;
    /**
     * Always the same length as mData, since both grow together in addCardItem. An entry is null
     * until its page is instantiated and again after it is destroyed.
     */
    private List<MaterialCardView> mViews;
    private Context mContext;

    public CarImagePagerAdapter(Context mContext) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        this.mContext = mContext;

    }

    public void addCardItem(CarImage item) {
        mViews.add(null);
        mData.add(item);
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public MaterialCardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.row_car_image_slider, container, false);
        container.addView(view);
        MaterialCardView cardView = (MaterialCardView) view.findViewById(R.id.cardView);
        ImageView adImage = view.findViewById(R.id.ad);

        // centerInside with override(300, 300) has Glide decode at a 300 by 300 target and fit the
        // whole image in the view without cropping. The divider colour fills the view while
        // loading and on error.
        RequestOptions requestOptions = new RequestOptions().centerInside()
                .placeholder(R.color.colorDivider1).override(300, 300)
                .error(R.color.colorDivider1);
        if (mData.get(position).sName != null && !mData.get(position).sName.equals("")) {
            String imageUrl=Constants.replacewordInSentance("http","https",mData.get(position).sName);
            Glide.with(mContext).load(imageUrl)
                    .apply(requestOptions)
                    .into(adImage);
        } else {
            Glide.with(mContext).load("none")
                    .apply(requestOptions)
                    .into(adImage);
        }

        // Zero means no card has been read yet, so the first instantiated card's elevation becomes
        // the base. For example, a base of 2 gives every card a maximum elevation of 16.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();

        }

        cardView.setMaxCardElevation(mBaseElevation * 8f);
        mViews.set(position, cardView);

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The viewer gets the whole mData list and starts at the tapped position. The
                // formatter hands it each image's sName as it stands.
                new ImageViewer.Builder<>(view.getContext(), mData)
                        .setStartPosition(position).setFormatter(new ImageViewer.Formatter<CarImage>() {
                    @Override
                    public String format(CarImage customImage) {
                        return customImage.sName;
                    }
                }).show();
            }
        });
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        mViews.set(position, null);


    }

}
