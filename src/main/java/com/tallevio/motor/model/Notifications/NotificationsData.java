/*
 * A notification as parsed from the server's JSON, with a title, a message and raw timestamp
 * strings. It is carried in SuccessNotificationsModel's result list, and absent keys leave null.
 */
package com.tallevio.motor.model.Notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationsData implements Serializable
{

    @SerializedName("pk_i_id")
    @Expose
    public Integer pkIId;
    @SerializedName("s_title")
    @Expose
    public String sTitle;
    @SerializedName("s_message")
    @Expose
    public String sMessage;
    @SerializedName("dt_created_date")
    @Expose
    public String dtCreatedDate;
    @SerializedName("dt_modified_date")
    @Expose
    public String dtModifiedDate;

}
