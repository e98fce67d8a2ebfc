/*
 * Stand-in for com.google.android.gms.location.places.Place (the retired Google Places API of Play
 * services), which no registry serves: the place that PlacePicker.getPlace reads from the picker's
 * result.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public class Place {

    private final LatLng latLng;
    private final String address;

    public Place(LatLng latLng, String address) {
        this.latLng = latLng;
        this.address = address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public String getAddress() {
        return address;
    }
}
