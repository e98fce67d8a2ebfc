/*
 * Success part of a car reply. resultObject holds the CarData list and stays null, not empty, when
 * the JSON has no resultObject key.
 */
package com.tallevio.motor.model.CarModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SuccessCarModel implements Serializable {

    @Expose
    @SerializedName("resultNum")
    public Integer resultNum;

    @Expose
    @SerializedName("resultMessage")
    public String resultMessage;

    @Expose
    @SerializedName("resultObject")
    public List<CarData> resultObject = null;

}
