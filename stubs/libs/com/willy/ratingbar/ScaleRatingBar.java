/*
 * Stand-in for com.willy.ratingbar.ScaleRatingBar (the SimpleRatingBar library's scaling star bar),
 * which no registry serves. It is the platform RatingBar: layouts give it only android: attributes,
 * and the callers use the inherited setRating/getRating.
 */
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class ScaleRatingBar extends RatingBar {

    public ScaleRatingBar(Context context) {
        super(context);
    }

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
