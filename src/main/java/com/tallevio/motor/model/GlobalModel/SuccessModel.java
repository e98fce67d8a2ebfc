/*
 * Success part with untyped results: Gson builds each list element from its JSON type, so objects
 * become maps and numbers become Double.
 */
package com.tallevio.motor.model.GlobalModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SuccessModel {

    @SerializedName("resultNum")
    @Expose
    public Integer resultNum;
    @SerializedName("resultMessage")
    @Expose
    public String resultMessage;
    /**
     * Null when the key is absent; elements need casting based on their runtime type.
     */
    @SerializedName("resultObject")
    @Expose
    public List<Object> resultObject = null;

}
