/*
 * Keeps the application context in a static field for code that has no Context of its own, and
 * sets up UserAuth before any screen starts.
 */
package com.tallevio.motor.classes;

import android.app.Application;
import android.content.Context;

public class AppMain extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        UserAuth.initInstance(this);
    }

    public static Context getContext() {
        return context;
    }
}
