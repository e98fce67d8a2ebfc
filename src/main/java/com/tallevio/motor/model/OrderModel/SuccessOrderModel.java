/*
 * Success part of an orders response, holding a result count, a message and the list of OrderData
 * records.
 */
package com.tallevio.motor.model.OrderModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SuccessOrderModel implements Serializable {

    @SerializedName("resultNum")
    @Expose
    public Integer resultNum;
    @SerializedName("resultMessage")
    @Expose
    public String resultMessage;
    /**
     * Stays null when resultObject is absent from the JSON, so callers check before iterating.
     */
    @SerializedName("resultObject")
    @Expose
    public List<OrderData> resultObject = null;

}
