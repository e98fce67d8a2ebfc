/*
 * Shows the main layout and fills its container with a new RentingMyCarFragment through the shared
 * fragment helper when the activity is created.
 */
package com.tallevio.motor;

import android.os.Bundle;

import com.tallevio.motor.activity.BActivity;
import com.tallevio.motor.classes.FragmentUtil;
import com.tallevio.motor.fragment.RentingMyCarFragment;

public class MainActivity extends BActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        FragmentUtil.replaceFragment(this, new RentingMyCarFragment(), R.id.container);
    }
}
