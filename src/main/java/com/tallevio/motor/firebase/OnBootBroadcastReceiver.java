/*
 * Starts MyFirebaseMessagingService whenever this receiver gets a broadcast of any kind, using an
 * explicit intent.
 */
package com.tallevio.motor.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OnBootBroadcastReceiver extends BroadcastReceiver {

    // starts the messaging service when the broadcast is received
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent();
        serviceIntent.setAction("com.tallevio.tawsil.firebase.MyFirebaseMessagingService");
        // setClass makes the intent explicit, so the component is chosen by class and not by the
        // action string above.
        serviceIntent.setClass(context, MyFirebaseMessagingService.class);
        context.startService(serviceIntent);
    }

}
