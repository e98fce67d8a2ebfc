package com.tallevio.motor.activity;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.tallevio.motor.R;

/**
 * Base of the app's screens. setContentView installs the layout's R.id.toolbar as the support
 * action bar, with an up arrow that goes back, unless the screen is the main one.
 */
public class BActivity extends AppCompatActivity {

    protected Toolbar toolbar;
    /** Set by the root screen, whose navigation icon does not go back. */
    protected boolean isMainActivity;

    public Activity getActivity() {
        return this;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isMainActivity)
                        onBackPressed();
                }
            });
        }
    }
}
