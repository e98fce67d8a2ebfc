/*
 * Stand-in for com.google.android.gms.maps.model.LatLng (Google Play services Maps), which the build
 * does not take in: a point's latitude and longitude in degrees, as Place.getLatLng() gives it.
 */
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
