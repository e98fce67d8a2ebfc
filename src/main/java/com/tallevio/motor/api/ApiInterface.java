/*
 * Declares each backend call as a Retrofit POST whose path is joined to the base address. Each
 * call returns a Call that the caller runs, and Gson maps the answer to the model named. Calls
 * without parameters can still act for one user because every client built by ApiClient adds the
 * push token header, and live clients also add the stored bearer token. Profile updates have six
 * forms at one path, chosen by which images go along, and cars/add takes any number of images.
 */
package com.tallevio.motor.api;

import com.tallevio.motor.model.CarModel.CarModel;
import com.tallevio.motor.model.CommentsModel.CommentModel;
import com.tallevio.motor.model.ConstantModel.ConstantModel;
import com.tallevio.motor.model.GlobalModel.GlobalModel;
import com.tallevio.motor.model.InvoicesModel.InvoicesModel;
import com.tallevio.motor.model.Notifications.NotificationsModel;
import com.tallevio.motor.model.OrderModel.OrderModel;
import com.tallevio.motor.model.UserModel.UserModel;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * The backend endpoints, relative to ApiClient.baseUrl(). Plain maps go as a JSON body (Gson
 * drops null values); the multipart ones carry text parts plus file parts.
 */
public interface ApiInterface {

    /**
     * Needs no token. The answer's Success.resultObject[0].s_access_token is the token that the
     * next two calls take as their Authorization argument.
     */
    @POST("users/login")
    Call<UserModel> login(@Body Map<String, Object> params);

    /**
     * Authorization is passed in by the caller rather than taken from the stored user, so the
     * token returned by login can be used directly.
     */
    @POST("users/confirm")
    Call<UserModel> confirm(@Header("Authorization") String authorization, @Body Map<String, Object> params);

    @POST("users/resend_passcode")
    Call<GlobalModel> resendPasscode(@Header("Authorization") String authorization, @Body Map<String, Object> params);

    /**
     * No body is sent. Whose profile comes back depends only on the bearer token that a live
     * client adds.
     */
    @POST("users/profile")
    Call<UserModel> getProfile();

    /**
     * The four one-gap forms below each leave out one of avatar, identity, licence and work
     * licence. The text fields go as named parts from the map, and the file parts carry the
     * images.
     */
    @Multipart
    @POST("users/update_profile")
    Call<UserModel> updateProfileWithoutAvetarImg(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part identity, @Part MultipartBody.Part licence, @Part MultipartBody.Part workLicence);

    @Multipart
    @POST("users/update_profile")
    Call<UserModel> updateProfileWithoutIdentityImg(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part avatar, @Part MultipartBody.Part licence, @Part MultipartBody.Part workLicence);

    @Multipart
    @POST("users/update_profile")
    Call<UserModel> updateProfileWithoutLicenceImg(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part avatar, @Part MultipartBody.Part identity, @Part MultipartBody.Part workLicence);

    @Multipart
    @POST("users/update_profile")
    Call<UserModel> updateProfileWithoutWorkLicenceImg(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part avatar, @Part MultipartBody.Part identity, @Part MultipartBody.Part licence);

    @Multipart
    @POST("users/update_profile")
    Call<UserModel> updateProfileAllImage(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part avatar, @Part MultipartBody.Part identity, @Part MultipartBody.Part licence, @Part MultipartBody.Part workLicence);

    /**
     * With no image to send, the fields go as a JSON body rather than as multipart parts.
     */
    @POST("users/update_profile")
    Call<UserModel> updateProfileWithoutAnyImage(@Body Map<String, Object> params);

    /**
     * No body is sent: the new push token travels in the X-Client-PNS-Token header that every
     * client adds.
     */
    @POST("users/update_pns_token")
    Call<GlobalModel> updatePnsToken();

    /**
     * After this call, the server answers users/profile with an Error for the old token, as the
     * logOut test checks.
     */
    @POST("users/logout")
    Call<GlobalModel> logout();

    @POST("users/notifications")
    Call<NotificationsModel> getNotifications();

    @POST("constants")
    Call<ConstantModel> getConstant(@Body Map<String, Object> params);

    @POST("cars")
    Call<CarModel> getCars(@Body Map<String, Object> params);

    /**
     * One part per image, so the array may hold any number of files.
     */
    @Multipart
    @POST("cars/add")
    Call<CarModel> addCar(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part[] images);

    @POST("cars/update")
    Call<GlobalModel> updateCar(@Body Map<String, Object> params);

    @POST("cars/favorite")
    Call<GlobalModel> favorite(@Body Map<String, Object> params);

    @POST("cars/comments")
    Call<CommentModel> getComments(@Body Map<String, Object> params);

    @POST("cars/payment")
    Call<GlobalModel> payment(@Body Map<String, Object> params);

    @POST("invoices")
    Call<InvoicesModel> getInvoices(@Body Map<String, Object> params);

    @POST("orders")
    Call<OrderModel> getOrders(@Body Map<String, Object> params);

    @POST("orders/add")
    Call<GlobalModel> addOrder(@Body Map<String, Object> params);

    @POST("orders/update")
    Call<GlobalModel> updateOrder(@Body Map<String, Object> params);

    @POST("orders/change_status")
    Call<GlobalModel> changeOrderStatus(@Body Map<String, Object> params);

    @POST("orders/resend_delivery_code")
    Call<GlobalModel> resendDeliveryCode(@Body Map<String, Object> params);

    @POST("orders/comment")
    Call<GlobalModel> addComment(@Body Map<String, Object> params);

    @POST("reports/add")
    Call<GlobalModel> addReport(@Body Map<String, Object> params);
}
