package com.tallevio.motor.classes;

import com.google.android.material.card.MaterialCardView;

/**
 * A pager adapter of cards, read by ShadowTransformer.
 */
public interface CardAdapter {

    float getBaseElevation();

    /** The card at the position, or null when that page is not instantiated. */
    MaterialCardView getCardViewAt(int position);

    int getCount();
}
