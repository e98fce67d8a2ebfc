/*
 * Stand-in for com.google.android.gms.location.places.ui.PlacePicker (the retired Google Places API of
 * Play services), which no registry serves. The picker itself is Google's map UI, a device service:
 * IntentBuilder.build gives an intent with the action ACTION_PICK_PLACE, which the screens start for a
 * result, and whatever activity answers that action (Google's picker on a device, a test here) returns
 * RESULT_OK with the extras "latitude" and "longitude" (double) and "address" (String), which getPlace
 * reads.
 */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public class PlacePicker {

    static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";

    private PlacePicker() {
    }

    public static Place getPlace(Context context, Intent data) {
        return new Place(new LatLng(data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0)),
                data.getStringExtra("address"));
    }

    public static class IntentBuilder {

        public IntentBuilder() {
        }

        /** Declares Play services' exceptions as the callers expect; this stand-in throws neither. */
        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(ACTION_PICK_PLACE);
        }
    }
}
