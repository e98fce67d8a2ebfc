/*
 * Shows a list of image Uris as swipeable ViewPager pages, inflating one row per Uri and letting
 * Glide fill its image. The pager calls instantiateItem to build a page and destroyItem to remove
 * it, and matches each page to its key by equality. The list is held by reference, so its size at
 * each getCount call sets the page count.
 */
package com.tallevio.motor.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.tallevio.motor.R;

import java.util.List;

public class AddCarImageAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<Uri> urls;

    public AddCarImageAdapter(Context context, List<Uri> urls) {
        this.context = context;
        this.urls = urls;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return urls.size();
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View imageLayout = inflater.inflate(R.layout.row_add_car_image_slider, container, false);
        final ImageView imageView = imageLayout.findViewById(R.id.image);
        Glide.with(context).load(urls.get(position)).into(imageView);
        container.addView(imageLayout, 0);
        return imageLayout;

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

}
