/*
 * Describes one image attached to a car record, mapped by Gson from the entries of the files array
 * in CarData. It is Serializable so it can travel inside a serialized CarData.
 */
package com.tallevio.motor.model.CarModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CarImage implements Serializable {

    @Expose
    @SerializedName("dt_modified_date")
    public String dtModifiedDate;
    @Expose
    @SerializedName("dt_created_date")
    public String dtCreatedDate;
    @Expose
    @SerializedName("dt_deleted_date")
    public String dtDeletedDate;
    /**
     * Height and width are boxed Integers and stay null when the server leaves them out.
     */
    @Expose
    @SerializedName("d_height")
    public Integer dHeight;
    @Expose
    @SerializedName("d_width")
    public Integer dWidth;
    @Expose
    @SerializedName("fk_i_ref_id")
    public Integer fkIRefId;
    @Expose
    @SerializedName("s_name")
    public String sName;
    @Expose
    @SerializedName("pk_i_id")
    public Integer pkIId;
    @Expose
    @SerializedName("b_enabled")
    public Boolean bEnabled;

}
