/*
 * Error part of a server reply. resultMessage is the text the list screens show in a toast, and
 * resultObject holds untyped values because no element type is declared.
 */
package com.tallevio.motor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ErrorModel implements Serializable {

    @Expose
    @SerializedName("errors")
    public ErrorData errors;
    @Expose
    @SerializedName("resultNum")
    public Integer resultNum;

    @Expose
    @SerializedName("resultMessage")
    public String resultMessage;

    @Expose
    @SerializedName("resultObject")
    public List<Object> resultObject = null;

}
