package com.tallevio.motor.classes;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.card.MaterialCardView;

/**
 * Lifts the card nearest the centre of the pager: its elevation rises from the base up to 8x
 * the base and, with scaling on, it grows to 1.1 while the cards beside it go back to 1.
 */
public class ShadowTransformer implements ViewPager.PageTransformer, ViewPager.OnPageChangeListener {

    private static final float MAX_ELEVATION_FACTOR = 8f;
    private static final float MAX_SCALE = 0.1f;

    private final CardAdapter mAdapter;
    private boolean mScalingEnabled;

    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        mAdapter = adapter;
        viewPager.addOnPageChangeListener(this);
    }

    public void enableScaling(boolean enable) {
        mScalingEnabled = enable;
    }

    @Override
    public void transformPage(View page, float position) {
        // Cards are changed in onPageScrolled, where the adapter gives them by position.
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page on the left of the centre and position + 1 the one on its
        // right; each is lifted by how close it is to the centre, their outer neighbours not.
        lift(position - 1, 0f);
        lift(position, 1f - positionOffset);
        lift(position + 1, positionOffset);
        lift(position + 2, 0f);
    }

    private void lift(int position, float amount) {
        if (position < 0 || position >= mAdapter.getCount())
            return;
        MaterialCardView card = mAdapter.getCardViewAt(position);
        if (card == null)
            return;
        float base = mAdapter.getBaseElevation();
        card.setCardElevation(base + base * (MAX_ELEVATION_FACTOR - 1) * amount);
        if (mScalingEnabled) {
            card.setScaleX(1 + MAX_SCALE * amount);
            card.setScaleY(1 + MAX_SCALE * amount);
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
