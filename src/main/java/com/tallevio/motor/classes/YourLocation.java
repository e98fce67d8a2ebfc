/*
 * Plain holder of the chosen location. The city, and with it the city id, is null until one is
 * set, and lat and lng stay 0.0 until they are set.
 */
package com.tallevio.motor.classes;

import com.tallevio.motor.model.ConstantModel.ConstantData;

/**
 * The location the user chose, stored as JSON by UserAuth. City id 0 means no city.
 */
public class YourLocation {

    private ConstantData city;
    private String address;
    /**
     * Coordinates as plain doubles, with no range check on set.
     */
    private double lat;
    private double lng;

    public ConstantData getCity() {
        return city;
    }

    public void setCity(ConstantData city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
