/*
 * Pads every RecyclerView item by one fixed pixel offset on all sides.
 */
package com.tallevio.motor.classes;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int mItemOffset;

    public SpacesItemDecoration(int itemOffset) {
        mItemOffset = itemOffset;
    }



    public SpacesItemDecoration(Context context, @DimenRes int itemOffsetId) {
        // Converts the dimension resource to whole pixels before delegating.
        this(context.getResources().getDimensionPixelSize(itemOffsetId));
    }



    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // With offset 8, each side gets 8 px, so neighbouring items sit 16 px apart.
        outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
    }
}
