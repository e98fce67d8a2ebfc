/*
 * Carries per-field error values sent under an error reply's errors key, each left null when
 * absent.
 */
package com.tallevio.motor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ErrorData {

    @Expose
    @SerializedName("dt_from_date")
    public String dtFromDate;
    @Expose
    @SerializedName("email")
    public String email;
    @Expose
    @SerializedName("s_mobile_number")
    public String sMobileNumber;

}
