/*
 * Wraps a Retrofit service built by ApiClient in one method per server call. Each method builds a
 * parameter map, enqueues the call asynchronously and reports the outcome through the single
 * DCallBack given at construction. Most handlers follow the same ladder: a 2xx body with success
 * gives the model and true; a body with error gives the model and false; any other 2xx gives null;
 * a 401 gives the method's tag and false; other HTTP codes give response.message() under the tag
 * "message"; a transport failure gives null under Constants.FAIL. Receivers tell results apart by
 * the tag string.
 */
package com.tallevio.motor.api;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.location.places.Place;
import com.tallevio.motor.classes.Constants;
import com.tallevio.motor.classes.UserAuth;
import com.tallevio.motor.model.CarModel.CarModel;
import com.tallevio.motor.model.CommentsModel.CommentModel;
import com.tallevio.motor.model.ConstantModel.ConstantModel;
import com.tallevio.motor.model.GlobalModel.GlobalModel;
import com.tallevio.motor.model.InvoicesModel.InvoicesModel;
import com.tallevio.motor.model.Notifications.NotificationsModel;
import com.tallevio.motor.model.OrderModel.OrderModel;
import com.tallevio.motor.model.UserModel.UserModel;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds one callback and one service instance for its whole life, so every request made through
 * one ApiConfig reports to the same DCallBack. Each public method returns as soon as its request
 * is queued, and the result arrives later through callBack.Result(payload, tag, ok).
 */
public class ApiConfig {

    /**
     * Set only by the three-argument constructor and null when the two-argument one is used; no
     * request method in this class reads it.
     */
    Activity activity;
    /**
     * Receives every outcome as Result(payload, tag, ok), where payload is a model, a String or
     * null, and tag names the call or the kind of failure.
     */
    DCallBack callBack;
    /**
     * Retrofit proxy for ApiInterface, created once per ApiConfig from the client that ApiClient
     * returns for the isLive flag.
     */
    ApiInterface apiService;
    /**
     * Kept as a field only so updateProfileApi can choose one of six endpoints in its branches and
     * then enqueue the chosen call in one place; each call to updateProfileApi overwrites it.
     */
    Call<UserModel> callUpdateProfile;

    /**
     * Picks the client with isLive and builds the service immediately, so construction must happen
     * before any request method is called.
     */
    public ApiConfig(boolean isLive, DCallBack callBack) {
        this.callBack = callBack;
        apiService = ApiClient.getClient(isLive).create(ApiInterface.class);
    }

    /**
     * Same as the other constructor, but also stores the Activity; the callback and service setup
     * are identical.
     */
    public ApiConfig(Activity activity, boolean isLive, DCallBack callBack) {
        this.callBack = callBack;
        this.activity = activity;
        apiService = ApiClient.getClient(isLive).create(ApiInterface.class);
    }

    /**
     * Sends the mobile number and reports under "loginApi"; a 2xx body that carries success
     * arrives with ok true, and the UserModel is passed through unchanged for the receiver to
     * read.
     */
    public void loginApi(String s_mobile_number) {

        // Map values go out under these exact keys, so the key string must match the server field
        // name.
        Map<String, Object> params = new HashMap<>();
        params.put("s_mobile_number", s_mobile_number);

        // enqueue runs the request off the calling thread and returns at once; nothing after this
        // statement can rely on the result.
        apiService.login(params).enqueue(new Callback<UserModel>() {
            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                // isSuccessful covers only 2xx codes, so a 401 or 500 falls to the later branches
                // even if it carries a body.
                if (response.isSuccessful()) {

                    UserModel model = response.body();

                    // success is checked before error, so a body that carries both is reported as
                    // a success with ok true.
                    if (model != null && model.success != null) { // true response
                        callBack.Result(model, "loginApi", true);
                    } else if (model != null && model.error != null) { // false response
                        callBack.Result(model, "loginApi", false);

                    } else {
                        callBack.Result(null, "loginApi", false);
                    }

                } else if (response.code() == 401) {

                    // A 401 keeps the method's own tag rather than "message", which lets the
                    // receiver treat an authorisation failure differently from other HTTP errors.
                    UserModel model = response.body();
                    callBack.Result(model, "loginApi", false);

                } else {
                    // errorBody().string() reads and consumes the error stream; if that read
                    // throws IOException, only the stack trace is printed and callBack.Result is
                    // never invoked for this request.
                    try {
                        Log.v("Log", "Log " + "loginApi" + " " + response.errorBody().string());
                        callBack.Result(response.message(), "message", false);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Network errors, timeouts and body conversion errors land here; the receiver gets a
            // null payload with Constants.FAIL as the tag.
            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                t.printStackTrace();
                callBack.Result(null, Constants.FAIL, false);
            }
        });

    }

    /**
     * Sends the passcode typed by the user with the token as a bearer credential and reports under
     * "confirmApi"; logoutApi and getCommentsListApi report under the same tag.
     */
    public void confirmApi(String s_passcode, String token) {

        Map<String, Object> params = new HashMap<>();
        params.put("s_passcode", s_passcode);

        // The token is prefixed with "bearer " here, so callers pass the raw token; passing one
        // that already has the prefix would send it twice.
        apiService.confirm("bearer " + token, params).enqueue(new Callback<UserModel>() {
            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                // Prints the HTTP status to standard output before any branching, so every
                // response, success or not, is logged once.
                System.out.println("Log response " + response.code());
                if (response.isSuccessful()) {

                    UserModel model = response.body();

                    if (model != null && model.success != null) { // true response
                        callBack.Result(model, "confirmApi", true);
                    } else if (model != null && model.error != null) { // false response
                        callBack.Result(model, "confirmApi", false);

                    } else {
                        callBack.Result(null, "confirmApi", false);
                    }

                } else if (response.code() == 401) {

                    UserModel model = response.body();
                    callBack.Result(model, "confirmApi", false);

                } else {
                    try {
                        Log.v("Log", "Log " + "confirmApi" + " " + response.errorBody().string());
                        callBack.Result(response.message(), "message", false);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                t.printStackTrace();
                System.out.println("Log confirm onFailure ");
                callBack.Result(null, Constants.FAIL, false);
            }
        });

    }


    /**
     * Uploads a new car as multipart form data: each scalar becomes a text part and each image URI
     * becomes a file part. The result is reported under "addCar" with a CarModel payload.
     */
    public void addCarApi(List<Uri> imagesUriList, int fk_i_class_id, int fk_i_sub_class_id, int fk_i_type_id, int fk_i_model_id, String year, int fk_i_year_id, int fk_i_fuel_type_id, int fk_i_gear_type_id, String i_seats_count, String extra1, String extra2, String extra3, String d_price_per_hour, String d_price_per_day, String d_price_per_month, String s_notes, String s_rent_type, String b_enabled, String i_rent_with_driver, String d_latitude, String d_longitude, String extra4, String fk_i_city_id) {

        Map<String, RequestBody> params = new HashMap<>();

        // Every value is turned into text with "" + value, so ints become their decimal text and a
        // null String argument becomes the four-character text "null", not an absent part. For
        // example fk_i_class_id 12 is sent as "12".
        RequestBody classIdBody = RequestBody.create(MediaType.parse("text/plain"), "" + fk_i_class_id);
        RequestBody subClassIdBody = RequestBody.create(MediaType.parse("text/plain"), "" + fk_i_sub_class_id);
        RequestBody typeIdBody = RequestBody.create(MediaType.parse("text/plain"), "" + fk_i_type_id);
        RequestBody modelIdBody = RequestBody.create(MediaType.parse("text/plain"), "" + fk_i_model_id);
        RequestBody yearIdBody = RequestBody.create(MediaType.parse("text/plain"), "" + fk_i_year_id);
        RequestBody fuelTypeIdBody = RequestBody.create(MediaType.parse("text/plain"), "" + fk_i_fuel_type_id);
        RequestBody gearTypeIdBody = RequestBody.create(MediaType.parse("text/plain"), "" + fk_i_gear_type_id);
        RequestBody seatsCountBody = RequestBody.create(MediaType.parse("text/plain"), "" + i_seats_count);
        RequestBody pricePerHourBody = RequestBody.create(MediaType.parse("text/plain"), "" + d_price_per_hour);
        RequestBody pricePerDayBody = RequestBody.create(MediaType.parse("text/plain"), "" + d_price_per_day);
        RequestBody pricePerMonthBody = RequestBody.create(MediaType.parse("text/plain"), "" + d_price_per_month);
        RequestBody notesBody = RequestBody.create(MediaType.parse("text/plain"), "" + s_notes);
        RequestBody rentTypeBody = RequestBody.create(MediaType.parse("text/plain"), "" + s_rent_type);
        RequestBody enabledBody = RequestBody.create(MediaType.parse("text/plain"), "" + b_enabled);
        RequestBody rentWithDriverBody = RequestBody.create(MediaType.parse("text/plain"), "" + i_rent_with_driver);
        RequestBody latitudeBody = RequestBody.create(MediaType.parse("text/plain"), "" + d_latitude);
        RequestBody longitudeBody = RequestBody.create(MediaType.parse("text/plain"), "" + d_longitude);
        RequestBody cityIdBody = RequestBody.create(MediaType.parse("text/plain"), "" + fk_i_city_id);


        params.put("fk_i_class_id", classIdBody);
        params.put("fk_i_sub_class_id", subClassIdBody);
        params.put("fk_i_type_id", typeIdBody);
        params.put("fk_i_model_id", modelIdBody);
        params.put("fk_i_year_id", yearIdBody);
        params.put("fk_i_fuel_type_id", fuelTypeIdBody);
        params.put("fk_i_gear_type_id", gearTypeIdBody);
        params.put("i_seats_count", seatsCountBody);
        params.put("d_price_per_hour", pricePerHourBody);
        params.put("d_price_per_day", pricePerDayBody);
        params.put("d_price_per_month", pricePerMonthBody);
        params.put("s_notes", notesBody);
        params.put("s_rent_type", rentTypeBody);
        params.put("b_enabled", enabledBody);
        params.put("i_rent_with_driver", rentWithDriverBody);
        params.put("d_latitude", latitudeBody);
        params.put("d_longitude", longitudeBody);
        params.put("fk_i_city_id", cityIdBody);


        // The array is sized to the list, so an empty list sends no image parts at all, while a
        // null list throws before any request is made.
        MultipartBody.Part[] imageParts = new MultipartBody.Part[imagesUriList.size()];
        for (int i = 0; i < imagesUriList.size(); i++) {
            // Uses only the URI's path, so the URI must point at a real file on local storage; a
            // content URI path does not resolve to a file this way.
            File file = new File(imagesUriList.get(i).getPath());
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
            // All images share the field name "s_images[]", so the server receives them as one
            // repeated field in list order; the file's own name is sent as the upload filename.
            MultipartBody.Part filePart = MultipartBody.Part.createFormData("s_images[]", file.getName(), requestBody);
            imageParts[i] = filePart;
        }


        // OkHttp reads each image file only when the request body is written, so the files must
        // still exist when the queued request actually runs.
        apiService.addCar(params, imageParts).enqueue(new Callback<CarModel>() {
            @Override
            public void onResponse(Call<CarModel> call, Response<CarModel> response) {
                if (response.isSuccessful()) {

                    CarModel model = response.body();

                    if (model != null && model.success != null) { // true response
                        callBack.Result(model, "addCar", true);
                    } else if (model != null && model.error != null) { // false response
                        callBack.Result(model, "addCar", false);

                    } else {
                        callBack.Result(null, "addCar", false);
                    }

                } else if (response.code() == 401) {

                    CarModel model = response.body();
                    callBack.Result(model, "addCar", false);

                } else {
                    try {
                        Log.v("Log", "Log " + "addCar" + " " + response.errorBody().string());
                        callBack.Result(response.message(), "message", false);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<CarModel> call, Throwable t) {
                t.printStackTrace();
                callBack.Result(null, Constants.FAIL, false);
            }
        });

    }

    /**
     * Updates an existing car identified by i_car_id, sending plain values instead of multipart,
     * so no images can be changed here; the result is reported under "updateCar" with a
     * GlobalModel payload.
     */
    public void updateCarApi(int i_car_id, int fk_i_class_id, int fk_i_sub_class_id, int fk_i_type_id, int fk_i_model_id, String year, int fk_i_year_id, int fk_i_fuel_type_id, int fk_i_gear_type_id, String i_seats_count, String extra1, String extra2, String extra3, String d_price_per_hour, String d_price_per_day, String d_price_per_month, String s_notes, String s_rent_type, String b_enabled, String i_rent_with_driver, String extra4, String fk_i_city_id,
                              Place place

    ) {

        // Values keep their Java types here, unlike addCarApi, so ints stay numbers and null
        // Strings stay null rather than becoming the text "null".
        Map<String, Object> params = new HashMap<>();

        params.put("i_car_id", i_car_id);
        params.put("fk_i_class_id", fk_i_class_id);
        params.put("fk_i_sub_class_id", fk_i_sub_class_id);
        params.put("fk_i_type_id", fk_i_type_id);
        params.put("fk_i_model_id", fk_i_model_id);
        params.put("fk_i_year_id", fk_i_year_id);
        params.put("fk_i_fuel_type_id", fk_i_fuel_type_id);
        params.put("fk_i_gear_type_id", fk_i_gear_type_id);
        params.put("i_seats_count", i_seats_count);
        params.put("d_price_per_hour", d_price_per_hour);
        params.put("d_price_per_day", d_price_per_day);
        params.put("d_price_per_month", d_price_per_month);
        params.put("s_notes", s_notes);
        params.put("s_rent_type", s_rent_type);
        params.put("b_enabled", b_enabled);
        params.put("i_rent_with_driver", i_rent_with_driver);

        params.put("fk_i_city_id", fk_i_city_id);

        // Coordinates are sent only when a Place is given; with a null place the request carries
        // no d_latitude or d_longitude, so the car's stored location is left to whatever the
        // server does with missing fields.
        if (place != null) {
            params.put("d_latitude", place.getLatLng().latitude + "");
            params.put("d_longitude", place.getLatLng().longitude + "");

        }

        // Same response ladder as the other calls, with the tag "updateCar" for both success and
        // failure outcomes.
        apiService.updateCar(params).enqueue(new Callback<GlobalModel>() {
            @Override
            public void onResponse(Call<GlobalModel> call, Response<GlobalModel> response) {
                if (response.isSuccessful()) {

                    GlobalModel model = response.body();

                    if (model != null && model.success != null) { // true response
                        callBack.Result(model, "updateCar", true);
                    } else if (model != null && model.error != null) { // false response
                        callBack.Result(model, "updateCar", false);

                    } else {
                        callBack.Result(null, "updateCar", false);
                    }

                } else if (response.code() == 401) {

                    GlobalModel model = response.body();
                    callBack.Result(model, "updateCar", false);

                } else {
                    try {
                        Log.v("Log", "Log " + "updateCar" + " " + response.errorBody().string());
                        callBack.Result(response.message(), "message", false);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<GlobalModel> call, Throwable t) {
                t.printStackTrace();
                callBack.Result(null, Constants.FAIL, false);
            }
        });

    }

    /**
     * Updates the profile and picks the endpoint from which of the four image files are null.
     * Exactly one null image selects the matching Without endpoint, all four present selects
     * updateProfileAllImage, and every other mix falls to the no-image call with jsonParams.
     * Results arrive under "updateProfile".
     */
    public void updateProfileApi(File avetarImg, File identityImg, File licenceImg, File workLicenceImg,
                                 String s_fullname, String i_identity, String s_mobile_number, String email, Integer fk_i_country_id, Integer fk_i_city_id, String i_gender, String dt_birthdate) {


        // jsonParams holds raw values for the no-image endpoint only. It must carry the same keys as
        // params below, or the two request paths will send different profile fields.
        Map<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("s_fullname", s_fullname);
        jsonParams.put("i_identity", i_identity);
        jsonParams.put("s_mobile_number", s_mobile_number);
        jsonParams.put("email", email);
        jsonParams.put("fk_i_country_id", fk_i_country_id);
        jsonParams.put("fk_i_city_id", fk_i_city_id);
        jsonParams.put("i_gender", i_gender);
        jsonParams.put("dt_birthdate", dt_birthdate);


        // Multipart text parts for the image endpoints. A null argument becomes the text "null"
        // here. For example, a null fk_i_country_id is sent as "null", while jsonParams keeps it as a
        // real null.
        RequestBody fullnameBody = RequestBody.create(MediaType.parse("text/plain"), "" + s_fullname);
        RequestBody identityBody = RequestBody.create(MediaType.parse("text/plain"), "" + i_identity);
        RequestBody emailBody = RequestBody.create(MediaType.parse("text/plain"), "" + email);
        RequestBody mobileNumberBody = RequestBody.create(MediaType.parse("text/plain"), "" + s_mobile_number);
        RequestBody countryIdBody = RequestBody.create(MediaType.parse("text/plain"), "" + fk_i_country_id);
        RequestBody cityIdBody = RequestBody.create(MediaType.parse("text/plain"), "" + fk_i_city_id);
        RequestBody genderBody = RequestBody.create(MediaType.parse("text/plain"), "" + i_gender);
        RequestBody birthdateBody = RequestBody.create(MediaType.parse("text/plain"), "" + dt_birthdate);


        // Used by all five image endpoints; only the final else branch sends jsonParams instead.
        Map<String, RequestBody> params = new HashMap<>();
        params.put("s_fullname", fullnameBody);
        params.put("i_identity", identityBody);
        params.put("email", emailBody);
        params.put("s_mobile_number", mobileNumberBody);
        params.put("fk_i_country_id", countryIdBody);
        params.put("fk_i_city_id", cityIdBody);
        params.put("i_gender", genderBody);
        params.put("dt_birthdate", birthdateBody);

        // Image parts are declared as "multipart/form-data" rather than an image type, and each
        // part name must match the server field: s_avatar, s_identity_image, s_licence_image or
        // s_work_licence_image.
        if (avetarImg == null && identityImg != null && licenceImg != null && workLicenceImg != null) {

            RequestBody identityImgBody = RequestBody.create(MediaType.parse("multipart/form-data"), identityImg);
            MultipartBody.Part identityImgReq = MultipartBody.Part.createFormData("s_identity_image", identityImg.getName(), identityImgBody);


            RequestBody licenceImgBody = RequestBody.create(MediaType.parse("multipart/form-data"), licenceImg);
            MultipartBody.Part licenceImgReq = MultipartBody.Part.createFormData("s_licence_image", licenceImg.getName(), licenceImgBody);


            RequestBody workLicenceImgBody = RequestBody.create(MediaType.parse("multipart/form-data"), workLicenceImg);
            MultipartBody.Part workLicenceImgReq = MultipartBody.Part.createFormData("s_work_licence_image", workLicenceImg.getName(), workLicenceImgBody);


            // Only the avatar is null here, so three file parts are sent with the text fields.
            callUpdateProfile = apiService.updateProfileWithoutAvetarImg(params, identityImgReq, licenceImgReq, workLicenceImgReq);


        } else if (identityImg == null && avetarImg != null && licenceImg != null && workLicenceImg != null) {

            RequestBody avetarImgBody = RequestBody.create(MediaType.parse("multipart/form-data"), avetarImg);
            MultipartBody.Part avetarImgReq = MultipartBody.Part.createFormData("s_avatar", avetarImg.getName(), avetarImgBody);

            RequestBody licenceImgBody = RequestBody.create(MediaType.parse("multipart/form-data"), licenceImg);
            MultipartBody.Part licenceImgReq = MultipartBody.Part.createFormData("s_licence_image", licenceImg.getName(), licenceImgBody);


            RequestBody workLicenceImgBody = RequestBody.create(MediaType.parse("multipart/form-data"), workLicenceImg);
            MultipartBody.Part workLicenceImgReq = MultipartBody.Part.createFormData("s_work_licence_image", workLicenceImg.getName(), workLicenceImgBody);


            // Only the identity image is null here, so avatar, licence and work licence parts are
            // sent.
            callUpdateProfile = apiService.updateProfileWithoutIdentityImg(params, avetarImgReq, licenceImgReq, workLicenceImgReq);


        } else if (licenceImg == null && avetarImg != null && identityImg != null && workLicenceImg != null) {

            RequestBody avetarImgBody = RequestBody.create(MediaType.parse("multipart/form-data"), avetarImg);
            MultipartBody.Part avetarImgReq = MultipartBody.Part.createFormData("s_avatar", avetarImg.getName(), avetarImgBody);

            RequestBody identityImgBody = RequestBody.create(MediaType.parse("multipart/form-data"), identityImg);
            MultipartBody.Part identityImgReq = MultipartBody.Part.createFormData("s_identity_image", identityImg.getName(), identityImgBody);


            RequestBody workLicenceImgBody = RequestBody.create(MediaType.parse("multipart/form-data"), workLicenceImg);
            MultipartBody.Part workLicenceImgReq = MultipartBody.Part.createFormData("s_work_licence_image", workLicenceImg.getName(), workLicenceImgBody);


            // Only the licence image is null here, so avatar, identity and work licence parts are
            // sent.
            callUpdateProfile = apiService.updateProfileWithoutLicenceImg(params, avetarImgReq, identityImgReq, workLicenceImgReq);


        } else if (workLicenceImg == null && avetarImg != null && identityImg != null && licenceImg != null) {

            RequestBody avetarImgBody = RequestBody.create(MediaType.parse("multipart/form-data"), avetarImg);
            MultipartBody.Part avetarImgReq = MultipartBody.Part.createFormData("s_avatar", avetarImg.getName(), avetarImgBody);

            RequestBody identityImgBody = RequestBody.create(MediaType.parse("multipart/form-data"), identityImg);
            MultipartBody.Part identityImgReq = MultipartBody.Part.createFormData("s_identity_image", identityImg.getName(), identityImgBody);


            RequestBody licenceImgBody = RequestBody.create(MediaType.parse("multipart/form-data"), licenceImg);
            MultipartBody.Part licenceImgReq = MultipartBody.Part.createFormData("s_licence_image", licenceImg.getName(), licenceImgBody);

            // Only the work licence image is null here, so avatar, identity and licence parts are
            // sent.
            callUpdateProfile = apiService.updateProfileWithoutWorkLicenceImg(params, avetarImgReq, identityImgReq, licenceImgReq);


        } else if ((workLicenceImg != null && avetarImg != null && identityImg != null && licenceImg != null)) {


            RequestBody avetarImgBody = RequestBody.create(MediaType.parse("multipart/form-data"), avetarImg);
            MultipartBody.Part avetarImgReq = MultipartBody.Part.createFormData("s_avatar", avetarImg.getName(), avetarImgBody);

            RequestBody identityImgBody = RequestBody.create(MediaType.parse("multipart/form-data"), identityImg);
            MultipartBody.Part identityImgReq = MultipartBody.Part.createFormData("s_identity_image", identityImg.getName(), identityImgBody);


            RequestBody licenceImgBody = RequestBody.create(MediaType.parse("multipart/form-data"), licenceImg);
            MultipartBody.Part licenceImgReq = MultipartBody.Part.createFormData("s_licence_image", licenceImg.getName(), licenceImgBody);

            RequestBody workLicenceImgBody = RequestBody.create(MediaType.parse("multipart/form-data"), workLicenceImg);
            MultipartBody.Part workLicenceImgReq = MultipartBody.Part.createFormData("s_work_licence_image", workLicenceImg.getName(), workLicenceImgBody);


            // All four files are present, so all four parts go in one request.
            callUpdateProfile = apiService.updateProfileAllImage(params, avetarImgReq, identityImgReq, licenceImgReq, workLicenceImgReq);


        } else {

            // Reached when no image is given and also when two or more are missing. For example,
            // avatar alone with the other three null lands here and the avatar file is not
            // uploaded.
            callUpdateProfile = apiService.updateProfileWithoutAnyImage(jsonParams);

        }


        // The call chosen above is enqueued once; because the field is reused, calling
        // updateProfileApi again before this line runs on the same instance would replace it.
        callUpdateProfile.enqueue(new Callback<UserModel>() {
            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                if (response.isSuccessful()) {

                    UserModel model = response.body();

                    if (model != null && model.success != null) { // true response
                        callBack.Result(model, "updateProfile", true);
                    } else if (model != null && model.error != null) { // false response
                        callBack.Result(model, "updateProfile", false);

                    } else {
                        callBack.Result(null, "updateProfile", false);
                    }

                } else if (response.code() == 401) {

                    UserModel model = response.body();
                    callBack.Result(model, "updateProfile", false);

                } else {
                    try {
                        Log.v("Log", "Log " + "updateProfile" + " " + response.errorBody().string());
                        callBack.Result(response.message(), "message", false);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                t.printStackTrace();
                // A connection that closes mid-response surfaces with this exact message; it is
                // reported with the payload and tag both "unexpected" so the receiver can handle
                // it apart from Constants.FAIL.
                if ("unexpected end of stream".equals(t.getMessage())) {
                    callBack.Result("unexpected", "unexpected", false);

                } else {
                    callBack.Result(null, Constants.FAIL, false);
                }
            }
        });


    }

    /**
     * Sends only the car id and reports under "favoriteApi"; the request carries no on or off
     * flag, so whether it adds or removes the favourite is decided by the server.
     */
    public void favoriteApi(int i_car_id) {

        Map<String, Object> params = new HashMap<>();
        params.put("i_car_id", i_car_id);

        // Same ladder as the others, plus the "unexpected end of stream" case in onFailure that
        // updateProfileApi and getProfileApi also handle.
        apiService.favorite(params).enqueue(new Callback<GlobalModel>() {
            @Override
            public void onResponse(Call<GlobalModel> call, Response<GlobalModel> response) {
                if (response.isSuccessful()) {

                    GlobalModel model = response.body();

                    if (model != null && model.success != null) { // true response
                        callBack.Result(model, "favoriteApi", true);
                    } else if (model != null && model.error != null) { // false response
                        callBack.Result(model, "favoriteApi", false);

                    } else {
                        callBack.Result(null, "favoriteApi", false);
                    }

                } else if (response.code() == 401) {

                    GlobalModel model = response.body();
                    callBack.Result(model, "favoriteApi", false);

                } else {
                    try {
                        Log.v("Log", "Log " + "favoriteApi" + " " + response.errorBody().string());
                        callBack.Result(response.message(), "message", false);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<GlobalModel> call, Throwable t) {
                t.printStackTrace();
                System.out.println("Log favoriteApi onFailure ");
                // Compares the whole message text, so any other wording of a closed stream still
                // falls to Constants.FAIL.
                if ("unexpected end of stream".equals(t.getMessage())) {
                    callBack.Result("unexpected", "unexpected", false);

                } else {
                    callBack.Result(null, Constants.FAIL, false);
                }
            }
        });

    }

    /**
     * Sends the car id and payment type as numbers and reports under "paymentApi"; the meaning of
     * each i_payment_type value is set by the server.
     */
    public void paymentApi(int i_car_id, int i_payment_type) {

        Map<String, Object> params = new HashMap<>();
        params.put("i_car_id", i_car_id);
        params.put("i_payment_type", i_payment_type);

        apiService.payment(params).enqueue(new Callback<GlobalModel>() {
            @Override
            public void onResponse(Call<GlobalModel> call, Response<GlobalModel> response) {
                if (response.isSuccessful()) {

                    GlobalModel model = response.body();

                    if (model != null && model.success != null) { // true response
                        callBack.Result(model, "paymentApi", true);
                    } else if (model != null && model.error != null) { // false response
                        callBack.Result(model, "paymentApi", false);

                    } else {
                        callBack.Result(null, "paymentApi", false);
                    }

                } else if (response.code() == 401) {

                    GlobalModel model = response.body();
                    callBack.Result(model, "paymentApi", false);

                } else {
                    try {
                        Log.v("Log", "Log " + "paymentApi" + " " + response.errorBody().string());
                        callBack.Result(response.message(), "message", false);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<GlobalModel> call, Throwable t) {
                t.printStackTrace();
                System.out.println("Log paymentApi onFailure ");
                callBack.Result(null, Constants.FAIL, false);
            }
        });

    }

    /**
     * Sends a report about the item whose id is i_ref_id, with i_type telling the server what kind
     * of item that id refers to; the result arrives under "addReportApi".
     */
    public void addReportApi(int i_ref_id, String s_details, int i_type) {

        Map<String, Object> params = new HashMap<>();
        params.put("i_ref_id", i_ref_id);
        params.put("s_details", s_details);
        params.put("i_type", i_type);

        apiService.addReport(params).enqueue(new Callback<GlobalModel>() {
            @Override
            public void onResponse(Call<GlobalModel> call, Response<GlobalModel> response) {
                if (response.isSuccessful()) {

                    GlobalModel model = response.body();

                    if (model != null && model.success != null) { // true response
                        callBack.Result(model, "addReportApi", true);
                    } else if (model != null && model.error != null) { // false response
                        callBack.Result(model, "addReportApi", false);

                    } else {
                        callBack.Result(null, "addReportApi", false);
                    }

                } else if (response.code() == 401) {

                    GlobalModel model = response.body();
                    callBack.Result(model, "addReportApi", false);

                } else {
                    try {
                        Log.v("Log", "Log " + "addReportApi" + " " + response.errorBody().string());
                        callBack.Result(response.message(), "message", false);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<GlobalModel> call, Throwable t) {
                t.printStackTrace();
                System.out.println("Log addReportApi onFailure ");
                callBack.Result(null, Constants.FAIL, false);
            }
        });

    }

    /**
     * Posts a comment and a whole-number rating for an order and reports under "addCommentApi";
     * d_rate is an int, so a half-star rating cannot be sent through this method.
     */
    public void addCommentApi(int i_order_id, String s_comment, int d_rate, int i_type) {

        Map<String, Object> params = new HashMap<>();
        params.put("i_order_id", i_order_id);
        params.put("s_comment", s_comment);
        params.put("d_rate", d_rate);
        params.put("i_type", i_type);

        apiService.addComment(params).enqueue(new Callback<GlobalModel>() {
            @Override
            public void onResponse(Call<GlobalModel> call, Response<GlobalModel> response) {
                if (response.isSuccessful()) {

                    GlobalModel model = response.body();

                    if (model != null && model.success != null) { // true response
                        callBack.Result(model, "addCommentApi", true);
                    } else if (model != null && model.error != null) { // false response
                        callBack.Result(model, "addCommentApi", false);

                    } else {
                        callBack.Result(null, "addCommentApi", false);
                    }

                } else if (response.code() == 401) {

                    GlobalModel model = response.body();
                    callBack.Result(model, "addCommentApi", false);

                } else {
                    try {
                        Log.v("Log", "Log " + "addCommentApi" + " " + response.errorBody().string());
                        callBack.Result(response.message(), "message", false);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<GlobalModel> call, Throwable t) {
                t.printStackTrace();
                System.out.println("Log addReportApi onFailure ");
                callBack.Result(null, Constants.FAIL, false);
            }
        });

    }

    /**
     * Creates a rental order. i_count and i_rent_type together describe the length, and the two
     * flags go as ints. The result arrives under "addOrderApi" with a GlobalModel payload.
     */
    public void addOrderApi(int i_car_id, int i_rent_type, int i_count, String dt_from_date, int b_rent_with_driver, int b_bring_to_tenant, String s_note) {

        Map<String, Object> params = new HashMap<>();
        params.put("i_car_id", i_car_id);
        params.put("i_rent_type", i_rent_type);
        params.put("i_count", i_count);
        params.put("dt_from_date", dt_from_date);
        params.put("b_rent_with_driver", b_rent_with_driver);
        params.put("b_bring_to_tenant", b_bring_to_tenant);
        params.put("s_note", s_note);

        apiService.addOrder(params).enqueue(new Callback<GlobalModel>() {
            @Override
            public void onResponse(Call<GlobalModel> call, Response<GlobalModel> response) {
                if (response.isSuccessful()) {

                    GlobalModel model = response.body();

                    if (model != null && model.success != null) { // true response
                        callBack.Result(model, "addOrderApi", true);
                    } else if (model != null && model.error != null) { // false response
                        callBack.Result(model, "addOrderApi", false);

                    } else {
                        callBack.Result(null, "addOrderApi", false);
                    }

                } else if (response.code() == 401) {

                    GlobalModel model = response.body();
                    callBack.Result(model, "addOrderApi", false);

                } else {
                    try {
                        Log.v("Log", "Log " + "addOrderApi" + " " + response.errorBody().string());
                        callBack.Result(response.message(), "message", false);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<GlobalModel> call, Throwable t) {
                t.printStackTrace();
                System.out.println("Log addOrderApi onFailure ");
                callBack.Result(null, Constants.FAIL, false);
            }
        });

    }

    /**
     * Moves an order to a new status and reports under "changeOrderStatusApi". s_delivery_code is
     * always put in the map, even when null; the note and reason are added only for status 8.
     */
    public void changeOrderStatusApi(int i_order_id, int i_status, String s_note,String s_delivery_code,String reasonId) {

        Map<String, Object> params = new HashMap<>();
        params.put("i_order_id", i_order_id);
        params.put("i_status", i_status);
        // A HashMap accepts a null value, so a null delivery code is kept as a null entry rather
        // than dropped from the map.
        params.put("s_delivery_code",s_delivery_code);

        // the note and refuse reason are only sent for status 8
        if (i_status == 8) {
            params.put("s_note", s_note);
            params.put("fk_i_refuse_reason_id", reasonId);
        }

        // Same ladder as the other order calls, with the status change result passed through as a
        // GlobalModel.
        apiService.changeOrderStatus(params).enqueue(new Callback<GlobalModel>() {
            @Override
            public void onResponse(Call<GlobalModel> call, Response<GlobalModel> response) {
                if (response.isSuccessful()) {

                    GlobalModel model = response.body();

                    if (model != null && model.success != null) { // true response
                        callBack.Result(model, "changeOrderStatusApi", true);
                    } else if (model != null && model.error != null) { // false response
                        callBack.Result(model, "changeOrderStatusApi", false);

                    } else {
                        callBack.Result(null, "changeOrderStatusApi", false);
                    }

                } else if (response.code() == 401) {

                    GlobalModel model = response.body();
                    callBack.Result(model, "changeOrderStatusApi", false);

                } else {
                    try {
                        Log.v("Log", "Log " + "changeOrderStatusApi" + " " + response.errorBody().string());
                        callBack.Result(response.message(), "message", false);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<GlobalModel> call, Throwable t) {
                t.printStackTrace();
                System.out.println("Log changeOrderStatusApi onFailure ");
                callBack.Result(null, Constants.FAIL, false);
            }
        });

    }

    /**
     * Resends an order's dates, count and flags for an existing order id; no note is sent, unlike
     * addOrderApi. Results arrive under "updateOrderApi".
     */
    public void updateOrderApi(int i_order_id, int i_rent_type, String i_count, String dt_from_date, int b_rent_with_driver, int b_bring_to_tenant) {

        Map<String, Object> params = new HashMap<>();
        params.put("i_order_id", i_order_id);
        params.put("i_rent_type", i_rent_type);
        // i_count is a String here while addOrderApi takes an int, so the value is sent in
        // whatever textual form the caller supplies.
        params.put("i_count", i_count);
        params.put("dt_from_date", dt_from_date);
        params.put("b_rent_with_driver", b_rent_with_driver);
        params.put("b_bring_to_tenant", b_bring_to_tenant);

        apiService.updateOrder(params).enqueue(new Callback<GlobalModel>() {
            @Override
            public void onResponse(Call<GlobalModel> call, Response<GlobalModel> response) {
                if (response.isSuccessful()) {

                    GlobalModel model = response.body();

                    if (model != null && model.success != null) { // true response
                        callBack.Result(model, "updateOrderApi", true);
                    } else if (model != null && model.error != null) { // false response
                        callBack.Result(model, "updateOrderApi", false);

                    } else {
                        callBack.Result(null, "updateOrderApi", false);
                    }

                } else if (response.code() == 401) {

                    GlobalModel model = response.body();
                    callBack.Result(model, "updateOrderApi", false);

                } else {
                    try {
                        Log.v("Log", "Log " + "updateOrderApi" + " " + response.errorBody().string());
                        callBack.Result(response.message(), "message", false);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<GlobalModel> call, Throwable t) {
                t.printStackTrace();
                System.out.println("Log updateOrderApi onFailure ");
                callBack.Result(null, Constants.FAIL, false);
            }
        });

    }

    /**
     * Asks the server to send the delivery code for an order again and reports under
     * "resendDeliveryCodeApi"; a failure prints the updateOrderApi text to standard output but
     * reports Constants.FAIL as usual.
     */
    public void resendDeliveryCodeApi(int i_order_id ) {

        Map<String, Object> params = new HashMap<>();
        params.put("i_order_id", i_order_id);
        apiService.resendDeliveryCode(params).enqueue(new Callback<GlobalModel>() {
            @Override
            public void onResponse(Call<GlobalModel> call, Response<GlobalModel> response) {
                if (response.isSuccessful()) {

                    GlobalModel model = response.body();

                    if (model != null && model.success != null) { // true response
                        callBack.Result(model, "resendDeliveryCodeApi", true);
                    } else if (model != null && model.error != null) { // false response
                        callBack.Result(model, "resendDeliveryCodeApi", false);

                    } else {
                        callBack.Result(null, "resendDeliveryCodeApi", false);
                    }

                } else if (response.code() == 401) {

                    GlobalModel model = response.body();
                    callBack.Result(model, "resendDeliveryCodeApi", false);

                } else {
                    try {
                        Log.v("Log", "Log " + "resendDeliveryCodeApi" + " " + response.errorBody().string());
                        callBack.Result(response.message(), "message", false);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<GlobalModel> call, Throwable t) {
                t.printStackTrace();
                System.out.println("Log updateOrderApi onFailure ");
                callBack.Result(null, Constants.FAIL, false);
            }
        });
    }

    /**
     * Fetches orders with optional filters and reports an OrderModel under "getOrdersApi". Each
     * filter is sent only when non-null, so passing all three as null requests the unfiltered
     * list.
     */
    public void getOrdersApi(String i_status, String i_my_cars_orders, String i_order_id) {

        Map<String, Object> params = new HashMap<>();
        // Skipping a null filter sends no key at all, rather than a key with a null value.
        if (i_status != null)
            params.put("i_status", i_status);

        if (i_my_cars_orders != null)
            params.put("i_my_cars_orders", i_my_cars_orders);

        if (i_order_id != null)
            params.put("i_order_id", i_order_id);

        apiService.getOrders(params).enqueue(new Callback<OrderModel>() {
            @Override
            public void onResponse(Call<OrderModel> call, Response<OrderModel> response) {
                if (response.isSuccessful()) {

                    OrderModel model = response.body();

                    if (model != null && model.success != null) { // true response
                        callBack.Result(model, "getOrdersApi", true);
                    } else if (model != null && model.error != null) { // false response
                        callBack.Result(model, "getOrdersApi", false);

                    } else {
                        callBack.Result(null, "getOrdersApi", false);
                    }

                } else if (response.code() == 401) {

                    OrderModel model = response.body();
                    callBack.Result(model, "getOrdersApi", false);

                } else {
                    try {
                        Log.v("Log", "Log " + "getOrdersApi" + " " + response.errorBody().string());
                        callBack.Result(response.message(), "message", false);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<OrderModel> call, Throwable t) {
                t.printStackTrace();
                System.out.println("Log getOrdersApi onFailure ");
                callBack.Result(null, Constants.FAIL, false);
            }
        });

    }

    /**
     * Fetches invoices, filtered to one car when i_car_id is non-null, and reports an
     * InvoicesModel under "getInvoicesApi".
     */
    public void getInvoicesApi(String i_car_id) { // InvoicesModel

        Map<String, Object> params = new HashMap<>();
        if (i_car_id != null)
            params.put("i_car_id", i_car_id);

        apiService.getInvoices(params).enqueue(new Callback<InvoicesModel>() {
            @Override
            public void onResponse(Call<InvoicesModel> call, Response<InvoicesModel> response) {
                if (response.isSuccessful()) {

                    InvoicesModel model = response.body();

                    if (model != null && model.success != null) { // true response
                        callBack.Result(model, "getInvoicesApi", true);
                    } else if (model != null && model.error != null) { // false response
                        callBack.Result(model, "getInvoicesApi", false);

                    } else {
                        callBack.Result(null, "getInvoicesApi", false);
                    }

                } else if (response.code() == 401) {

                    InvoicesModel model = response.body();
                    callBack.Result(model, "getInvoicesApi", false);

                } else {
                    try {
                        Log.v("Log", "Log " + "getInvoicesApi" + " " + response.errorBody().string());
                        callBack.Result(response.message(), "message", false);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<InvoicesModel> call, Throwable t) {
                t.printStackTrace();
                System.out.println("Log getInvoicesApi onFailure ");
                callBack.Result(null, Constants.FAIL, false);
            }
        });

    }

    /**
     * Requests a new passcode for the token from login and reports under "resendPassCodeApi"; like
     * confirmApi, it sends the token itself instead of relying on the client.
     */
    public void resendPassCodeApi(String token) {

        Map<String, Object> params = new HashMap<>();
        // s_udid is always the same fixed text, not a value read from the device.
        params.put("s_udid", "test");

        // The raw token gets the "bearer " prefix here, matching confirmApi, so both calls expect
        // the caller to keep the unprefixed token.
        apiService.resendPasscode("bearer " + token, params).enqueue(new Callback<GlobalModel>() {
            @Override
            public void onResponse(Call<GlobalModel> call, Response<GlobalModel> response) {
                System.out.println("Log response " + response.code());
                if (response.isSuccessful()) {

                    GlobalModel model = response.body();

                    if (model != null && model.success != null) { // true response
                        callBack.Result(model, "resendPassCodeApi", true);
                    } else if (model != null && model.error != null) { // false response
                        callBack.Result(model, "resendPassCodeApi", false);

                    } else {
                        callBack.Result(null, "resendPassCodeApi", false);
                    }

                } else if (response.code() == 401) {

                    GlobalModel model = response.body();
                    callBack.Result(model, "resendPassCodeApi", false);

                } else {
                    try {
                        Log.v("Log", "Log " + "resendPassCodeApi" + " " + response.errorBody().string());
                        callBack.Result(response.message(), "message", false);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<GlobalModel> call, Throwable t) {
                t.printStackTrace();
                System.out.println("Log resendPassCodeApi onFailure ");
                callBack.Result(null, Constants.FAIL, false);
            }
        });

    }

    /**
     * Calls updatePnsToken with no arguments, so the service interface and client supply whatever
     * token and credentials the request carries. The result is reported under "updatePnsToken".
     */
    public void updateDeviceToken() {

        apiService.updatePnsToken().enqueue(new Callback<GlobalModel>() {
            @Override
            public void onResponse(Call<GlobalModel> call, Response<GlobalModel> response) {
                if (response.isSuccessful()) {

                    GlobalModel model = response.body();

                    if (model != null && model.success != null) { // true response
                        callBack.Result(model, "updatePnsToken", true);
                    } else if (model != null && model.error != null) { // false response
                        callBack.Result(model, "updatePnsToken", false);

                    } else {
                        callBack.Result(null, "updatePnsToken", false);
                    }

                } else if (response.code() == 401) {

                    GlobalModel model = response.body();
                    callBack.Result(model, "updatePnsToken", false);

                } else {
                    try {
                        Log.v("Log", "Log " + "updatePnsToken" + " " + response.errorBody().string());
                        callBack.Result(response.message(), "message", false);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<GlobalModel> call, Throwable t) {
                t.printStackTrace();
                System.out.println("Log updatePnsToken onFailure ");
                callBack.Result(null, Constants.FAIL, false);
            }
        });
    }

    /**
     * Calls the logout endpoint with no arguments and reports outcomes under the tag "confirmApi",
     * so a receiver that handles both calls sees the same tag for each.
     */
    public void logoutApi() {

        apiService.logout().enqueue(new Callback<GlobalModel>() {
            @Override
            public void onResponse(Call<GlobalModel> call, Response<GlobalModel> response) {
                if (response.isSuccessful()) {

                    GlobalModel model = response.body();

                    if (model != null && model.success != null) { // true response
                        // The GlobalModel from logout arrives here with the "confirmApi" tag and
                        // ok true.
                        callBack.Result(model, "confirmApi", true);
                    } else if (model != null && model.error != null) { // false response
                        callBack.Result(model, "confirmApi", false);

                    } else {
                        callBack.Result(null, "confirmApi", false);
                    }

                } else if (response.code() == 401) {

                    GlobalModel model = response.body();
                    callBack.Result(model, "confirmApi", false);

                } else {
                    try {
                        Log.v("Log", "Log " + "confirmApi" + " " + response.errorBody().string());
                        callBack.Result(response.message(), "message", false);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<GlobalModel> call, Throwable t) {
                t.printStackTrace();
                System.out.println("Log confirm onFailure ");
                callBack.Result(null, Constants.FAIL, false);
            }
        });

    }

    /**
     * Fetches a lookup list chosen by s_key, optionally narrowed by parent, page and city, and
     * reports a ConstantModel under "getConstant". It has its own response rules: ok true needs a
     * successful body with resultNum 1 and at least one item, and there is no separate 401 branch.
     */
    public void getConstant(ConstantApi s_key, String fk_i_parent_id, String i_page_count, String i_page_number, String i_city_id) {

        Map<String, Object> params = new HashMap<>();
        // s_key is stored as the ConstantApi object itself, so how it is written into the request
        // depends on the converter ApiClient uses.
        params.put("s_key", s_key);
        if (fk_i_parent_id != null)
            params.put("fk_i_parent_id", fk_i_parent_id);
        if (i_page_count != null)
            params.put("i_page_count", i_page_count);
        if (i_page_number != null)
            params.put("i_page_number", i_page_number);
        // The city id "0" is treated the same as null and left out. For example, i_city_id "0"
        // sends no city filter, while "7" sends i_city_id 7.
        if (i_city_id != null && !i_city_id.equals("0"))
            params.put("i_city_id", i_city_id);

        apiService.getConstant(params).enqueue(new Callback<ConstantModel>() {
            @Override
            public void onResponse(Call<ConstantModel> call, Response<ConstantModel> response) {
                if (response.isSuccessful()) {

                    ConstantModel model = response.body();

                    if (model != null && model.success != null) {
                        // A body with success but resultNum other than 1, a null list or an empty
                        // list still returns the model, with ok false, so the receiver can tell an
                        // empty result from a failed request by the payload being non-null.
                        if (model.success.resultNum == 1 && model.success.resultObject != null && model.success.resultObject.size() > 0)
                            callBack.Result(model, "getConstant", true); // true response
                        else
                            callBack.Result(model, "getConstant", false); // empty response

                    } else {
                        // Reached when the body is null or has no success part; any error part in
                        // the body is not passed on, since the payload is null.
                        callBack.Result(null, "getConstant", false); // false response
                    }

                } else {
                    // Every non-2xx code, 401 included, is reported here as response.message()
                    // with the tag "message".
                    try {
                        Log.v("Log", "Log " + "getConstant" + " " + response.errorBody().string());
                        callBack.Result(response.message(), "message", false);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ConstantModel> call, Throwable t) {
                t.printStackTrace();
                callBack.Result(null, Constants.FAIL, false);
            }
        });

    }

    /**
     * Fetches cars with optional filters and reports a CarModel under "getCarsListApi". Null
     * filters are omitted, myCarsType can override the b_ flags, and getByCity adds the city from
     * the stored user location.
     */
    public void getCarsListApi(String i_car_id, String fk_i_class_id, String fk_i_sub_class_id, String fk_i_type_id, String fk_i_model_id, String fk_i_year_id, String fk_i_fuel_type_id, String fk_i_gear_type_id,
                               String b_my_cars, String b_favorite, String b_available, String b_rented, String b_enabled,
                               String i_rent_with_driver, String i_rent_type, String i_order_by, String i_order_direction,
                               int myCarsType, boolean getByCity) {

        Map<String, Object> params = new HashMap<>();
        // The page size is always 999 and no page number is sent, so callers get one large page
        // rather than paging through the list.
        params.put("i_page_count", 999);
        if (i_car_id != null)
            params.put("i_car_id", i_car_id);
        if (fk_i_class_id != null)
            params.put("fk_i_class_id", fk_i_class_id);
        if (fk_i_sub_class_id != null)
            params.put("fk_i_sub_class_id", fk_i_sub_class_id);
        if (fk_i_type_id != null)
            params.put("fk_i_type_id", fk_i_type_id);
        if (fk_i_model_id != null)
            params.put("fk_i_model_id", fk_i_model_id);
        if (fk_i_year_id != null)
            params.put("fk_i_year_id", fk_i_year_id);
        if (fk_i_fuel_type_id != null)
            params.put("fk_i_fuel_type_id", fk_i_fuel_type_id);
        if (fk_i_gear_type_id != null)
            params.put("fk_i_gear_type_id", fk_i_gear_type_id);
        if (b_my_cars != null)
            params.put("b_my_cars", b_my_cars);
        if (b_favorite != null)
            params.put("b_favorite", b_favorite);
        if (b_available != null)
            params.put("b_available", b_available);
        if (b_rented != null)
            params.put("b_rented", b_rented);
        if (b_enabled != null)
            params.put("b_enabled", b_enabled);

        // These puts run after the b_ filters above and replace them. For example, b_rented "0"
        // with myCarsType 1 ends with b_rented 1 and b_my_cars 1; myCarsType values other than 1,
        // 2 and 3 change nothing.
        if (myCarsType == 1) { // rented
            params.put("b_rented", 1);
            params.put("b_my_cars", 1);
        } else if (myCarsType == 2) { //available
            params.put("b_available", 1);
            params.put("b_my_cars", 1);
        } else if (myCarsType == 3) { // stopped
            params.put("b_enabled", 0);
            params.put("b_my_cars", 1);
        }


        if (i_rent_with_driver != null)
            params.put("i_rent_with_driver", i_rent_with_driver);
        if (i_rent_type != null)
            params.put("i_rent_type", i_rent_type);

        if (i_order_by != null)
            params.put("i_order_by", i_order_by);
        if (i_order_direction != null)
            params.put("i_order_direction", i_order_direction);

        // The city filter needs getByCity, a UserAuth instance, a stored location and a city id
        // not equal to 0; if any check fails, no fk_i_city_id key is sent and the list is not
        // limited by city.
        if (getByCity && UserAuth.getInstance() != null && UserAuth.getInstance().getYourLocation() != null && !UserAuth.getInstance().getYourLocation().getCity().pkIId.equals(0))
            params.put("fk_i_city_id", ""+UserAuth.getInstance().getYourLocation().getCity().pkIId);

        // Unlike getConstant, any 2xx body with success counts as ok true, even if it holds no
        // cars.
        apiService.getCars(params).enqueue(new Callback<CarModel>() {
            @Override
            public void onResponse(Call<CarModel> call, Response<CarModel> response) {
                if (response.isSuccessful()) {

                    CarModel model = response.body();

                    if (model != null && model.success != null) {
                        callBack.Result(model, "getCarsListApi", true); // true response
                    } else if (model != null && model.error != null) {
                        callBack.Result(model, "getCarsListApi", false); // false response
                    } else {
                        callBack.Result(null, "getCarsListApi", false); // empty response
                    }

                } else if (response.code() == 401) {

                    CarModel model = response.body();
                    callBack.Result(model, "getCarsListApi", false);

                } else {
                    try {
                        Log.v("Log", "Log " + "getCarsListApi" + " " + response.errorBody().string());
                        callBack.Result(response.message(), "message", false);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<CarModel> call, Throwable t) {
                t.printStackTrace();
                callBack.Result(null, Constants.FAIL, false);
            }
        });

    }

    /**
     * Fetches comments for one car and reports a CommentModel. The page number and count are each
     * sent only when greater than 0, so passing 0 for both asks for the server's default paging.
     */
    public void getCommentsListApi(int i_car_id, int i_page_number, int i_page_count) {

        Map<String, Object> params = new HashMap<>();
        params.put("i_car_id", i_car_id);
        // A zero or negative page number is treated as absent, so page numbering must start at 1
        // for this filter to be sent.
        if (i_page_number > 0)
            params.put("i_page_number", i_page_number);
        if (i_page_count > 0)
            params.put("i_page_count", i_page_count);

        apiService.getComments(params).enqueue(new Callback<CommentModel>() {
            @Override
            public void onResponse(Call<CommentModel> call, Response<CommentModel> response) {
                if (response.isSuccessful()) {

                    CommentModel model = response.body();

                    if (model != null && model.success != null) { // true response
                        // Comment results carry the tag "confirmApi", the same tag confirmApi and
                        // logoutApi use, so the receiver must know which call it made to read the
                        // payload as a CommentModel.
                        callBack.Result(model, "confirmApi", true);
                    } else if (model != null && model.error != null) { // false response
                        callBack.Result(model, "confirmApi", false);

                    } else {
                        callBack.Result(null, "confirmApi", false);
                    }

                } else if (response.code() == 401) {

                    CommentModel model = response.body();
                    callBack.Result(model, "confirmApi", false);

                } else {
                    try {
                        Log.v("Log", "Log " + "confirmApi" + " " + response.errorBody().string());
                        callBack.Result(response.message(), "message", false);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<CommentModel> call, Throwable t) {
                t.printStackTrace();
                callBack.Result(null, Constants.FAIL, false);
            }
        });

    }

    /**
     * Fetches the notification list with no parameters and reports a NotificationsModel under
     * "getNotificationsApi".
     */
    public void getNotificationsApi() {

        apiService.getNotifications().enqueue(new Callback<NotificationsModel>() {
            @Override
            public void onResponse(Call<NotificationsModel> call, Response<NotificationsModel> response) {
                if (response.isSuccessful()) {

                    NotificationsModel model = response.body();

                    if (model != null && model.success != null) { // true response
                        callBack.Result(model, "getNotificationsApi", true);
                    } else if (model != null && model.error != null) { // false response
                        callBack.Result(model, "getNotificationsApi", false);

                    } else {
                        callBack.Result(null, "getNotificationsApi", false);
                    }

                } else if (response.code() == 401) {

                    NotificationsModel model = response.body();
                    callBack.Result(model, "getNotificationsApi", false);

                } else {
                    try {
                        Log.v("Log", "Log " + "getNotificationsApi" + " " + response.errorBody().string());
                        callBack.Result(response.message(), "message", false);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<NotificationsModel> call, Throwable t) {
                t.printStackTrace();
                System.out.println("Log confirm onFailure ");
                callBack.Result(null, Constants.FAIL, false);
            }
        });

    }

    /**
     * Fetches the current user's profile and reports a UserModel under "getProfileApi", with the
     * same "unexpected end of stream" handling as updateProfileApi.
     */
    public void getProfileApi() {

        apiService.getProfile().enqueue(new Callback<UserModel>() {
            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                if (response.isSuccessful()) {

                    UserModel model = response.body();

                    if (model != null && model.success != null) { // true response
                        callBack.Result(model, "getProfileApi", true);
                    } else if (model != null && model.error != null) { // false response
                        callBack.Result(model, "getProfileApi", false);

                    } else {
                        callBack.Result(null, "getProfileApi", false);
                    }

                } else if (response.code() == 401) {

                    UserModel model = response.body();
                    callBack.Result(model, "getProfileApi", false);

                } else {
                    try {
                        Log.v("Log", "Log " + "getProfileApi" + " " + response.errorBody().string());
                        callBack.Result(response.message(), "message", false);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                t.printStackTrace();
                // A stream closed mid-response is reported as payload and tag "unexpected",
                // separate from other failures, which go out under Constants.FAIL.
                if ("unexpected end of stream".equals(t.getMessage())) {
                    callBack.Result("unexpected", "unexpected", false);

                } else {
                    callBack.Result(null, Constants.FAIL, false);
                }
            }
        });

    }

}
