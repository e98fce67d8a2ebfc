/*
 * A comment record as parsed from the server's JSON; instances sit in the result list of
 * SuccessCommentModel. Gson fills each field from the snake_case key named in its annotation, and
 * a key missing from the payload leaves its field null. Because the class is Serializable, a
 * parsed comment can also be passed on as a single object.
 */
package com.tallevio.motor.model.CommentsModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommentData implements Serializable
{

    @SerializedName("pk_i_id")
    @Expose
    public Integer pkIId;
    @SerializedName("fk_i_actor_id")
    @Expose
    public Integer fkIActorId;
    @SerializedName("fk_i_user_id")
    @Expose
    public Integer fkIUserId;
    @SerializedName("fk_i_car_id")
    @Expose
    public Integer fkICarId;
    @SerializedName("fk_i_order_id")
    @Expose
    public Integer fkIOrderId;
    @SerializedName("s_comment")
    @Expose
    public String sComment;
    /**
     * Parsed as text, so a caller that needs a numeric rating must convert it and handle strings
     * that are not numbers.
     */
    @SerializedName("d_rate")
    @Expose
    public String dRate;
    @SerializedName("i_type")
    @Expose
    public Integer iType;
    @SerializedName("s_user_fullname")
    @Expose
    public String sUserFullname;
    @SerializedName("s_user_avatar")
    @Expose
    public String sUserAvatar;
    @SerializedName("b_enabled")
    @Expose
    public Boolean bEnabled;
    /**
     * Both timestamps stay as the raw server strings and are not parsed into dates here.
     */
    @SerializedName("dt_created_date")
    @Expose
    public String dtCreatedDate;
    @SerializedName("dt_modified_date")
    @Expose
    public String dtModifiedDate;

}
