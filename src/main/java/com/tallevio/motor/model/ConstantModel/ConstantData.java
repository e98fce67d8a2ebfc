/*
 * A lookup entry parsed from the server's JSON, with an id, a name and optional parent and pricing
 * details, carried in SuccessConstantModel's result list. The two-argument constructor also lets
 * app code build entries itself.
 */
package com.tallevio.motor.model.ConstantModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConstantData implements Serializable
{

    /**
     * The defaults 0 and "" apply when app code calls the constructor. For Gson, the class has no
     * no-argument constructor, so Gson creates the instance without running field initializers,
     * and an id or name missing from the JSON stays null.
     */
    @SerializedName("pk_i_id")
    @Expose
    public Integer pkIId = 0;
    @SerializedName("s_name")
    @Expose
    public String sName = "";
    @SerializedName("fk_i_parent_id")
    @Expose
    public Integer fkIParentId;
    @SerializedName("s_parent_name")
    @Expose
    public String sParentName;
    @SerializedName("d_subscription_price")
    @Expose
    public Integer dSubscriptionPrice;
    @SerializedName("i_cars_count")
    @Expose
    public Integer iCarsCount;
    @SerializedName("s_key")
    @Expose
    public String sKey;
    @SerializedName("s_image")
    @Expose
    public String sImage;
    @SerializedName("b_enabled")
    @Expose
    public Boolean bEnabled;
    @SerializedName("dt_created_date")
    @Expose
    public String dtCreatedDate;
    @SerializedName("dt_modified_date")
    @Expose
    public String dtModifiedDate;

    /**
     * Sets only the id and name, and leaves every other field null.
     */
    public ConstantData(Integer pkIId, String sName) {
        this.pkIId = pkIId;
        this.sName = sName;
    }
}
