/*
 * Success part of an invoices response, holding a result count, a message and the list of
 * InvoicesData records.
 */
package com.tallevio.motor.model.InvoicesModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SuccessInvoicesModel implements Serializable {

    @SerializedName("resultNum")
    @Expose
    public Integer resultNum;
    @SerializedName("resultMessage")
    @Expose
    public String resultMessage;
    /**
     * Stays null when resultObject is missing, so callers must guard before iterating.
     */
    @SerializedName("resultObject")
    @Expose
    public List<InvoicesData> resultObject = null;

}
