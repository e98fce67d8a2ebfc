/*
 * Success part of a comments response, holding a result count, a message and the list of
 * CommentData records.
 */
package com.tallevio.motor.model.CommentsModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SuccessCommentModel implements Serializable {

    @SerializedName("resultNum")
    @Expose
    public Integer resultNum;
    @SerializedName("resultMessage")
    @Expose
    public String resultMessage;
    /**
     * Stays null when the JSON has no resultObject key, so callers must check for null as well as
     * for an empty list.
     */
    @SerializedName("resultObject")
    @Expose
    public List<CommentData> resultObject = null;

}
