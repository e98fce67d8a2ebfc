/*
 * Top-level envelope of a comments response: Gson sets success, error or pagination from the
 * matching JSON keys, and a key missing from the response leaves its field null.
 */
package com.tallevio.motor.model.CommentsModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tallevio.motor.model.ErrorModel;
import com.tallevio.motor.model.Pagination;

public class CommentModel {

    @SerializedName("Success")
    @Expose
    public SuccessCommentModel success;
    @SerializedName("Error")
    @Expose
    public ErrorModel error;
    @SerializedName("pagination")
    @Expose
    public Pagination pagination;

}
