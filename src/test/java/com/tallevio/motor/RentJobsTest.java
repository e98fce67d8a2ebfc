/*
 * Exercises the renting side of the app against each test's fresh backend. It covers choosing a
 * location; browsing classes, sub-classes and filtered car lists; car details and favourites; and
 * an order's life from the tenant placing and editing it, through the owner's status steps and the
 * delivery code, to ratings and rejection. Setup that is not under test, such as placing orders or
 * moving statuses, goes straight to the backend through post, while the step under test is clicked
 * through the real screen. The app acts for whoever signed in last, so the tests order their
 * sign-ins on purpose. The helpers at the end open screens with extras, wait for lists and toasts,
 * and read orders back from the backend.
 */
package com.tallevio.motor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tallevio.motor.activity.CarDetailsActivity;
import com.tallevio.motor.activity.CarsActivity;
import com.tallevio.motor.activity.DetailsRentOrderActivity;
import com.tallevio.motor.activity.FilterCarsActivity;
import com.tallevio.motor.activity.MainNavActivity;
import com.tallevio.motor.activity.NewRentOrderActivity;
import com.tallevio.motor.activity.OrderNowActivity;
import com.tallevio.motor.activity.RejectOrderActivity;
import com.tallevio.motor.activity.SelectLocationActivity;
import com.tallevio.motor.activity.SubCategoriesActivity;
import com.tallevio.motor.classes.UserAuth;
import com.tallevio.motor.classes.YourLocation;
import com.tallevio.motor.dialog.RateCarOwnerDialog;
import com.tallevio.motor.dialog.RateCustomerCarDialog;
import com.tallevio.motor.dialog.RatingFromOwnerDialog;
import com.tallevio.motor.model.CarModel.CarData;
import com.tallevio.motor.model.ConstantModel.ConstantData;
import com.tallevio.motor.model.OrderModel.OrderData;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Browsing, ordering and the order steps of tenant and owner, through the app's screens. */
public class RentJobsTest extends AppTestBase {

    /**
     * Registered by tenantToken in each test that needs a tenant, against that test's fresh
     * backend.
     */
    private static final String TENANT_MOBILE = "0511111111";
    /**
     * The toast text expected when the backend refuses a status step.
     */
    private static final String NOT_ALLOWED = "This status change is not allowed";

    @Test
    public void selectLocationStoresTheChosenCity() {
        // No extra is passed; the screen loads its country list by itself.
        SelectLocationActivity screen = open(SelectLocationActivity.class, null, null);
        Spinner country = screen.findViewById(R.id.countrySP), city = screen.findViewById(R.id.citySP);
        // Counts of 4 and 3 are the loaded sizes of the country list and of the chosen country's
        // city list; waiting for them shows that each list has arrived.
        waitFor(() -> country.getCount() == 4);
        country.setSelection(1);
        waitFor(() -> city.getCount() == 3);
        // Country position 1 followed by city position 2 yields the stored city with id 2, Jeddah.
        city.setSelection(2);
        screen.findViewById(R.id.okBtn).performClick();

        assertTrue(screen.isFinishing());
        YourLocation stored = UserAuth.getInstance().getYourLocation();
        assertEquals(Integer.valueOf(2), stored.getCity().pkIId);
        assertEquals("Jeddah", stored.getCity().sName);

        // In the second pass, the stored location gains an address and a latitude. The reopened
        // screen is expected to preselect city 2 and to keep both values when OK is pressed.
        stored.setAddress("Tahlia Street");
        stored.setLat(21.54);
        UserAuth.getInstance().setYourLocation(stored);
        SelectLocationActivity again = open(SelectLocationActivity.class, null, null);
        Spinner storedCity = again.findViewById(R.id.citySP);
        // The reopened screen reloads its lists, so the test waits until the preselected city has
        // actually appeared.
        waitFor(() -> storedCity.getSelectedItem() != null && Integer.valueOf(2).equals(((ConstantData) storedCity.getSelectedItem()).pkIId));
        again.findViewById(R.id.okBtn).performClick();
        assertTrue(again.isFinishing());
        assertEquals("Tahlia Street", UserAuth.getInstance().getYourLocation().getAddress());
        assertEquals(21.54, UserAuth.getInstance().getYourLocation().getLat(), 0);
    }

    @Test
    public void classesLeadToSubClassesAndTheirCars() {
        MainNavActivity main = Robolectric.buildActivity(MainNavActivity.class).setup().get();
        RecyclerView classes = main.findViewById(R.id.catRV);
        // count reads 0 until an adapter exists, so this waits for both classes to load.
        waitFor(() -> count(classes) == 2);
        assertFillsTheList(classes);
        row(classes, 0).performClick();

        SubCategoriesActivity subs = open(shadowOf(main).getNextStartedActivity(), SubCategoriesActivity.class);
        RecyclerView subList = subs.findViewById(R.id.subCatRV);
        waitFor(() -> count(subList) == 2);
        assertEquals("Economy", text(row(subList, 0).findViewById(R.id.nameTxt)));
        // Economy's count of 2 matches the two cars that the next list shows.
        assertEquals("2", text(row(subList, 0).findViewById(R.id.countTxt)));
        assertEquals("0", text(row(subList, 1).findViewById(R.id.countTxt)));
        row(subList, 0).performClick();

        CarsActivity cars = open(shadowOf(subs).getNextStartedActivity(), CarsActivity.class);
        RecyclerView carList = cars.findViewById(R.id.carsRV);
        // The car list is opened from the intent the sub-class row started, so the chosen
        // sub-class travels in its extras.
        waitFor(() -> count(carList) == 2);
        assertFillsTheList(carList);
    }

    @Test
    public void filterByRentTypeOrDriverKeepsOnlyTheMatchingCar() {
        // Built by hand instead of being taken from the sub-class list: id 1, parent 1.
        ConstantData economy = new ConstantData(1, "Economy");
        economy.fkIParentId = 1;
        CarsActivity cars = open(CarsActivity.class, "catObj", economy);
        RecyclerView list = cars.findViewById(R.id.carsRV);
        waitFor(() -> count(list) == 2);

        // Per-hour alone leaves one of the two Economy cars, the Camry.
        filter(cars, screen -> ((CheckBox) screen.findViewById(R.id.perHourCB)).setChecked(true));
        assertEquals(1, count(list));
        assertEquals("Camry", text(row(list, 0).findViewById(R.id.nameTxt)));

        // Ticking dependsRequest is expected to untick noCB, so the two driver boxes exclude each
        // other; the result is again the Camry alone.
        filter(cars, screen -> {
            CheckBox no = screen.findViewById(R.id.noCB);
            no.setChecked(true);
            ((CheckBox) screen.findViewById(R.id.dependsRequestCB)).setChecked(true);
            assertFalse(no.isChecked());
        });
        assertEquals(1, count(list));
        assertEquals("Camry", text(row(list, 0).findViewById(R.id.nameTxt)));
    }

    @Test
    public void carDetailsShowTheCarAndToggleTheFavourite() throws Exception {
        // The owner adds a car with two images; the tenant then signs in last and becomes the
        // app's user.
        int carId = addCarWithTwoImages(token(signIn(OWNER_MOBILE)));
        String tenant = tenantToken();
        // One order with one comment (rate 4, type 1) gives the details screen exactly the one
        // comment that detailsLoaded waits for.
        post("orders/comment", tenant, "{\"i_order_id\":" + order(tenant, carId)
                + ",\"s_comment\":\"Very clean\",\"d_rate\":4,\"i_type\":1}");
        // The extra carries only ids, so the type name, notes and owner name checked below must
        // come from the screen's own load.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarDetailsActivity.class)
                .putExtra("carObj", new Gson().fromJson("{\"pk_i_id\":" + carId
                        + ",\"fk_i_class_id\":1,\"fk_i_sub_class_id\":1}", CarData.class));

        CarDetailsActivity details = detailsLoaded(intent);
        assertEquals(2, ((ViewPager) details.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals("Toyota", text(details.findViewById(R.id.typeNameTxt)));
        assertEquals("With photos", text(details.findViewById(R.id.notesTxt)));
        assertEquals("Saad Owner", text(details.findViewById(R.id.ownerNameTxt)));
        // The no-comments text is hidden because one comment loaded.
        assertEquals(View.GONE, details.findViewById(R.id.noCommentsTxt).getVisibility());

        // Toggling the favourite finishes this screen and starts a new details screen, which the
        // test opens from the started intent and toggles back.
        shadowOf(details).clickMenuItem(R.id.fav);
        waitFor(details::isFinishing);
        toastIs("Added to favourites");
        // The favourite is stored as a backend row, and the second toggle removes it again.
        assertEquals(1, backend.rows("favorites").size());

        CarDetailsActivity again = detailsLoaded(shadowOf(details).getNextStartedActivity());
        shadowOf(again).clickMenuItem(R.id.fav);
        waitFor(again::isFinishing);
        toastIs("Removed from favourites");
        assertEquals(0, backend.rows("favorites").size());
    }

    @Test
    public void favouritesListTheUsersFavouriteCars() throws Exception {
        // Car 2 is favourited through the backend. tenantToken has already made the tenant the
        // app's user, so the favourites section in drawer row 4 shows that car.
        post("cars/favorite", tenantToken(), "{\"i_car_id\":2}");
        MainNavActivity main = drawer(4);
        RecyclerView list = main.findViewById(R.id.carsRV);
        waitFor(() -> count(list) == 1);
        assertEquals("Elantra", text(row(list, 0).findViewById(R.id.nameTxt)));
    }

    @Test
    public void orderNowSendsTheOrderWithItsPrice() throws Exception {
        // Only the sign-in matters here: it makes the tenant the app's user.
        tenantToken();
        OrderNowActivity screen = open(OrderNowActivity.class, "carObj", car(1));
        ((Spinner) screen.findViewById(R.id.typeRentSP)).setSelection(2);
        // Idling lets the rent-type selection take effect; the count field is then not focusable,
        // so the count changes only through the plus button.
        shadowOf(getMainLooper()).idle();
        assertFalse(screen.findViewById(R.id.countEdit).isFocusable());
        // Two taps take the count from 1 to 3; a price of 450 for 3 means 150 per unit for rent
        // type 2.
        screen.findViewById(R.id.plusLy).performClick();
        screen.findViewById(R.id.plusLy).performClick();
        assertEquals("450 " + screen.getString(R.string.currency), text(screen.findViewById(R.id.priceTxt)));
        // Two days ahead, entered through the real date dialog by pickDate.
        LocalDate start = LocalDate.now().plusDays(2);
        pickDate(screen.findViewById(R.id.dateEdit), start);
        ((EditText) screen.findViewById(R.id.notesEdit)).setText("pickup 9am");
        screen.findViewById(R.id.completeOrderLy).performClick();

        waitFor(screen::isFinishing);
        toastIs("Your order was sent to the car owner");
        // The backend is fresh, so index 0 is this order; a new order is expected at status 1,
        // with the rent type equal to the spinner position picked.
        JsonObject order = backend.rows("orders").get(0).getAsJsonObject();
        assertEquals(1, order.get("i_status").getAsInt());
        assertEquals(450, order.get("d_rent_price").getAsInt());
        assertEquals(3, order.get("i_count").getAsInt());
        assertEquals(2, order.get("i_rent_type").getAsInt());
        assertEquals(start.toString(), order.get("dt_from_date").getAsString());
        assertEquals("pickup 9am", order.get("s_note").getAsString());
    }

    @Test
    public void tenantEditsTheOrderThenEndsTheRentAndRates() throws Exception {
        // The owner signs in first only to get a token; the tenant signs in last and so is the
        // app's user for the screens below.
        String owner = token(signIn(OWNER_MOBILE));
        String tenant = tenantToken();
        int id = order(tenant, 1);
        // Drawer row 3 lists the tenant's orders.
        MainNavActivity main = drawer(3);
        RecyclerView list = main.findViewById(R.id.orderRV);
        waitFor(() -> count(list) == 1);
        row(list, 0).performClick();

        // The details screen is opened from the intent the row started, so it receives the order
        // exactly as the list hands it on.
        DetailsRentOrderActivity edit = open(shadowOf(main).getNextStartedActivity(), DetailsRentOrderActivity.class);
        ((Spinner) edit.findViewById(R.id.typeRentSP)).setSelection(3);
        ((EditText) edit.findViewById(R.id.countEdit)).setText("2");
        // The save uses rent type position 3 with a count of 2, both set just above.
        edit.findViewById(R.id.editOrderLy).performClick();
        waitFor(edit::isFinishing);
        toastIs("Your order was updated");
        assertEquals(3, order(id).get("i_rent_type").getAsInt());
        // Rent type 3 with a count of 2 is priced at 6000, that is 3000 per unit.
        assertEquals(6000, order(id).get("d_rent_price").getAsInt());

        // The owner's steps go straight to the backend. The order data is fetched afterwards, so
        // the screen sees the new status and labels its button as ending the rent.
        changeStatus(id, owner, 2, 3, 4, 5);
        DetailsRentOrderActivity end = open(DetailsRentOrderActivity.class, "orderObj", orderData(tenant, id, false));
        assertEquals(end.getString(R.string.expiration_rent), text(end.findViewById(R.id.editOrderTxt)));
        // Ending moves the order to status 6 and sends a delivery code. Two rating dialogs then
        // follow in turn: the car's first and the owner's second.
        end.findViewById(R.id.editOrderLy).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RateCustomerCarDialog);
        assertEquals(6, order(id).get("i_status").getAsInt());
        toastIs("The delivery code was sent: " + backend.lastDeliveryCode(id));
        rate(ShadowDialog.getLatestDialog(), 4, "Nice car");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RateCarOwnerDialog);
        rate(ShadowDialog.getLatestDialog(), 5, "Kind owner");
        waitFor(end::isFinishing);

        // The car rating is stored as comment type 1 and the owner rating as type 2, both tied to
        // this order.
        JsonArray comments = backend.rows("comments");
        assertEquals(2, comments.size());
        assertComment(comments.get(0), 1, 4, id);
        assertComment(comments.get(1), 2, 5, id);
    }

    @Test
    public void ownerTakesTheOrderThroughItsStepsAndRejectsAnother() throws Exception {
        // Both orders are placed by the tenant before the owner signs in last, so the screens act
        // for the owner.
        String tenant = tenantToken();
        int id = order(tenant, 1), other = order(tenant, 2);
        String owner = token(signIn(OWNER_MOBILE));
        // Drawer row 2 lists the owner's orders; as the rows are used here, row 1 is the first
        // order and row 0 is the other.
        MainNavActivity main = drawer(2);
        RecyclerView list = main.findViewById(R.id.orderRV);
        waitFor(() -> count(list) == 2);

        row(list, 1).performClick();
        NewRentOrderActivity accept = open(shadowOf(main).getNextStartedActivity(), NewRentOrderActivity.class);
        // The duration of 4 and the per-day label come from the order helper's count 4 and rent
        // type 2.
        assertEquals("4", text(accept.findViewById(R.id.durationTxt)));
        assertEquals(accept.getString(R.string.per_day_o), text(accept.findViewById(R.id.durationTypeTxt)));
        accept.findViewById(R.id.callLy).performClick();
        // The call row is expected to start an intent whose data is the tenant's number as a tel
        // link.
        assertEquals(Uri.parse("tel:" + TENANT_MOBILE), shadowOf(accept).getNextStartedActivity().getData());
        // Each owner action advances the status by one and finishes the screen. For each next step
        // the screen is opened again with freshly fetched order data, so its button matches the
        // current status.
        ownerAction(accept);
        assertEquals(2, order(id).get("i_status").getAsInt());
        ownerAction(open(NewRentOrderActivity.class, "orderObj", orderData(owner, id, true)));
        assertEquals(3, order(id).get("i_status").getAsInt());
        ownerAction(open(NewRentOrderActivity.class, "orderObj", orderData(owner, id, true)));
        assertEquals(4, order(id).get("i_status").getAsInt());
        ownerAction(open(NewRentOrderActivity.class, "orderObj", orderData(owner, id, true)));
        assertEquals(5, order(id).get("i_status").getAsInt());

        // The tenant's end step, status 6, goes through the backend; the owner then closes the
        // order with the delivery code.
        changeStatus(id, tenant, 6);
        NewRentOrderActivity close = open(NewRentOrderActivity.class, "orderObj", orderData(owner, id, true));
        Dialog code = codeDialog(close);
        ((EditText) code.findViewById(R.id.codeEdit)).setText(backend.lastDeliveryCode(id));
        code.findViewById(R.id.sendBtn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RatingFromOwnerDialog);
        // The correct code moves the order to status 7 and opens the owner's rating of the tenant,
        // which is stored as comment type 2.
        assertEquals(7, order(id).get("i_status").getAsInt());
        rate(ShadowDialog.getLatestDialog(), 3, "Returned on time");
        waitFor(close::isFinishing);
        assertComment(backend.rows("comments").get(0), 2, 3, id);

        // The list loaded when the drawer opened and has not reloaded since, so row 0 is still the
        // second order.
        row(list, 0).performClick();
        NewRentOrderActivity newOrder = open(shadowOf(main).getNextStartedActivity(), NewRentOrderActivity.class);
        newOrder.findViewById(R.id.rejectOrderLy).performClick();
        RejectOrderActivity reject = open(shadowOf(newOrder).getNextStartedActivity(), RejectOrderActivity.class);
        Spinner reasons = reject.findViewById(R.id.reasonsRejectSP);
        // Waits for the reasons list to load before choosing one.
        waitFor(() -> reasons.getCount() == 3);
        // Reason position 1 is stored as refuse reason id 1, and the rejected order is expected at
        // status 8.
        reasons.setSelection(1);
        ((EditText) reject.findViewById(R.id.notesEdit)).setText("Booked that week");
        reject.findViewById(R.id.sendBtn).performClick();
        waitFor(reject::isFinishing);
        assertEquals(8, order(other).get("i_status").getAsInt());
        assertEquals(1, order(other).get("fk_i_refuse_reason_id").getAsInt());
        assertEquals("Booked that week", order(other).get("s_refuse_note").getAsString());
    }

    @Test
    public void statusStepsTheBackendRefusesShowItsError() throws Exception {
        String owner = token(signIn(OWNER_MOBILE));
        String tenant = tenantToken();
        int id = order(tenant, 1);
        // Captured while the order is still new, then left stale as the backend moves the order
        // on.
        OrderData newOrder = orderData(owner, id, true);
        changeStatus(id, owner, 2, 3, 4, 5);
        // Captured at status 5; the tenant then moves the order to 6 through the backend, so this
        // data is one step behind.
        OrderData running = orderData(tenant, id, false);
        changeStatus(id, tenant, 6);

        DetailsRentOrderActivity end = open(DetailsRentOrderActivity.class, "orderObj", running);
        // Ending again from the stale data is refused by the backend, and no rating dialog
        // follows.
        assertEquals(NOT_ALLOWED, toastAfter(() -> end.findViewById(R.id.editOrderLy).performClick()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof RateCustomerCarDialog);

        // tenantToken left the tenant as the app's user; signing the owner in again makes the
        // owner's screens act for the owner.
        signIn(OWNER_MOBILE);
        NewRentOrderActivity close = open(NewRentOrderActivity.class, "orderObj", orderData(owner, id, true));
        Dialog code = codeDialog(close);
        // An empty code gives the enter_code toast straight away, and that toast is read without
        // waiting.
        code.findViewById(R.id.sendBtn).performClick();
        toastIs(close.getString(R.string.enter_code));
        ((EditText) code.findViewById(R.id.codeEdit)).setText("0000".equals(backend.lastDeliveryCode(id)) ? "1111" : "0000");
        // The typed code is whichever of two fixed values differs from the real code, so it is
        // wrong in every run; the dialog stays open.
        assertEquals("The delivery code is wrong", toastAfter(() -> code.findViewById(R.id.sendBtn).performClick()));
        assertTrue(code.isShowing());
        assertFalse(ShadowDialog.getLatestDialog() instanceof RatingFromOwnerDialog);

        // Order data from status 1 asks to accept an order that is already at 6. The backend
        // refuses, and the status and the code confirmation stay unchanged.
        NewRentOrderActivity accept = open(NewRentOrderActivity.class, "orderObj", newOrder);
        assertEquals(NOT_ALLOWED, toastAfter(() -> accept.findViewById(R.id.editOrderLy).performClick()));
        assertFalse(accept.isFinishing());
        assertEquals(6, order(id).get("i_status").getAsInt());
        assertFalse(order(id).get("b_code_confirmed").getAsBoolean());
    }

    @Test
    public void orderNowChecksTypeDateAndNotes() throws Exception {
        tenantToken();
        OrderNowActivity screen = open(OrderNowActivity.class, "carObj", car(1));
        View complete = screen.findViewById(R.id.completeOrderLy);
        // Checks come in order: rent type, then start date, then notes; each toast is read
        // straight after its click.
        complete.performClick();
        toastIs(screen.getString(R.string.select_type_rent));
        ((Spinner) screen.findViewById(R.id.typeRentSP)).setSelection(1);
        complete.performClick();
        toastIs(screen.getString(R.string.enter_the_start_date));
        pickDate(screen.findViewById(R.id.dateEdit), LocalDate.now().plusDays(1));
        complete.performClick();
        toastIs(screen.getString(R.string.enter_notes));
        // Idling lets pending work run; afterwards the screen must still be open and no order may
        // be stored.
        shadowOf(getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        assertEquals(0, backend.rows("orders").size());
    }

    @Test
    public void editOrderChecksTypeCountAndDate() throws Exception {
        String tenant = tenantToken();
        int id = order(tenant, 1);
        // The order is placed with count 4 and rent type 2, the values that must still be stored
        // after every failed save.
        DetailsRentOrderActivity edit = open(DetailsRentOrderActivity.class, "orderObj", orderData(tenant, id, false));
        Spinner type = edit.findViewById(R.id.typeRentSP);
        EditText count = edit.findViewById(R.id.countEdit), start = edit.findViewById(R.id.startDateEdit);
        View save = edit.findViewById(R.id.editOrderLy);

        // Position 0 counts as no rent type chosen.
        type.setSelection(0);
        save.performClick();
        toastIs(edit.getString(R.string.select_type_rent));
        type.setSelection(1);
        count.setText("0");
        save.performClick();
        toastIs(edit.getString(R.string.count_must_be_greater_than_zero));
        count.setText("");
        save.performClick();
        toastIs(edit.getString(R.string.count_must_be_greater_than_zero));
        // A count beyond the int range gets the same toast as 0 and as an empty field.
        count.setText("99999999999");
        save.performClick();
        toastIs(edit.getString(R.string.count_must_be_greater_than_zero));
        count.setText("2");
        start.setText("");
        save.performClick();
        toastIs(edit.getString(R.string.enter_the_start_date));
        // An unreadable date gets its own toast, which is waited for with toastAfter instead of
        // being read at once.
        start.setText("next week");
        assertEquals("The start date is not valid", toastAfter(save::performClick));

        // None of the failed saves changed the order.
        assertFalse(edit.isFinishing());
        assertEquals(4, order(id).get("i_count").getAsInt());
        assertEquals(2, order(id).get("i_rent_type").getAsInt());
    }

    // ---- helpers ----

    private static <T extends Activity> T open(Class<T> type, String key, Serializable extra) {
        // With a null key no extra is added.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (key != null)
            intent.putExtra(key, extra);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static <T extends Activity> T open(Intent started, Class<T> type) {
        // Checks that the started intent targets the expected screen, then builds that screen from
        // the same intent so its extras reach it.
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** Opens the filter from the car list, chooses and searches; waits until the list has reloaded. */
    private static void filter(CarsActivity cars, Consumer<FilterCarsActivity> choose) {
        // The filter is started for a result; that result is handed back to the car list by hand
        // with receiveResult.
        shadowOf(cars).clickMenuItem(R.id.filter);
        Intent filterIntent = shadowOf(cars).getNextStartedActivityForResult().intent;
        FilterCarsActivity filter = open(filterIntent, FilterCarsActivity.class);
        Spinner years = filter.findViewById(R.id.yearManufacturSP);
        // Four year entries show that the filter's lists have loaded before anything is chosen.
        waitFor(() -> years.getCount() == 4);
        choose.accept(filter);
        filter.findViewById(R.id.searchLy).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        shadowOf(cars).receiveResult(filterIntent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        SwipeRefreshLayout refresh = cars.findViewById(R.id.swipeRefresh);
        // The list reloads after the result, and the refresh indicator stopping marks the end of
        // that reload.
        waitFor(() -> !refresh.isRefreshing());
    }

    private static MainNavActivity drawer(int position) {
        // A fresh main screen each time, so the section's list loads for whoever is signed in at
        // that moment.
        MainNavActivity main = Robolectric.buildActivity(MainNavActivity.class).setup().get();
        drawer(main, position);
        return main;
    }

    private static CarDetailsActivity detailsLoaded(Intent intent) {
        CarDetailsActivity details = open(intent, CarDetailsActivity.class);
        RecyclerView comments = details.findViewById(R.id.commentsRV);
        // The screen counts as ready once the image pager has an adapter and exactly one comment
        // has loaded, which every caller here arranges.
        waitFor(() -> ((ViewPager) details.findViewById(R.id.viewPager)).getAdapter() != null && count(comments) == 1);
        return details;
    }

    private static int count(RecyclerView list) {
        // Returns 0 before an adapter exists, so waits can poll before the list has loaded.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static void pickDate(View field, LocalDate date) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, hence the minus one; the positive button then
        // confirms the date.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static void rate(Dialog dialog, int stars, String comment) {
        ((RatingBar) dialog.findViewById(R.id.rate)).setRating(stars);
        ((EditText) dialog.findViewById(R.id.notesEdit)).setText(comment);
        // Sending starts whatever the dialog does next, which callers wait for.
        dialog.findViewById(R.id.sendBtn).performClick();
    }

    private static void toastIs(String expected) {
        // Reads the latest toast at once, with no waiting.
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    private static String toastAfter(Runnable action) {
        // Counts the toasts shown before the action and waits for a newer one, so an earlier toast
        // with the same text cannot satisfy the check.
        int before = ShadowToast.shownToastCount();
        action.run();
        waitFor(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void ownerAction(NewRentOrderActivity screen) {
        // Every owner step finishes its screen, which marks the step as done.
        screen.findViewById(R.id.editOrderLy).performClick();
        waitFor(screen::isFinishing);
    }

    private static Dialog codeDialog(NewRentOrderActivity screen) {
        // The button must read as ending the rent before it opens the code dialog.
        assertEquals(screen.getString(R.string.expiration_rent), text(screen.findViewById(R.id.editOrderTxt)));
        screen.findViewById(R.id.editOrderLy).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private void assertComment(JsonElement comment, int type, int rate, int orderId) {
        JsonObject c = comment.getAsJsonObject();
        assertEquals(type, c.get("i_type").getAsInt());
        assertEquals(rate, c.get("d_rate").getAsInt());
        assertEquals(orderId, c.get("fk_i_order_id").getAsInt());
    }

    private static String token(JsonObject user) {
        return user.get("s_access_token").getAsString();
    }

    /** Registers and signs in the tenant, who is then the app's stored user. */
    private String tenantToken() throws Exception {
        // Each test has a new backend, so registering the same number in every test is expected to
        // succeed.
        register(TENANT_MOBILE, "tenant@example.com");
        return token(signIn(TENANT_MOBILE));
    }

    /** A new order (four days from tomorrow) placed through the backend; its id. */
    private int order(String tenant, int carId) throws Exception {
        // Rent type 2, count 4, starting tomorrow. The answer is ignored, and the id is read back
        // from the stored rows instead.
        post("orders/add", tenant, "{\"i_car_id\":" + carId + ",\"i_rent_type\":2,\"i_count\":4,\"dt_from_date\":\""
                + LocalDate.now().plusDays(1) + "\",\"b_rent_with_driver\":0,\"b_bring_to_tenant\":0,\"s_note\":\"n\"}");
        JsonArray orders = backend.rows("orders");
        // The newest order is taken to be the last row.
        return orders.get(orders.size() - 1).getAsJsonObject().get("pk_i_id").getAsInt();
    }

    private JsonObject order(int id) {
        // Searches the stored orders by id and fails the test if none matches.
        for (JsonElement row : backend.rows("orders"))
            if (row.getAsJsonObject().get("pk_i_id").getAsInt() == id)
                return row.getAsJsonObject();
        throw new AssertionError("no order " + id);
    }

    /**
     * Posts each status in turn and does not check the answers.
     */
    private void changeStatus(int id, String token, int... statuses) throws Exception {
        for (int status : statuses)
            post("orders/change_status", token, "{\"i_order_id\":" + id + ",\"i_status\":" + status + "}");
    }

    /** The order as the tenant's or the owner's list hands it to its details screen. */
    private OrderData orderData(String token, int id, boolean owner) throws Exception {
        // With owner set, the owner's-cars flag is added, so the order is fetched the way the
        // owner's list fetches it.
        JsonObject answer = post("orders", token, "{\"i_order_id\":" + id + (owner ? ",\"i_my_cars_orders\":\"1\"" : "") + "}");
        return new Gson().fromJson(first(answer), OrderData.class);
    }

    /** The car as the car list hands it to its next screen. */
    private CarData car(int id) throws Exception {
        // Fetched without a token.
        return new Gson().fromJson(first(post("cars", null, "{\"i_car_id\":" + id + "}")), CarData.class);
    }
}
