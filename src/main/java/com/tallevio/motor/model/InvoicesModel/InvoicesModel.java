/*
 * Top-level envelope of an invoices response, with success, error and pagination each left null
 * when their key is absent.
 */
package com.tallevio.motor.model.InvoicesModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tallevio.motor.model.ErrorModel;
import com.tallevio.motor.model.Pagination;

public class InvoicesModel {

    @SerializedName("Success")
    @Expose
    public SuccessInvoicesModel success;
    @SerializedName("Error")
    @Expose
    public ErrorModel error;
    @SerializedName("pagination")
    @Expose
    public Pagination pagination;

}
