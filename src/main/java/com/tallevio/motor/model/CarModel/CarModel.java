/*
 * Top-level reply to a car request. Gson fills error, pagination and success from the Error,
 * pagination and Success keys, and leaves any absent key null.
 */
package com.tallevio.motor.model.CarModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tallevio.motor.model.ErrorModel;
import com.tallevio.motor.model.Pagination;

public class CarModel {

    @Expose
    @SerializedName("Error")
    public ErrorModel error;

    @Expose
    @SerializedName("pagination")
    public Pagination pagination;

    @Expose
    @SerializedName("Success")
    public SuccessCarModel success;

}
