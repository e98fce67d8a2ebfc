/*
 * Holds a user response's success part as Gson binds it: result number, message and user list.
 */
package com.tallevio.motor.model.UserModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SuccessUserModel implements Serializable{

    @SerializedName("resultNum")
    @Expose
    public Integer resultNum;

    @SerializedName("resultMessage")
    @Expose
    public String resultMessage;
    @SerializedName("resultObject")
    @Expose
    public List<User> resultObject = null;


}
