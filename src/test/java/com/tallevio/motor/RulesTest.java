/*
 * Checks app rules that need no long screen flow: the phone, e-mail and date helpers of
 * GlobalData, the word replacement in Constants, the (result, tag, ok) triple that ApiConfig hands
 * its callback for a filled list, an empty list, an Error answer and a refused connection, and the
 * order in which the add-car screen checks its fields. Every API case goes through call, which
 * blocks until the callback has set ok. The refused-connection case changes motor.api.url and
 * never restores it, so within its method it has to stay the last request.
 */
package com.tallevio.motor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tallevio.motor.activity.AddCarActivity;
import com.tallevio.motor.api.ApiConfig;
import com.tallevio.motor.api.ConstantApi;
import com.tallevio.motor.classes.Constants;
import com.tallevio.motor.classes.GlobalData;
import com.tallevio.motor.model.ConstantModel.ConstantModel;
import com.tallevio.motor.model.UserModel.UserModel;

import java.net.ServerSocket;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RulesTest extends AppTestBase {

    @Test
    public void validatorsAndDates() {
        assertTrue(GlobalData.validCellPhone("0500000001"));
        assertFalse(GlobalData.validCellPhone("phone"));
        assertTrue(GlobalData.validEmail("owner@example.com"));
        assertFalse(GlobalData.validEmail("owner@"));
        assertFalse(GlobalData.validEmail(""));
        // Only the date part before the time is kept; text that is not a date comes back unchanged
        // rather than empty.
        assertEquals("2024-01-02", GlobalData.convertDate("2024-01-02 09:00:00"));
        assertEquals("", GlobalData.convertDate(null));
        assertEquals("soon", GlobalData.convertDate("soon"));
    }

    @Test
    public void replaceWordInSentence() {
        assertEquals("https://host/a.png", Constants.replacewordInSentance("http", "https", "http://host/a.png"));
        // A URL that already starts with https is left as it is, so the replacement never produces
        // "httpss".
        assertEquals("https://host/a.png", Constants.replacewordInSentance("http", "https", "https://host/a.png"));
        assertNull(Constants.replacewordInSentance("http", "https", null));
    }

    @Test
    public void apiResultProtocol() throws Exception {
        // ok[0] is the parsed model, ok[1] the tag naming the API method and ok[2] the success
        // flag; the class list served here holds two entries.
        Object[] ok = call(api -> api.getConstant(ConstantApi.CLASS, null, null, null, null));
        assertEquals("getConstant", ok[1]);
        assertEquals(true, ok[2]);
        assertEquals(2, ((ConstantModel) ok[0]).success.resultObject.size());

        // An empty list reports ok false, yet the model still carries an empty resultObject rather
        // than null.
        Object[] empty = call(api -> api.getConstant(ConstantApi.MODEL, "99", null, null, null));
        assertEquals(false, empty[2]);
        assertEquals(0, ((ConstantModel) empty[0]).success.resultObject.size());

        // An unregistered number comes back as an Error block, so the message is read from the
        // model's error part, not its success part.
        Object[] error = call(api -> api.loginApi("0599999999"));
        assertEquals("loginApi", error[1]);
        assertEquals(false, error[2]);
        assertEquals("This mobile number is not registered", ((UserModel) error[0]).error.resultMessage);

        int closed;
        // A socket opened on port 0 and closed at once leaves a port that nothing listens on, so
        // the next request fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("motor.api.url", "http://127.0.0.1:" + closed + "/api/");
        // A transport failure gives a null result and the Constants.FAIL tag instead of the
        // method's name.
        Object[] fail = call(api -> api.getConstant(ConstantApi.CLASS, null, null, null, null));
        assertNull(fail[0]);
        assertEquals(Constants.FAIL, fail[1]);
        assertEquals(false, fail[2]);
    }

    @Test
    public void addCarChecksInOrderSendNothing() throws Exception {
        signIn(OWNER_MOBILE);
        AddCarActivity activity = CarJobsTest.openAddCar();
        assertToastOnAdd(activity, R.string.add_images);
        CarJobsTest.pickImages(activity, 1);
        assertToastOnAdd(activity, R.string.select_main_category);
        CarJobsTest.select(activity, R.id.mainCatSP, 1, R.id.subCatSP);
        assertToastOnAdd(activity, R.string.select_sub_category);
        CarJobsTest.select(activity, R.id.subCatSP, 1, 0);
        assertToastOnAdd(activity, R.string.select_country);
        assertEquals(2, backend.rows("cars").size());
    }

    private static void assertToastOnAdd(AddCarActivity activity, int message) {
        // Clearing the toast record first keeps a toast from an earlier step from passing this
        // check.
        ShadowToast.reset();
        activity.findViewById(R.id.addLy).performClick();
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
    }

    /** Runs one ApiConfig call and waits for its (result, tag, ok). */
    private static Object[] call(Consumer<ApiConfig> request) {
        // Slots are result, tag and ok; out[2] stays null until the callback runs, and the wait
        // ends only once it is set.
        Object[] out = new Object[3];
        request.accept(new ApiConfig(false, (result, tag, ok) -> {
            out[0] = result;
            out[1] = tag;
            out[2] = ok;
        }));
        waitFor(() -> out[2] != null);
        return out;
    }
}
