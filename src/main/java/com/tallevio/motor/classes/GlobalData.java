package com.tallevio.motor.classes;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.drawerlayout.widget.DrawerLayout;

import com.kaopiz.kprogresshud.KProgressHUD;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shared state and small helpers used across screens.
 */
public class GlobalData {

    /** The navigation drawer of the main screen, set by NavigationDrawerFragment. */
    public static DrawerLayout DRAWER_LAYOUT;

    /** The one progress HUD shared by every screen; null when none is shown. */
    private static KProgressHUD hud;

    /** Short toast; a null context (a detached fragment's activity) shows nothing. */
    public static void Toast(Context context, String message) {
        if (context == null)
            return;
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows or hides the shared blocking progress HUD. Showing while one is shown keeps it, so
     * chained requests share one HUD; hiding with none shown does nothing.
     */
    public static void progressDialogKH(Context context, boolean show) {
        if (show) {
            if (hud != null && hud.isShowing())
                return;
            hud = KProgressHUD.create(context)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(false)
                    .show();
        } else if (hud != null) {
            KProgressHUD shown = hud;
            hud = null;
            try {
                if (shown.isShowing())
                    shown.dismiss();
            } catch (IllegalArgumentException e) {
                // The window of a finished activity is already gone.
            }
        }
    }

    /**
     * A server date or date-time as "yyyy-MM-dd"; "" for null, and the input itself when it
     * does not start with a date.
     */
    public static String convertDate(String serverDate) {
        if (serverDate == null)
            return "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setLenient(false);
        try {
            // parse reads only the leading date, so a trailing time is ignored.
            return format.format(format.parse(serverDate));
        } catch (ParseException e) {
            return serverDate;
        }
    }

    /** Opens the dialer with the number; the call itself is left to the user. */
    public static void callNumber(Context context, String number) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    public static boolean validCellPhone(String number) {
        return Patterns.PHONE.matcher(number).matches();
    }

    public static boolean validEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
