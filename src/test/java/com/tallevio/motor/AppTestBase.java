package com.tallevio.motor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallevio.motor.activity.MainNavActivity;
import com.tallevio.motor.backend.Backend;
import com.tallevio.motor.classes.UserAuth;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the app's tests: a fresh backend stand-in on 127.0.0.1 for every test, the app pointed at
 * it, and ways to wait for the app's asynchronous calls and to sign a user in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** The seeded owner of both seeded cars. */
    protected static final String OWNER_MOBILE = "0500000001";

    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend().start(0);
        System.setProperty("motor.api.url", backend.baseUrl());
        // UserAuth keeps the store of the first test's app: start every test signed out, before the intro.
        UserAuth.getInstance().signOutUser();
        UserAuth.getInstance().setIntro(false);
        UserAuth.getInstance().setYourLocation(null);
        UserAuth.getInstance().setPnsToken(null);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        boolean held;
        while (!(held = condition.getAsBoolean()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out waiting", held);
    }

    /** Signs the mobile number in through the backend (login, then its passcode) and stores the user as the app does. */
    protected JsonObject signIn(String mobile) throws Exception {
        JsonObject login = post("users/login", null, "{\"s_mobile_number\":\"" + mobile + "\"}");
        String token = login.getAsJsonObject("Success").getAsJsonArray("resultObject").get(0)
                .getAsJsonObject().get("s_access_token").getAsString();
        JsonObject user = post("users/confirm", token, "{\"s_passcode\":\"" + backend.lastPasscode(mobile) + "\"}")
                .getAsJsonObject("Success").getAsJsonArray("resultObject").get(0).getAsJsonObject();
        UserAuth.getInstance().setUser(user.toString());
        return user;
    }

    /** Registers a new user through the register address, with four small image files. */
    protected void register(String mobile, String email) throws Exception {
        File image = imageFile();
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("s_fullname", "Test User").addFormDataPart("i_identity", "1012345678")
                .addFormDataPart("s_mobile_number", mobile).addFormDataPart("email", email)
                .addFormDataPart("fk_i_country_id", "1").addFormDataPart("fk_i_city_id", "1")
                .addFormDataPart("i_gender", "1").addFormDataPart("dt_birthdate", "1990-03-02");
        for (String part : new String[]{"s_avatar", "s_identity_image", "s_licence_image", "s_work_licence_image"}) {
            body.addFormDataPart(part, image.getName(), RequestBody.create(MediaType.parse("image/png"), image));
        }
        send(new Request.Builder().url(backend.baseUrl() + "users/register").post(body.build()));
    }

    /** Posts a JSON body to the backend, with the bearer token when one is given. */
    protected JsonObject post(String route, String token, String json) throws Exception {
        Request.Builder request = new Request.Builder().url(backend.baseUrl() + route)
                .post(RequestBody.create(MediaType.parse("application/json"), json));
        if (token != null)
            request.header("Authorization", "bearer " + token);
        return send(request);
    }

    /** A car of the owner's with two images, added through the backend; its id. */
    protected int addCarWithTwoImages(String ownerToken) throws Exception {
        RequestBody png = RequestBody.create(MediaType.parse("image/png"), imageFile());
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("fk_i_class_id", "1").addFormDataPart("fk_i_sub_class_id", "1")
                .addFormDataPart("fk_i_type_id", "1").addFormDataPart("s_notes", "With photos")
                .addFormDataPart("s_images[]", "a.png", png).addFormDataPart("s_images[]", "b.png", png);
        return first(send(new Request.Builder().url(backend.baseUrl() + "cars/add")
                .header("Authorization", "bearer " + ownerToken).post(body.build())))
                .getAsJsonObject().get("pk_i_id").getAsInt();
    }

    /** The first result object of a success answer. */
    protected static JsonElement first(JsonObject answer) {
        return answer.getAsJsonObject("Success").getAsJsonArray("resultObject").get(0);
    }

    /** A small image file, as a picker or an upload hands it on. */
    protected static File imageFile() throws IOException {
        File image = File.createTempFile("image", ".png");
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        return image;
    }

    protected static void type(Activity activity, int editId, String text) {
        ((EditText) activity.findViewById(editId)).setText(text);
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The laid-out row view of a list at a position. */
    protected static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 4000);
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list's first row is as wide as the list. */
    protected static void assertFillsTheList(RecyclerView list) {
        View first = row(list, 0);
        assertEquals(list.getWidth(), first.getWidth());
    }

    /** Taps a row of the main screen's drawer; returns the section the container then shows. */
    protected static Fragment drawer(MainNavActivity main, int position) {
        row((RecyclerView) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView(), position)
                .performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static JsonObject send(Request.Builder request) throws Exception {
        try (okhttp3.Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }
}
