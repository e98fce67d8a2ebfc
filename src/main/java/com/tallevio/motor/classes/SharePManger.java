package com.tallevio.motor.classes;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value store over the app's SharedPreferences.
 */
public class SharePManger {

    private final SharedPreferences preferences;

    public SharePManger(Context context) {
        preferences = context.getApplicationContext()
                .getSharedPreferences("motor_prefs", Context.MODE_PRIVATE);
    }

    /** null when the key is not stored. */
    public String getDataString(String key) {
        return preferences.getString(key, null);
    }

    /** A null value removes the entry. */
    public void SetData(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void SetData(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getDataBool(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }
}
