/*
 * A rental order as parsed from the server's JSON. It carries foreign-key ids, rent type and
 * status codes with their display strings, dates, price, delivery code, and the tenant's and
 * owner's names, contacts, avatars, document images and ratings. Instances come in
 * SuccessOrderModel's result list. Wrapper-typed fields stay null when their key is absent, but
 * the two float rating fields are primitives and default to 0. Date fields stay raw server
 * strings.
 */
package com.tallevio.motor.model.OrderModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderData implements Serializable
{

    @SerializedName("pk_i_id")
    @Expose
    public Integer pkIId;
    @SerializedName("fk_i_user_id")
    @Expose
    public Integer fkIUserId;
    @SerializedName("i_car_owner_id")
    @Expose
    public Integer iCarOwnerId;
    @SerializedName("fk_i_car_model_id")
    @Expose
    public Integer fkICarModelId;
    @SerializedName("fk_i_car_year_id")
    @Expose
    public Integer fkICarYearId;
    @SerializedName("fk_i_car_type_id")
    @Expose
    public Integer fkICarTypeId;
    @SerializedName("fk_i_car_id")
    @Expose
    public Integer fkICarId;
    @SerializedName("fk_i_car_sub_class_id")
    @Expose
    public Integer fkICarSubClassId;
    @SerializedName("fk_i_car_class_id")
    @Expose
    public Integer fkICarClassId;
    /**
     * Numeric codes for rent type and status; the matching display text arrives separately in
     * sRentType and sStatus.
     */
    @SerializedName("i_rent_type")
    @Expose
    public Integer iRentType;
    @SerializedName("i_status")
    @Expose
    public Integer iStatus;
    @SerializedName("dt_expiry_date")
    @Expose
    public String dtExpiryDate;
    @SerializedName("dt_from_date")
    @Expose
    public String dtFromDate;
    @SerializedName("d_rent_price")
    @Expose
    public Integer dRentPrice;
    @SerializedName("i_count")
    @Expose
    public Integer iCount;
    @SerializedName("s_note")
    @Expose
    public String sNote;
    @SerializedName("s_delivery_code")
    @Expose
    public String sDeliveryCode;
    @SerializedName("dt_created_date")
    @Expose
    public String dtCreatedDate;
    @SerializedName("dt_modified_date")
    @Expose
    public String dtModifiedDate;
    @SerializedName("s_type")
    @Expose
    public String sType;
    @SerializedName("s_model")
    @Expose
    public String sModel;
    @SerializedName("s_year")
    @Expose
    public String sYear;
    @SerializedName("s_rent_type")
    @Expose
    public String sRentType;
    @SerializedName("s_status")
    @Expose
    public String sStatus;
    /**
     * Typed String although the key has an i_ prefix: Gson's string reading accepts a JSON number
     * and keeps its text, so both numeric and quoted values parse.
     */
    @SerializedName("i_car_number")
    @Expose
    public String iCarNumber;
    /**
     * Also String, for the same reason as the car number.
     */
    @SerializedName("i_tenant_identity")
    @Expose
    public String iTenantIdentity;
    @SerializedName("s_tenant_identity_image")
    @Expose
    public String sTenantIdentityImage;
    @SerializedName("s_tenant_licence_image")
    @Expose
    public String sTenantLicenceImage;
    @SerializedName("s_tenant_work_licence_image")
    @Expose
    public String sTenantWorkLicenceImage;
    @SerializedName("b_enabled")
    @Expose
    public Boolean bEnabled;
    /**
     * Declared as Object, so Gson stores whatever JSON type arrives, such as a String, a Double or
     * a map. Callers must check the type.
     */
    @SerializedName("dt_production_date")
    @Expose
    public Object dtProductionDate;
    @SerializedName("b_rent_with_driver")
    @Expose
    public Boolean bRentWithDriver;
    @SerializedName("b_bring_to_tenant")
    @Expose
    public Boolean bBringToTenant;
    @SerializedName("b_code_confirmed")
    @Expose
    public Boolean bCodeConfirmed;
    /**
     * Primitive float: if the key is missing or is JSON null, Gson leaves 0.0, so a rating of 0
     * cannot be told apart from no rating.
     */
    @SerializedName("d_tenant_rate")
    @Expose
    public float dTenantRate;
    @SerializedName("d_owner_rate")
    @Expose
    public float dOwnerRate;
    /**
     * Integer wrappers, so unlike the float rates these stay null when absent.
     */
    @SerializedName("d_tenant_rate_count")
    @Expose
    public Integer dTenantRateCount;
    @SerializedName("d_owner_rate_count")
    @Expose
    public Integer dOwnerRateCount;
    @SerializedName("s_owner_name")
    @Expose
    public String sOwnerName;
    @SerializedName("s_tenant_name")
    @Expose
    public String sTenantName;
    @SerializedName("s_owner_mobile_number")
    @Expose
    public String sOwnerMobileNumber;
    @SerializedName("s_tenant_mobile_number")
    @Expose
    public String sTenantMobileNumber;
    @SerializedName("s_owner_avatar")
    @Expose
    public String sOwnerAvatar;
    @SerializedName("s_tenant_avatar")
    @Expose
    public String sTenantAvatar;

}
