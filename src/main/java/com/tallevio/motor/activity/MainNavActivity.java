/*
 * Hosts the navigation drawer and a container whose content fragment is swapped when a drawer item
 * is chosen. Signed-in users get eight sections at positions 0 to 7, while guests get home at 0
 * and contact at 1, and any other position falls back to home. gui_position records the section on
 * screen, so the back key first returns to home and only then falls through to the base handling.
 * Creation shows home and, for a stored user, sends the device token.
 */
package com.tallevio.motor.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tallevio.motor.R;
import com.tallevio.motor.api.ApiConfig;
import com.tallevio.motor.api.DCallBack;
import com.tallevio.motor.classes.FragmentUtil;
import com.tallevio.motor.classes.UserAuth;
import com.tallevio.motor.fragment.ContactUsFragment;
import com.tallevio.motor.fragment.FavoriteFragment;
import com.tallevio.motor.fragment.HomeFragment;
import com.tallevio.motor.fragment.MyAccountFragment;
import com.tallevio.motor.fragment.MyCarFragment;
import com.tallevio.motor.fragment.MyRentalOrderFragment;
import com.tallevio.motor.fragment.NavigationDrawerFragment;
import com.tallevio.motor.fragment.NotificationsFragment;
import com.tallevio.motor.fragment.RentingMyCarFragment;

public class MainNavActivity extends BActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    private Context context;
    /**
     * Static, so it is shared by all instances; it is set to the raw drawer position on every
     * selection.
     */
    private static int Position = 0;
    DCallBack dCallBack;
    Fragment fragment;
    FragmentManager fragmentManager;
    private NavigationDrawerFragment mNavigationDrawerFragment;
    private CharSequence mTitle;
    FrameLayout container;
    /**
     * Index of the section on screen, 0 for home; the back handlers read it to decide between
     * going home and closing the drawer.
     */
    private int gui_position = 0;


    public MainNavActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_activity_drawer);
        // Flag inherited from BActivity, set only on this screen.
        isMainActivity = true;
        setTitle("");
        container = findViewById(R.id.container);
        context = MainNavActivity.this;
        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mTitle = getString(R.string.app_name);
        setTitle(mTitle);
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));
        // The inherited toolbar's navigation icon opens the drawer instead of acting as Up.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNavigationDrawerFragment.OpenDrawer();
            }
        });
        if (mNavigationDrawerFragment.isDrawerOpen())
            mNavigationDrawerFragment.CloseDrawer();
        // Shows home on start by selecting drawer position 0, which also sets the title.
        onNavigationDrawerItemSelected(0);
        if (fragment != null) {
            FragmentUtil.replaceFragment(MainNavActivity.this, fragment, R.id.container);
        }
        // Only a stored user gets a device token update; guests send none.
        if (UserAuth.getInstance().getUser() != null) {
            updateDeviceToken();
        }

    }

    /**
     * The result of the token update is ignored.
     */
    private void updateDeviceToken() {
        new ApiConfig(MainNavActivity.this, true, new DCallBack() {
            @Override
            public void Result(Object Obj, String tag, boolean isSuccess) {

            }
        }).updateDeviceToken();
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // Closes an open drawer before the content is swapped.
        if (mNavigationDrawerFragment != null && mNavigationDrawerFragment.isDrawerOpen())
            mNavigationDrawerFragment.CloseDrawer();
        // Positions mean different sections for users and guests: position 1 opens MyCarFragment
        // for a user but ContactUsFragment for a guest.
        if (UserAuth.getInstance().getUser() != null) {
            switch (position) {
                case 0:
                    fragment = new HomeFragment();
                    gui_position = 0;
                    break;
                case 1:
                    fragment = new MyCarFragment();
                    gui_position = 1;
                    break;
                case 2:
                    fragment = new RentingMyCarFragment();
                    gui_position = 2;
                    break;
                case 3:
                    fragment = new MyRentalOrderFragment();
                    gui_position = 3;
                    break;
                case 4:
                    fragment = new FavoriteFragment();
                    gui_position = 4;
                    break;
                case 5:
                    fragment = new NotificationsFragment();
                    gui_position = 5;
                    break;
                case 6:
                    fragment = new MyAccountFragment();
                    gui_position = 6;
                    break;
                case 7:
                    fragment = new ContactUsFragment();
                    gui_position = 7;
                    break;
                default:
                    fragment = new HomeFragment();
                    gui_position = 0;
                    break;
            }
        } else {
            if (position == 0) {
                fragment = new HomeFragment();
                gui_position = 0;
            } else if (position == 1) {
                fragment = new ContactUsFragment();
                gui_position = 1;
            } else {
                fragment = new HomeFragment();
                gui_position = 0;
            }
        }
        FragmentUtil.replaceFragment(MainNavActivity.this, fragment, R.id.container);
        Position = position;
        // The title comes from the drawer's own model for the same raw position, so it matches the
        // tapped item even when a guest falls back to home.
        if (mNavigationDrawerFragment != null)
            mTitle = mNavigationDrawerFragment.getModelTitle(position);
        setTitle(mTitle);
    }


    public void onSectionAttached(int number) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @SuppressWarnings("unused")
    public void restoreActionBar() {
        getSupportActionBar();
        setTitle(mTitle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_public, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Outside home the key shows home and returns without calling super, so the base class
            // does not handle this press.
            if (gui_position != 0) {
                setTitle(getString(R.string.home));
                fragment = new HomeFragment();
                gui_position = 0;
                FragmentUtil.replaceFragment(MainNavActivity.this, fragment, R.id.container);
                return false;
            } else
                exitByBackKey();
            fragment = new HomeFragment();
        }
        return super.onKeyDown(keyCode, event);
    }


    public void exitByBackKey() {
        mNavigationDrawerFragment.CloseDrawer();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (gui_position == 0) {
            fragment = new HomeFragment();
            exitByBackKey();
        } else {
            fragment = new HomeFragment();
            gui_position = 0;
            FragmentUtil.replaceFragment(MainNavActivity.this, fragment, R.id.container);
        }
    }


    /**
     * Returns this activity for code that asks the base class for its activity.
     */
    @Override
    public Activity getActivity() {
        return MainNavActivity.this;
    }
}
