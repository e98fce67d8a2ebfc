/*
 * Top-level user response Gson reads: Error and Success parts, each null when its key is missing.
 */
package com.tallevio.motor.model.UserModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tallevio.motor.model.ErrorModel;

public class UserModel {

    @SerializedName("Error")
    @Expose
    public ErrorModel error;
    @SerializedName("Success")
    @Expose
    public SuccessUserModel success;

}
