/*
 * Holds one car record as Gson maps it from the server's JSON, with each field bound to its
 * snake_case key by @SerializedName. Because it is Serializable, an instance can be put into a
 * Bundle or Intent extra together with its list of CarImage entries, which are Serializable too.
 * Boxed fields stay null when their key is missing, so callers must check them before unboxing.
 */
package com.tallevio.motor.model.CarModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CarData implements Serializable {

    @Expose
    @SerializedName("dt_production_date")
    public String dtProductionDate;
    @Expose
    @SerializedName("fk_i_year_id")
    public Integer fkIYearId;
    @Expose
    @SerializedName("fk_i_type_id")
    public Integer fkITypeId;
    @Expose
    @SerializedName("fk_i_gear_type_id")
    public Integer fkIGearTypeId;
    @Expose
    @SerializedName("fk_i_fuel_type_id")
    public Integer fkIFuelTypeId;
    @Expose
    @SerializedName("fk_i_sub_class_id")
    public Integer fkISubClassId;
    @Expose
    @SerializedName("fk_i_class_id")
    public Integer fkIClassId;
    @Expose
    @SerializedName("fk_i_model_id")
    public Integer fkIModelId;
    @Expose
    @SerializedName("pk_i_id")
    public Integer pkIId;
    /**
     * Longitude and latitude arrive as separate Double values, and either one is null when the
     * JSON omits it.
     */
    @Expose
    @SerializedName("d_longitude")
    public Double dLongitude;
    @Expose
    @SerializedName("d_latitude")
    public Double dLatitude;
    @Expose
    @SerializedName("fk_i_country_id")
    public Integer fkICountryId;
    @Expose
    @SerializedName("fk_i_city_id")
    public Integer fkICityId;
    @Expose
    @SerializedName("s_sub_class_name")
    public String sSubClassName;
    @Expose
    @SerializedName("s_rent_type")
    public String sRentType;
    /**
     * Boolean flags are boxed, so a missing key gives null, and a plain if (bRented) would then
     * throw on unboxing.
     */
    @Expose
    @SerializedName("b_rented")
    public Boolean bRented;
    /**
     * A primitive float, unlike most fields here: Gson leaves it at 0.0 when the key is absent or
     * its value is null, so a missing rating reads as 0.
     */
    @Expose
    @SerializedName("i_average_rate")
    public float iAverageRate;
    @Expose
    @SerializedName("i_rate_count")
    public Integer iRateCount;
    @Expose
    @SerializedName("i_rents_count")
    public Integer iRentsCount;
    @Expose
    @SerializedName("i_seats_count")
    public Integer iSeatsCount;
    @Expose
    @SerializedName("i_car_number")
    public Integer iCarNumber;
    @Expose
    @SerializedName("i_minimum_duration_unit")
    public Integer iMinimumDurationUnit;
    @Expose
    @SerializedName("i_minimum_duration_for_rent")
    public Integer iMinimumDurationForRent;
    @Expose
    @SerializedName("i_rent_with_driver")
    public Integer iRentWithDriver;
    /**
     * Prices are Integer, so Gson accepts only whole numbers for them; a value such as 12.5 in the
     * JSON makes parsing fail.
     */
    @Expose
    @SerializedName("d_price_per_hour")
    public Integer dPricePerHour;
    @Expose
    @SerializedName("d_price_per_day")
    public Integer dPricePerDay;
    @Expose
    @SerializedName("d_price_per_month")
    public Integer dPricePerMonth;
    @Expose
    @SerializedName("s_type_name")
    public String sTypeName;
    @Expose
    @SerializedName("s_year_name")
    public String sYearName;
    @Expose
    @SerializedName("s_fuel_name")
    public String sFuelName;
    @Expose
    @SerializedName("s_gear_name")
    public String sGearName;
    @Expose
    @SerializedName("s_class_name")
    public String sClassName;
    @Expose
    @SerializedName("s_model_name")
    public String sModelName;
    @Expose
    @SerializedName("s_owner_name")
    public String sOwnerName;
    @Expose
    @SerializedName("s_owner_name_user")
    public String sOwnerNameUser;
    @Expose
    @SerializedName("s_user_mobile_number")
    public String sUserMobileNumber;
    @Expose
    @SerializedName("s_type_image")
    public String sTypeImage;
    @Expose
    @SerializedName("s_avatar")
    public String s_avatar;
    @Expose
    @SerializedName("b_payment_confirmed")
    public Boolean bPaymentConfirmed;

    @Expose
    @SerializedName("b_enabled")
    public Boolean bEnabled;
    @Expose
    @SerializedName("s_notes")
    public String sNotes;

    @Expose
    @SerializedName("dt_created_date")
    public String dtCreatedDate;
    @Expose
    @SerializedName("dt_modified_date")
    public String dtModifiedDate;
    @Expose
    @SerializedName("i_remaining_months")
    public Integer iRemainingMonths;
    @Expose
    @SerializedName("i_remaining_days")
    public Integer iRemainingDays;
    /**
     * Also a primitive float, so an owner with no rating in the JSON reads as 0.0 rather than
     * null.
     */
    @Expose
    @SerializedName("d_owner_rate")
    public float dOwnerRate;
    @Expose
    @SerializedName("fk_i_user_id")
    public Integer fkIUserId;
    @Expose
    @SerializedName("dt_favorite_date")
    public String dtFavoriteDate;
    @Expose
    @SerializedName("s_share_link")
    public String sShareLink;

    /**
     * Gson keeps this null initializer when the JSON has no files key, so a car without images
     * gives null rather than an empty list.
     */
    @Expose
    @SerializedName("files")
    public List<CarImage> files = null;


}
