/*
 * Generic response envelope whose success part carries an untyped result list, for calls whose
 * result objects need no dedicated class.
 */
package com.tallevio.motor.model.GlobalModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tallevio.motor.model.ErrorModel;
import com.tallevio.motor.model.Pagination;

public class GlobalModel {

    @SerializedName("Success")
    @Expose
    public SuccessModel success;
    @SerializedName("Error")
    @Expose
    public ErrorModel error;
    @SerializedName("pagination")
    @Expose
    public Pagination pagination;

}
