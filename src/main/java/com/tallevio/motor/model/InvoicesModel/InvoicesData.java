/*
 * One invoice as parsed from the server's JSON. It combines amount, status, duration, payment and
 * price fields with descriptive car details and a list of CarImage files. Instances come in
 * SuccessInvoicesModel's result list. Gson maps each field from its annotated key, and absent keys
 * leave null. The price and amount fields are Integer, so a JSON value with a fractional part,
 * such as 12.5, makes Gson fail the whole parse rather than round.
 */
package com.tallevio.motor.model.InvoicesModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tallevio.motor.model.CarModel.CarImage;

import java.io.Serializable;
import java.util.List;

public class InvoicesData implements Serializable
{

    @SerializedName("pk_i_id")
    @Expose
    public Integer pkIId;
    @SerializedName("fk_i_user_id")
    @Expose
    public Integer fkIUserId;
    @SerializedName("fk_i_car_id")
    @Expose
    public Integer fkICarId;
    /**
     * Whole-number amount; see the note above on fractional values.
     */
    @SerializedName("i_amount")
    @Expose
    public Integer iAmount;
    @SerializedName("i_status")
    @Expose
    public Integer iStatus;
    @SerializedName("i_duration_type")
    @Expose
    public Integer iDurationType;
    @SerializedName("i_duration")
    @Expose
    public Integer iDuration;
    @SerializedName("i_payment_type")
    @Expose
    public Integer iPaymentType;
    /**
     * The four price fields share the Integer typing and the same parse behaviour.
     */
    @SerializedName("d_price_per_hour")
    @Expose
    public Integer dPricePerHour;
    @SerializedName("d_price_per_day")
    @Expose
    public Integer dPricePerDay;
    @SerializedName("d_price_per_month")
    @Expose
    public Integer dPricePerMonth;
    @SerializedName("d_minimum_price_for_rent")
    @Expose
    public Integer dMinimumPriceForRent;
    @SerializedName("dt_created_date")
    @Expose
    public String dtCreatedDate;
    @SerializedName("dt_modified_date")
    @Expose
    public String dtModifiedDate;
    /**
     * Typed Integer here, while OrderData keeps the same key as a String.
     */
    @SerializedName("i_car_number")
    @Expose
    public Integer iCarNumber;
    @SerializedName("dt_start_date")
    @Expose
    public String dtStartDate;
    @SerializedName("dt_production_date")
    @Expose
    public String dtProductionDate;
    @SerializedName("dt_expiry_date")
    @Expose
    public String dtExpiryDate;
    @SerializedName("s_type_name")
    @Expose
    public String sTypeName;
    @SerializedName("s_type_image")
    @Expose
    public String sTypeImage;
    @SerializedName("s_model_name")
    @Expose
    public String sModelName;
    @SerializedName("s_year_name")
    @Expose
    public String sYearName;
    @SerializedName("s_gear_name")
    @Expose
    public String sGearName;
    @SerializedName("s_fuel_name")
    @Expose
    public String sFuelName;
    @SerializedName("i_seats_count")
    @Expose
    public Integer iSeatsCount;
    @SerializedName("s_owner_user_fullname")
    @Expose
    public String sOwnerUserFullname;
    /**
     * Declared as Object, so Gson stores whatever JSON type arrives: a String for text, a Double
     * for a number, or a map for an object. Callers must check the type before using it.
     */
    @SerializedName("s_owner_name")
    @Expose
    public Object sOwnerName;
    @SerializedName("s_payment_type")
    @Expose
    public String sPaymentType;
    /**
     * Carried as text, not Boolean, so callers compare the string itself.
     */
    @SerializedName("b_expired")
    @Expose
    public String bExpired;
    /**
     * Null when the files key is absent, not an empty list.
     */
    @SerializedName("files")
    @Expose
    public List<CarImage> files = null;

}
