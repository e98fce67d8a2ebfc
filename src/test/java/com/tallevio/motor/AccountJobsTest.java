/*
 * Robolectric tests that drive the app's real screens by clicking views and typing text. Their
 * requests go over HTTP to a local backend whose stored rows the tests read back through
 * backend.rows. Answers arrive asynchronously, so each step that depends on one waits with waitFor
 * or idleFor. An activity that a screen starts is taken from the shadow as an intent and built by
 * hand, which is how a test moves from one screen to the next. The helpers at the end fill the
 * image picker, compare toasts and read started intents.
 */
package com.tallevio.motor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.tallevio.motor.activity.ActivationCodeActivity;
import com.tallevio.motor.activity.ConfirmMobileActivity;
import com.tallevio.motor.activity.IntroActivity;
import com.tallevio.motor.activity.LoginActivity;
import com.tallevio.motor.activity.MainNavActivity;
import com.tallevio.motor.activity.NewIntroActivity;
import com.tallevio.motor.activity.RegisterActivity;
import com.tallevio.motor.classes.UserAuth;
import com.tallevio.motor.dialog.InfoDialog;
import com.tallevio.motor.firebase.MyFirebaseMessagingService;
import com.tallevio.motor.firebase.OnBootBroadcastReceiver;
import com.tallevio.motor.fragment.HomeFragment;
import com.tallevio.motor.fragment.MyCarFragment;
import com.tallevio.motor.fragment.RentingMyCarFragment;
import com.tallevio.motor.model.ConstantModel.ConstantData;
import com.tallevio.motor.model.UserModel.User;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Intro, sign-in, registration, the drawer, the account screens, contact us and push messages. */
public class AccountJobsTest extends AppTestBase {

    /**
     * Ten digits and passes the number checks that reject "051234" and "1512345678". No user row
     * holds it until register or the registration test creates one.
     */
    private static final String NEW_MOBILE = "0512345678";

    /** UserAuth is a static singleton that outlives one test's application, so each test starts signed out. */
    @Test
    public void introShowsOnceThenGoesOn() throws Exception {
        // Each new NewIntroActivity starts on its first page, so the click count below is counted
        // from there.
        NewIntroActivity intro = Robolectric.buildActivity(NewIntroActivity.class).setup().get();
        View next = intro.findViewById(R.id.img_nxt);
        // The first two taps only turn pages, so no activity has been started yet.
        next.performClick();
        next.performClick();
        assertNull(nextStarted(intro));
        // The third tap leaves for login and records that the intro was seen.
        next.performClick();
        assertEquals(LoginActivity.class.getName(), name(nextStarted(intro)));
        assertTrue(UserAuth.getInstance().getIntro());
        // No assertion follows: this step passes as long as creating and recreating the older
        // intro screen does not throw.
        Robolectric.buildActivity(IntroActivity.class).setup().recreate();

        signIn(OWNER_MOBILE);
        // Once signed in, the intro builds no pager (view_pager is absent) and goes straight to
        // the main screen.
        NewIntroActivity again = Robolectric.buildActivity(NewIntroActivity.class).setup().get();
        assertNull(again.findViewById(R.id.view_pager));
        assertEquals(MainNavActivity.class.getName(), name(nextStarted(again)));
    }

    @Test
    public void logInByMobileNumberAndCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.mobileNumEdit, OWNER_MOBILE);
        login.findViewById(R.id.loginBtn).performClick();
        // The intent that login started carries the number, so the confirm screen is built with
        // that same intent.
        ConfirmMobileActivity confirm = Robolectric.buildActivity(ConfirmMobileActivity.class, nextStarted(login)).setup().get();
        confirm.findViewById(R.id.yesBtn).performClick();
        // The info dialog shows only after the server has answered, hence the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof InfoDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        // This intent carries login's access token as the sAccessToken extra, which is later
        // compared with the stored user's token.
        Intent codeIntent = nextStarted(confirm);
        ActivationCodeActivity code = Robolectric.buildActivity(ActivationCodeActivity.class, codeIntent).setup().get();
        // The passcode is read from what the backend last issued for this number, so the test
        // needs no fixed code.
        type(code, R.id.activationCodeEdit, backend.lastPasscode(OWNER_MOBILE));
        code.findViewById(R.id.checkBtn).performClick();

        assertEquals(MainNavActivity.class.getName(), name(waitForStart(code)));
        User user = UserAuth.getInstance().getUser();
        assertEquals(OWNER_MOBILE, user.sMobileNumber);
        assertEquals(codeIntent.getStringExtra("sAccessToken"), user.sAccessToken);
        // The stored token is accepted by the server, since users/profile answers with a Success
        // object.
        assertTrue(post("users/profile", user.sAccessToken, "{}").has("Success"));
    }

    @Test
    public void resendTheCode() throws Exception {
        // Logs in through the API alone to get an access token, skipping the login and confirm
        // screens.
        String token = post("users/login", null, "{\"s_mobile_number\":\"" + OWNER_MOBILE + "\"}").getAsJsonObject("Success")
                .getAsJsonArray("resultObject").get(0).getAsJsonObject().get("s_access_token").getAsString();
        ActivationCodeActivity code = Robolectric.buildActivity(ActivationCodeActivity.class,
                new Intent().putExtra("sAccessToken", token)).setup().get();
        // The toast is waited for because it shows only after the resend request has been
        // answered.
        code.findViewById(R.id.resendBtn).performClick();
        waitFor(() -> "The code was sent again".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registerANewAccount() throws Exception {
        RegisterActivity reg = openRegister();
        pick(reg, R.id.addAvatarLy);
        type(reg, R.id.nameEdit, "Ali Test");
        type(reg, R.id.idNumberEdit, "1012345678");
        type(reg, R.id.mobileNumEdit, NEW_MOBILE);
        type(reg, R.id.emailEdit, "ali@example.com");
        ((Spinner) reg.findViewById(R.id.countrySP)).setSelection(1);
        Spinner city = reg.findViewById(R.id.citySP);
        waitFor(() -> city.getAdapter() != null && city.getAdapter().getCount() == 3);
        // City index 2 is stored as fk_i_city_id 2, and gender index 1 as i_gender 1, as the
        // assertions below check.
        city.setSelection(2);
        ((Spinner) reg.findViewById(R.id.genderSP)).setSelection(1);
        reg.findViewById(R.id.dateBirthEdit).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's month is zero-based, so (1990, 2, 2) is the second of March and is stored
        // as "1990-03-02".
        date.updateDate(1990, 2, 2);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so that work posted by the dialog's button finishes before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
        pick(reg, R.id.imageIdEdit);
        pick(reg, R.id.drivingLicEdit);
        pick(reg, R.id.businessCardEdit);
        // The terms dialog's ok button also ticks the agree box.
        reg.findViewById(R.id.termsTV).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        assertTrue(((CheckBox) reg.findViewById(R.id.isAgreeCB)).isChecked());
        type(reg, R.id.emailEdit, "owner@example.com");
        reg.findViewById(R.id.confirmLy).performClick();
        waitFor(() -> "This email is already registered".equals(ShadowToast.getTextOfLatestToast()));
        type(reg, R.id.emailEdit, "ali@example.com");
        reg.findViewById(R.id.confirmLy).performClick();
        assertEquals(LoginActivity.class.getName(), name(waitForStart(reg)));
        // Row 0 is the owner, so the new account is row 1.
        JsonObject user = backend.rows("users").get(1).getAsJsonObject();
        assertEquals(NEW_MOBILE, user.get("s_mobile_number").getAsString());
        assertEquals(2, user.get("fk_i_city_id").getAsInt());
        assertEquals(1, user.get("i_gender").getAsInt());
        assertEquals("1990-03-02", user.get("dt_birthdate").getAsString());
        assertTrue(user.has("s_work_licence_image"));
    }

    @Test
    public void browseAsGuest() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.guestLy).performClick();
        Intent start = nextStarted(login);
        assertEquals(MainNavActivity.class.getName(), name(start));
        MainNavActivity main = Robolectric.buildActivity(MainNavActivity.class, start).setup().get();
        assertEquals(3, drawerRows(main).getAdapter().getItemCount());
        RecyclerView categories = main.findViewById(R.id.catRV);
        waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 2);
    }

    @Test
    public void drawerSectionsBackAndDeviceToken() throws Exception {
        signIn(OWNER_MOBILE);
        // The push token handed to the service ends up in the owner's server row once the main
        // screen is open.
        MyFirebaseMessagingService firebase = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        firebase.onNewToken("t-1");
        MainNavActivity main = openMain();
        waitFor(() -> "t-1".equals(ownerPnsToken()));
        assertEquals(9, drawerRows(main).getAdapter().getItemCount());
        assertFillsTheList(drawerRows(main));
        // Drawer row 1 opens the car tabs and row 2 the orders on the owner's cars.
        assertTrue(drawer(main, 1) instanceof MyCarFragment);
        assertTrue(drawer(main, 2) instanceof RentingMyCarFragment);
        // Back from a section returns to the home fragment instead of closing the main screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        assertFalse(main.isFinishing());

        // A second token replaces the first in the row after the main screen opens again.
        firebase.onNewToken("t-2");
        openMain();
        waitFor(() -> "t-2".equals(ownerPnsToken()));
    }

    @Test
    public void sectionsLeftBeforeTheirListFailsShowNothing() throws Exception {
        signIn(OWNER_MOBILE);
        // The socket is never accepted from, so connections wait in its backlog of 50 and no
        // request gets an answer while it is open.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // baseUrl reads this property each time a client is built, so every client built from
            // now on targets the silent port.
            System.setProperty("motor.api.url", "http://127.0.0.1:" + silent.getLocalPort() + "/api/");
            MainNavActivity main = openMain();
            ViewPager myCarTabs = drawer(main, 1).getView().findViewById(R.id.viewPager);
            // The last tab is the bills, so selecting it starts that tab's request as well.
            myCarTabs.setCurrentItem(myCarTabs.getAdapter().getCount() - 1);
            // Leaves each section, then ends on home (row 0) while every request is still waiting.
            // The test passes if none of the late failures crashes a section that has already
            // gone.
            for (int section : new int[]{2, 3, 4, 5, 6, 0})
                drawer(main, section);
        }
        // Closing the socket resets the waiting requests, whose answers now reach sections that have left.
        idleFor(1000);
    }

    /**
     * Null until a token has been saved, since until then the row has no pns_token key.
     */
    private String ownerPnsToken() {
        JsonObject owner = backend.rows("users").get(0).getAsJsonObject();
        return owner.has("pns_token") ? owner.get("pns_token").getAsString() : null;
    }

    @Test
    public void logOut() throws Exception {
        String token = signIn(OWNER_MOBILE).get("s_access_token").getAsString();
        MainNavActivity main = openMain();
        // Row 8 asks for confirmation first, and its positive button logs out.
        drawer(main, 8);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), name(waitForStart(main)));
        // Logging out clears the stored user, and the server then refuses the old token.
        assertNull(UserAuth.getInstance().getUser());
        assertTrue(post("users/profile", token, "{}").has("Error"));
    }

    @Test
    public void myAccountUpdatesTheName() throws Exception {
        String token = signIn(OWNER_MOBILE).get("s_access_token").getAsString();
        MainNavActivity main = openMain();
        // Row 6 is the account form. It loads the owner's saved city, id 1, after the country's
        // cities arrive.
        drawer(main, 6);
        Spinner city = main.findViewById(R.id.citySP);
        waitFor(() -> city.getSelectedItem() != null && Integer.valueOf(1).equals(((ConstantData) city.getSelectedItem()).pkIId));
        Spinner country = main.findViewById(R.id.countrySP);
        idleFor(500); // the spinner may have asked for the cities twice
        // Country index 3 has no cities, so the city spinner loses its adapter and confirm stops
        // with the select_city toast before any request is sent.
        country.setSelection(3);
        waitFor(() -> city.getAdapter() == null);
        main.findViewById(R.id.confirmLy).performClick();
        assertEquals(main.getString(R.string.select_city), ShadowToast.getTextOfLatestToast());
        country.setSelection(1);
        waitFor(() -> city.getSelectedItem() != null && Integer.valueOf(1).equals(((ConstantData) city.getSelectedItem()).pkIId));
        EditText name = main.findViewById(R.id.nameEdit), email = main.findViewById(R.id.emailEdit);
        assertEquals("Saad Owner", name.getText().toString());
        name.setText("Saad Renamed");

        register(NEW_MOBILE, "used@example.com");
        email.setText("used@example.com");
        main.findViewById(R.id.confirmLy).performClick();
        // After the refusal, neither the name nor the email in the owner's row has changed.
        waitFor(() -> "This email is already registered".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject row = backend.rows("users").get(0).getAsJsonObject();
        assertEquals("Saad Owner", row.get("s_fullname").getAsString());
        assertEquals("owner@example.com", row.get("email").getAsString());

        email.setText("owner@example.com");
        main.findViewById(R.id.confirmLy).performClick();
        waitFor(() -> "Your profile was updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Saad Renamed", backend.rows("users").get(0).getAsJsonObject().get("s_fullname").getAsString());
        // The stored user takes the new name yet keeps the access token it had from sign-in.
        User stored = UserAuth.getInstance().getUser();
        assertEquals("Saad Renamed", stored.sFullname);
        assertEquals(token, stored.sAccessToken);
    }

    @Test
    public void notificationsListTheOrderEvents() throws Exception {
        // A second account orders car 1 through the API. The owner is then signed in, and an event
        // for that order is expected in the owner's list.
        register(NEW_MOBILE, "tenant@example.com");
        String tenant = signIn(NEW_MOBILE).get("s_access_token").getAsString();
        post("orders/add", tenant, "{\"i_car_id\":1,\"i_rent_type\":2,\"i_count\":2,\"dt_from_date\":\"2030-01-01\"}");
        signIn(OWNER_MOBILE);
        MainNavActivity main = openMain();
        drawer(main, 5);
        RecyclerView list = main.findViewById(R.id.notificationsRV);
        waitFor(() -> list.getAdapter() != null);
        // Exactly one entry, the new order.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("New rent order", text(row(list, 0).findViewById(R.id.msgTxt)));
        assertFillsTheList(list);
    }

    @Test
    public void contactUsOpensAnEmail() {
        // Signed out here, so the guest drawer's row 1 is contact us.
        MainNavActivity main = openContactUs();
        type(main, R.id.nameEdit, "Ali");
        type(main, R.id.telNumEdit, NEW_MOBILE);
        ((Spinner) main.findViewById(R.id.typeSP)).setSelection(2);
        type(main, R.id.msgEdit, "Hello");
        main.findViewById(R.id.sendBtn).performClick();
        // Send starts a chooser wrapping a SENDTO mailto intent addressed to the customer_email
        // resource, with the message in the body text.
        Intent chooser = nextStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(main.getString(R.string.customer_email), mail.getData().getSchemeSpecificPart());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Hello"));
    }

    @Test
    public void pushMessagePostsANotification() throws Exception {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // A data message with title, message and type posts one notification titled from the data.
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("title", "Order 1")
                .addData("message", "Your order was accepted").addData("type", "2").build());
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Order 1", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        Thread.sleep(1000);
        // This message has no type, yet it is posted next to the first one rather than in its
        // place, so two notifications are found.
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("title", "Order 2").addData("message", "Ended").build());
        posted = shadowOf(manager).getAllNotifications();
        assertEquals(2, posted.size());
        // Sending each content intent checks that a tap on either notification can be delivered,
        // with a type or without.
        for (Notification notification : posted)
            notification.contentIntent.send();
    }

    @Test
    public void bootStartsTheMessagingService() {
        Application app = RuntimeEnvironment.getApplication();
        // The boot broadcast starts the messaging service.
        new OnBootBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(MyFirebaseMessagingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void loginChecksTheNumber() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View button = login.findViewById(R.id.loginBtn);
        // An empty number and a six-digit one both give invalid_mobile. Ten digits with the wrong
        // start give the start message, and no screen is ever started.
        expect(login, button, R.string.invalid_mobile);
        type(login, R.id.mobileNumEdit, "051234");
        expect(login, button, R.string.invalid_mobile);
        type(login, R.id.mobileNumEdit, "1234567890");
        expect(login, button, R.string.the_mobile_number_should_start_at);
        assertNull(nextStarted(login));
    }

    @Test
    public void registerChecksTheFormInOrder() throws Exception {
        RegisterActivity reg = openRegister();
        View confirm = reg.findViewById(R.id.confirmLy);
        // Each click shows the first check that fails: avatar, name, id number, number length,
        // number start, email, country, then city.
        expect(reg, confirm, R.string.select_avatar_image);
        pick(reg, R.id.addAvatarLy);
        expect(reg, confirm, R.string.enter_full_name);
        type(reg, R.id.nameEdit, "Ali Test");
        expect(reg, confirm, R.string.enter_id_number);
        type(reg, R.id.idNumberEdit, "1012345678");
        type(reg, R.id.mobileNumEdit, "05123");
        expect(reg, confirm, R.string.invalid_mobile);
        type(reg, R.id.mobileNumEdit, "1512345678");
        expect(reg, confirm, R.string.the_mobile_number_should_start_at);
        type(reg, R.id.mobileNumEdit, NEW_MOBILE);
        type(reg, R.id.emailEdit, "ali@");
        expect(reg, confirm, R.string.invalid_email_address);
        type(reg, R.id.emailEdit, "ali@example.com");
        expect(reg, confirm, R.string.select_country);
        Spinner country = reg.findViewById(R.id.countrySP), city = reg.findViewById(R.id.citySP);
        country.setSelection(1);
        waitFor(() -> city.getAdapter() != null);
        city.setSelection(1);
        // Switching to a country without cities clears the city list, so the city picked before no
        // longer counts.
        country.setSelection(3);
        waitFor(() -> city.getAdapter() == null);
        expect(reg, confirm, R.string.select_city);
        // No check passed, so only the owner's row exists.
        assertEquals(1, backend.rows("users").size());
    }

    @Test
    public void contactUsChecksTheInput() {
        MainNavActivity main = openContactUs();
        View send = main.findViewById(R.id.sendBtn);
        // The checks run in order: name, phone length, phone start, type, then message. None of
        // them starts the mail chooser.
        expect(main, send, R.string.enter_full_name);
        type(main, R.id.nameEdit, "Ali");
        type(main, R.id.telNumEdit, "05123");
        expect(main, send, R.string.invalid_mobile);
        type(main, R.id.telNumEdit, "1512345678");
        expect(main, send, R.string.the_mobile_number_should_start_at);
        type(main, R.id.telNumEdit, NEW_MOBILE);
        expect(main, send, R.string.select_type);
        ((Spinner) main.findViewById(R.id.typeSP)).setSelection(1);
        expect(main, send, R.string.enter_msg);
        assertNull(nextStarted(main));
    }

    /** Runs the main looper for a while, so that answers on their way arrive. */
    private static void idleFor(int millis) throws InterruptedException {
        // Runs millis / 10 ticks of a 10 ms sleep followed by the main looper, so 1000 gives 100
        // ticks, about a second. Any remainder below 10 is dropped.
        for (int tick = 0; tick < millis / 10; tick++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static MainNavActivity openMain() {
        // Built without extras, so whether the user is signed in comes from UserAuth alone.
        return Robolectric.buildActivity(MainNavActivity.class).setup().get();
    }

    /** A guest's drawer row 1. */
    private static MainNavActivity openContactUs() {
        MainNavActivity main = openMain();
        drawer(main, 1);
        return main;
    }

    private static RegisterActivity openRegister() {
        // Granted in advance, so the image picks can start without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Spinner country = reg.findViewById(R.id.countrySP);
        // The form is usable only once the four countries have arrived from the server.
        waitFor(() -> country.getAdapter() != null && country.getAdapter().getCount() == 4);
        return reg;
    }

    private static RecyclerView drawerRows(MainNavActivity main) {
        // The drawer fragment's root view is the RecyclerView of its rows.
        return (RecyclerView) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
    }

    /** Taps the view that opens the image picker and answers it with a small image file. */
    private static void pick(Activity activity, int viewId) throws Exception {
        activity.findViewById(viewId).performClick();
        File image = imageFile();
        // The picker was started for a result. The assertion below also takes it off the plain
        // started list, so a later nextStarted sees the following screen instead of the picker.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(picker, nextStarted(activity));
        // Answers the picker with RESULT_OK and the file's uri, as a gallery pick would.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    private static void expect(Activity activity, View button, int message) {
        button.performClick();
        // Compares only the latest toast, so the click must show its toast before returning.
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
    }

    private static Intent nextStarted(Activity activity) {
        // Removes the intent it returns from the queue, and returns null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Intent waitForStart(Activity activity) {
        // The array keeps the intent once it has been taken, since asking again would find the
        // queue empty.
        Intent[] started = new Intent[1];
        waitFor(() -> started[0] != null || (started[0] = nextStarted(activity)) != null);
        return started[0];
    }

    private static String name(Intent intent) {
        return intent.getComponent().getClassName();
    }
}
