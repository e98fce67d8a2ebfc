/*
 * Top-level envelope of a notifications response: Gson fills success, error and pagination from
 * their keys, and any absent key leaves null.
 */
package com.tallevio.motor.model.Notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tallevio.motor.model.ErrorModel;
import com.tallevio.motor.model.Pagination;

public class NotificationsModel {

    @SerializedName("Success")
    @Expose
    public SuccessNotificationsModel success;
    @SerializedName("Error")
    @Expose
    public ErrorModel error;
    @SerializedName("pagination")
    @Expose
    public Pagination pagination;

}
