package com.tallevio.motor.api;

import com.tallevio.motor.classes.UserAuth;
import com.tallevio.motor.model.UserModel.User;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit instance behind ApiConfig. The server address is one setting.
 */
public class ApiClient {

    /**
     * The API base address: System property "motor.api.url", else the local backend.
     */
    public static String baseUrl() {
        return System.getProperty("motor.api.url", "http://127.0.0.1:8080/api/");
    }

    /**
     * Every request carries the stored push token as "X-Client-PNS-Token", when there is one.
     * isLive true also sends the stored user's token as "Authorization: bearer <token>"; with no
     * stored user nothing is added.
     */
    public static Retrofit getClient(boolean isLive) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.addInterceptor(chain -> {
            String pnsToken = UserAuth.getInstance() != null ? UserAuth.getInstance().getPnsToken() : null;
            return chain.proceed(pnsToken == null ? chain.request()
                    : chain.request().newBuilder().header("X-Client-PNS-Token", pnsToken).build());
        });
        if (isLive) {
            client.addInterceptor(chain -> {
                Request request = chain.request();
                User user = UserAuth.getInstance() != null ? UserAuth.getInstance().getUser() : null;
                if (user != null && user.sAccessToken != null) {
                    request = request.newBuilder().header("Authorization", "bearer " + user.sAccessToken).build();
                }
                return chain.proceed(request);
            });
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl())
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
