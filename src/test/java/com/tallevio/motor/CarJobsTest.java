/*
 * Drives the car owner's screens end to end against each test's fresh backend. The tests cover
 * adding a car with images, spinner choices, prices and a map location, then paying its
 * subscription; listing the owner's cars and editing one; and listing subscription bills and
 * opening one. Each test signs the seeded owner in first, so the screens act for that user. Each
 * test then checks both the views and the rows the backend stored. The static helpers below pick
 * spinner items, answer the image picker and click list rows, idling the main looper or waiting so
 * the app's asynchronous loads finish before the next step.
 */
package com.tallevio.motor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.tallevio.motor.activity.AddCarActivity;
import com.tallevio.motor.activity.BillDetailsActivity;
import com.tallevio.motor.activity.EditCarActivity;
import com.tallevio.motor.activity.MainNavActivity;
import com.tallevio.motor.dialog.PaymentDialog;
import com.tallevio.motor.fragment.MyCarFragment;
import com.tallevio.motor.model.ConstantModel.ConstantData;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The backend starts with the two seeded cars of OWNER_MOBILE, so a car added in a test lands at
 * index 2 of the cars rows.
 */
public class CarJobsTest extends AppTestBase {

    @Test
    public void addCarThenPaySubscription() throws Exception {
        // Signing in comes before the screen is built, so the stored user is already in place when
        // the screen starts.
        signIn(OWNER_MOBILE);
        AddCarActivity activity = openAddCar();
        // Two picked files, later expected as two entries in the stored car's files.
        pickImages(activity, 2);
        // A parent spinner names the dependent spinner whose list must load before going on; the
        // leaf choices pass 0 and are not waited on.
        select(activity, R.id.mainCatSP, 1, R.id.subCatSP);
        select(activity, R.id.subCatSP, 2, 0);
        select(activity, R.id.countrySP, 1, R.id.citySP);
        select(activity, R.id.citySP, 2, 0);
        select(activity, R.id.typeSP, 1, R.id.modelSP);
        // Type position 3 is expected to empty the model list, so the next step waits for the
        // model spinner's adapter to become null; the type is then set back to 1 so the model list
        // loads again before a model is picked.
        select(activity, R.id.typeSP, 3, 0);
        waitFor(() -> ((Spinner) activity.findViewById(R.id.modelSP)).getAdapter() == null);
        select(activity, R.id.typeSP, 1, R.id.modelSP);
        // Position 1 of each remaining list; none of them feeds another spinner.
        for (int id : new int[]{R.id.modelSP, R.id.yearSP, R.id.gearTypeSP, R.id.fuelTypeSP})
            select(activity, id, 1, 0);
        type(activity, R.id.numSeatsEdit, "5");
        type(activity, R.id.pricePerHourEdit, "50");
        type(activity, R.id.pricePerDayEdit, "200");
        type(activity, R.id.pricePerMonthEdit, "4000");
        type(activity, R.id.notesEdit, "clean");
        ((CheckBox) activity.findViewById(R.id.perDayCB)).performClick();
        ((CheckBox) activity.findViewById(R.id.perMonthCB)).performClick();
        ((CheckBox) activity.findViewById(R.id.noCB)).performClick();
        // The location row starts a screen for a result, and the test answers it directly with
        // coordinates and an address.
        activity.findViewById(R.id.locationLy).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("latitude", 21.5).putExtra("longitude", 39.2).putExtra("address", "Jeddah"));
        assertEquals("Jeddah", ((TextView) activity.findViewById(R.id.locationTxt)).getText().toString());

        // Saving stores the car and then shows the payment dialog, so the stored row can be
        // checked while the dialog is still up.
        activity.findViewById(R.id.addLy).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PaymentDialog);
        // Index 2 is the new car, after the two seeded ones; the rent type "2,3" follows from the
        // per-day and per-month boxes ticked above.
        JsonObject car = backend.rows("cars").get(2).getAsJsonObject();
        assertEquals(2, car.get("fk_i_sub_class_id").getAsInt());
        assertEquals(200, car.get("d_price_per_day").getAsInt());
        assertEquals("2,3", car.get("s_rent_type").getAsString());
        assertEquals(2, car.getAsJsonArray("files").size());

        Dialog payment = ShadowDialog.getLatestDialog();
        // The price shown in the dialog is the same 250 that the invoice later records.
        assertEquals("250 " + activity.getString(R.string.currency), text(payment.findViewById(R.id.priceTxt)));
        payment.findViewById(R.id.visaRB).performClick();
        payment.findViewById(R.id.paymentBtn).performClick();
        // With payments disabled, the backend refuses, and the app is expected to keep both the
        // dialog and the add screen open so the same dialog can be retried.
        waitFor(() -> "payment is not available".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(payment.isShowing());
        assertFalse(activity.isFinishing());

        // Once payments are enabled, the same button succeeds: the dialog closes and the add
        // screen finishes.
        backend.paymentEnabled = true;
        payment.findViewById(R.id.paymentBtn).performClick();
        waitFor(activity::isFinishing);
        assertFalse(payment.isShowing());
        JsonObject invoice = backend.rows("invoices").get(0).getAsJsonObject();
        assertEquals(car.get("pk_i_id").getAsInt(), invoice.get("fk_i_car_id").getAsInt());
        assertEquals(250, invoice.get("i_amount").getAsInt());
        // Payment type 2 follows from choosing the Visa button; the bills test below posts type 1
        // directly instead.
        assertEquals(2, invoice.get("i_payment_type").getAsInt());
    }

    @Test
    public void myCarsListAndEditCar() throws Exception {
        signIn(OWNER_MOBILE);
        View myCars = openMyCars();
        RecyclerView cars = myCars.findViewById(R.id.carRV);
        // The adapter is set only after the owner's cars have loaded; both seeded cars belong to
        // this owner.
        waitFor(() -> cars.getAdapter() != null);
        assertEquals(2, cars.getAdapter().getItemCount());

        Activity nav = (Activity) myCars.getContext();
        // The intent must be read from the activity that hosts the list, which is why the list
        // view's context is cast to it.
        Intent edit = clickRow(nav, cars, 0);
        assertEquals(EditCarActivity.class.getName(), edit.getComponent().getClassName());
        EditCarActivity activity = Robolectric.buildActivity(EditCarActivity.class, edit).setup().get();
        // The edit screen fills its spinners from separately loaded lists and then selects the
        // car's stored values. The test therefore waits until three of them show id 1 before
        // reading the rest.
        waitFor(() -> selectedId(activity, R.id.fuelTypeSP) == 1 && selectedId(activity, R.id.citySP) == 1
                && selectedId(activity, R.id.subCatSP) == 1);
        assertEquals(3, selectedId(activity, R.id.modelSP));
        assertEquals("120", text(activity.findViewById(R.id.pricePerDayEdit)));

        type(activity, R.id.pricePerDayEdit, "220");
        type(activity, R.id.numSeatsEdit, "7");
        activity.findViewById(R.id.addLy).performClick();
        waitFor(activity::isFinishing);
        assertEquals("Your car was updated", ShadowToast.getTextOfLatestToast());
        // Backend row 1 is the car that list row 0 opened. Its model is expected to stay 3, even
        // though only the price and seats changed.
        JsonObject car = backend.rows("cars").get(1).getAsJsonObject();
        assertEquals(220, car.get("d_price_per_day").getAsInt());
        assertEquals(7, car.get("i_seats_count").getAsInt());
        assertEquals(3, car.get("fk_i_model_id").getAsInt());
    }

    @Test
    public void subscriptionBillsAndBillDetails() throws Exception {
        String token = signIn(OWNER_MOBILE).get("s_access_token").getAsString();
        // A car added through the backend and paid with payment type 1 directly gives exactly one
        // bill.
        int carId = addCarWithTwoImages(token);
        backend.paymentEnabled = true;
        post("cars/payment", token, "{\"i_car_id\":" + carId + ",\"i_payment_type\":1}");

        View myCars = openMyCars();
        TabLayout tabs = myCars.findViewById(R.id.tabs);
        // The bills sit in the last tab; idling lets that tab's page build before its list is
        // looked up.
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView bills = myCars.findViewById(R.id.billsRV);
        waitFor(() -> bills.getAdapter() != null);
        assertEquals(1, bills.getAdapter().getItemCount());

        Intent details = clickRow((Activity) myCars.getContext(), bills, 0);
        BillDetailsActivity activity = Robolectric.buildActivity(BillDetailsActivity.class, details).setup().get();
        // The invoice number is 1 because this is the first invoice in a fresh backend; the car
        // number shows the car's id.
        assertEquals("1", text(activity.findViewById(R.id.invoiceNumberTxt)));
        assertEquals("100 " + activity.getString(R.string.currency), text(activity.findViewById(R.id.billValueTxt)));
        assertEquals("Toyota", text(activity.findViewById(R.id.typeNameTxt)));
        assertEquals(carId + "", text(activity.findViewById(R.id.carNumberTxt)));
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(0, pager.getCurrentItem());
        // The two-image pager is expected to move on by itself once three seconds of main-looper
        // time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, pager.getCurrentItem());
    }

    /** AddCarActivity with the picker's permissions granted, once its startup lists have loaded. */
    static AddCarActivity openAddCar() {
        // Granted before the activity is built, so the later picker click does not depend on a
        // permission answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        AddCarActivity activity = Robolectric.buildActivity(AddCarActivity.class).setup().get();
        waitFor(() -> ((Spinner) activity.findViewById(R.id.fuelTypeSP)).getAdapter() != null);
        return activity;
    }

    /** Opens the image picker and answers it with that many small files. */
    static void pickImages(AddCarActivity activity, int count) throws Exception {
        activity.findViewById(R.id.addImagesLy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is expected to be a get-content request, which the test answers itself
        // instead of running a real picker.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // All picked files share one ClipData: the first item creates it and later items are added
        // to it; with a count of 0 the result carries no clip data.
        ClipData clip = null;
        for (int i = 0; i < count; i++) {
            ClipData.Item item = new ClipData.Item(Uri.fromFile(imageFile()));
            if (clip == null)
                clip = new ClipData("images", new String[]{"image/png"}, item);
            else
                clip.addItem(item);
        }
        Intent result = new Intent();
        result.setClipData(clip);
        // The result is delivered with the same intent that was started, and idling then lets the
        // screen process the files.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a spinner item; with a dependent spinner id, waits for that spinner's list to load. */
    static void select(Activity activity, int spinner, int position, int dependent) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position, false);
        // Idling runs the spinner's selection listener, which may start a dependent load; the
        // false argument to setSelection turns off the animation.
        shadowOf(Looper.getMainLooper()).idle();
        // A dependent of 0 means none; generated view ids are never 0.
        if (dependent != 0)
            waitFor(() -> ((Spinner) activity.findViewById(dependent)).getAdapter() != null);
    }

    private static int selectedId(Activity activity, int spinner) {
        ConstantData data = (ConstantData) ((Spinner) activity.findViewById(spinner)).getSelectedItem();
        // Returns -1 while nothing is selected, so waits can poll before the spinner's list has
        // loaded.
        return data == null ? -1 : data.pkIId;
    }

    /** MainNavActivity's drawer row 1, the signed-in owner's cars; returns MyCarFragment's view. */
    private static View openMyCars() {
        // A fresh main screen for the owner signed in just before.
        MainNavActivity nav = Robolectric.buildActivity(MainNavActivity.class).setup().get();
        Fragment fragment = drawer(nav, 1);
        assertTrue(fragment instanceof MyCarFragment);
        return fragment.getView();
    }

    /** Clicks a list row once it is laid out; returns the activity it starts. */
    private static Intent clickRow(Activity activity, RecyclerView list, int position) {
        // A row exists only after the adapter has data and the list is laid out; the started
        // intent is read from the activity passed in, so that activity must be the one hosting the
        // list.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }
}
