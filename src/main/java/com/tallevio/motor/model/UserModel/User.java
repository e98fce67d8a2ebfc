/*
 * Maps one user record from JSON through Gson, each field bound to the key named in its
 * SerializedName annotation. Every field is a wrapper type or String, so a key absent from the
 * JSON leaves the field null instead of a primitive default. Dates arrive as strings and are not
 * parsed here.
 */
package com.tallevio.motor.model.UserModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class User implements Serializable {
        @SerializedName("b_enabled")
        @Expose
        public Boolean bEnabled;
        @SerializedName("dt_modified_date")
        @Expose
        public String dtModifiedDate;
        @SerializedName("dt_verified_date")
        @Expose
        public String dtVerifiedDate;
        @SerializedName("dt_created_date")
        @Expose
        public String dtCreatedDate;
        @SerializedName("dt_birthdate")
        @Expose
        public String dtBirthdate;
        @SerializedName("i_gender")
        @Expose
        public Integer iGender;
        @SerializedName("fk_i_city_id")
        @Expose
        public Integer fkICityId;
        @SerializedName("fk_i_country_id")
        @Expose
        public Integer fkICountryId;
        @SerializedName("i_status")
        @Expose
        public Integer iStatus;
        @SerializedName("s_access_token")
        @Expose
        public String sAccessToken;
        /**
         * Kept as a String although its key has the i_ prefix that i_gender and i_status use for
         * integers.
         */
        @SerializedName("i_identity")
        @Expose
        public String iIdentity;
        @SerializedName("s_identity_image")
        @Expose
        public String sIdentityImage;
        @SerializedName("s_work_licence_image")
        @Expose
        public String sWorkLicenceImage;
        @SerializedName("s_licence_image")
        @Expose
        public String sLicenceImage;
        @SerializedName("s_avatar")
        @Expose
        public String sAvatar;
        @SerializedName("s_mobile_number")
        @Expose
        public String sMobileNumber;
        @SerializedName("s_fullname")
        @Expose
        public String sFullname;
        @SerializedName("email")
        @Expose
        public String email;
        @SerializedName("pk_i_id")
        @Expose
        public Integer pkIId;


    }
