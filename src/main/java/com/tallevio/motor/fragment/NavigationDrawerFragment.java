/*
 * Side navigation drawer whose menu list depends on whether UserAuth holds a logged-in user. The
 * host activity must implement NavigationDrawerCallbacks, which onAttach enforces. It must also
 * call setUp with the drawer container id and the DrawerLayout. setUp publishes that layout in the
 * static GlobalData.DRAWER_LAYOUT, which every open, close and state check here reads. Taps reach
 * selectItem through the DCallBack given to NavRecyclerAdapter; selectItem records the position,
 * closes the drawer and forwards the position to the activity. The selected position survives
 * recreation, and a preference remembers whether the user has ever opened the drawer.
 */
package com.tallevio.motor.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.legacy.app.ActionBarDrawerToggle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallevio.motor.R;
import com.tallevio.motor.adapter.NavRecyclerAdapter;
import com.tallevio.motor.api.DCallBack;
import com.tallevio.motor.classes.GlobalData;
import com.tallevio.motor.classes.UserAuth;
import com.tallevio.motor.model.Model;
import com.tallevio.motor.model.UserModel.User;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class NavigationDrawerFragment extends Fragment{

    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    /**
     * Set in onAttach and cleared in onDetach, so selections are forwarded only while the fragment
     * is attached.
     */
    private NavigationDrawerCallbacks mCallbacks;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;
    /**
     * Saved in onSaveInstanceState and restored in onCreate; 0 is the first list entry.
     */
    private int mCurrentSelectedPosition = 0;
    /**
     * True when restored from saved state, in which case setUp does not auto-open the drawer.
     */
    private boolean mFromSavedInstanceState;
    /**
     * Loaded from the default SharedPreferences in onCreate and set true the first time the drawer
     * opens.
     */
    private boolean mUserLearnedDrawer;

    private RecyclerView mDrawerRecyclerView;
    DCallBack callback;

    User user;
    /**
     * Backs both the adapter and getModelTitle; generateData and generateDataWithoutLogin clear
     * and refill it.
     */
    ArrayList<Model> models = new ArrayList<>();

    private CircleImageView mUserImg;
    private TextView mUserNameTxt, mAddressTxt;
    private RatingBar mUserRating;

    View view;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mUserLearnedDrawer = sp.getBoolean(PREF_USER_LEARNED_DRAWER, false);

        // onAttach runs before onCreate, so the selectItem call below reports the restored or
        // default position to the activity right away, even before setUp.
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }

        // Select either the default item (0) or the last selected item.
        selectItem(mCurrentSelectedPosition);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        // This user decides which list is built: nine entries when logged in, three otherwise.
        user = UserAuth.getInstance().getUser();

        mDrawerRecyclerView = view.findViewById(R.id.rv);

        callback = new DCallBack() {
            @Override
            public void Result(Object result, String from, boolean isSuccess) {
                // isSuccess true carries the tapped position as an Integer. False only asks to close
                // the drawer.
                if(isSuccess){
                    selectItem((Integer) result);
                }else{
                    CloseDrawer();
                }
            }
        };

        mDrawerRecyclerView.setHasFixedSize(false);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mDrawerRecyclerView.setLayoutManager(mLayoutManager);

        // The list is chosen only here, so a login or logout shows up only after the view is
        // created again.
        if(user != null){
            NavRecyclerAdapter adapter = new NavRecyclerAdapter(getActivity(), generateData(), callback);
            mDrawerRecyclerView.setAdapter(adapter);
        }else{
            NavRecyclerAdapter adapter = new NavRecyclerAdapter(getActivity(), generateDataWithoutLogin(), callback);
            mDrawerRecyclerView.setAdapter(adapter);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public boolean isDrawerOpen() {
        // Relies on setUp having set mFragmentContainerView; returns false while no layout has
        // been published.
        return GlobalData.DRAWER_LAYOUT != null && GlobalData.DRAWER_LAYOUT.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Must run while attached, because getActivity() is dereferenced. fragmentId names the
     * drawer's container view in the activity layout.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        GlobalData.DRAWER_LAYOUT = drawerLayout;
        GlobalData.DRAWER_LAYOUT.setDrawerListener(mDrawerToggle);


        mDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),                    /* host Activity */
                GlobalData.DRAWER_LAYOUT,                    /* DrawerLayout object */
                true,
                R.drawable.ic_menu,             /* nav drawer image to replace 'Up' caret */
                R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (!isAdded()) {
                    return;
                }

                getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }

                // Persists the flag the first time the drawer opens, so the automatic opening in
                // setUp stops from then on.
                if (!mUserLearnedDrawer) {
                    mUserLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager
                            .getDefaultSharedPreferences(getActivity());
                    sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).commit();
                }

                getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }
        };
        // Opens the drawer for a user who has never opened it, except when the fragment was
        // restored from saved state.
        if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
            GlobalData.DRAWER_LAYOUT.openDrawer(mFragmentContainerView);
        }
        // Posting defers syncState until the current pass is done, so the indicator matches the
        // drawer's actual open state.
        GlobalData.DRAWER_LAYOUT.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
        GlobalData.DRAWER_LAYOUT.setDrawerListener(mDrawerToggle);
    }

    /**
     * The position is recorded before anything that can throw, so it is still saved. Any exception
     * while closing or forwarding is printed and swallowed.
     */
    private void selectItem(int position) {
        mCurrentSelectedPosition = position;
        try {
            if (GlobalData.DRAWER_LAYOUT != null && GlobalData.DRAWER_LAYOUT.isDrawerOpen(mFragmentContainerView)) {
                GlobalData.DRAWER_LAYOUT.closeDrawer(mFragmentContainerView);
            }

            if (mCallbacks != null) {
                mCallbacks.onNavigationDrawerItemSelected(position);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Does nothing until setUp has published the layout.
     */
    public void CloseDrawer(){
        if (GlobalData.DRAWER_LAYOUT != null) {
            GlobalData.DRAWER_LAYOUT.closeDrawer(mFragmentContainerView);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails early, with a clearer message, when the host activity lacks the
            // interface.
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate when the fragment is recreated.
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Relies on setUp having created mDrawerToggle before any configuration change arrives.
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // If the drawer is open, show the global app actions in the action bar.
        if (GlobalData.DRAWER_LAYOUT != null && isDrawerOpen()) {
            showGlobalContextActionBar();
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button toggles the drawer on the START side. Returning false leaves the event
        // unconsumed, so the activity can still handle it.
        if (item != null && item.getItemId() == android.R.id.home) {
            if (GlobalData.DRAWER_LAYOUT.isDrawerOpen(GravityCompat.START)) {
                GlobalData.DRAWER_LAYOUT.closeDrawer(GravityCompat.START);
            } else {
                GlobalData.DRAWER_LAYOUT.openDrawer(GravityCompat.START);
            }
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showGlobalContextActionBar() {
        // Assumes the host is an AppCompatActivity with a support action bar.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setTitle(R.string.app_name);
    }

    private ActionBar getActionBar() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }


    /**
     * Fills the models field afresh, which getModelTitle indexes. Positions reported by the adapter
     * follow this order.
     */
    private List<Model> generateDataWithoutLogin() {
        models.clear();
        models.add(new Model(0, R.drawable.ic_home, getString(R.string.home), "0",1));
        models.add(new Model(0, R.drawable.ic_contact_us, getString(R.string.contact_us), "0",1));
        models.add(new Model(0, R.drawable.ic_my_setting, getString(R.string.login), "0",1));
        return models;
    }
    /**
     * Same as the logged-out list: models is filled afresh in the order the adapter reports
     * positions.
     */
    private List<Model> generateData() {
        models.clear();
        models.add(new Model(0, R.drawable.ic_home, getString(R.string.home), "0",1));
        models.add(new Model(0, R.drawable.ic_my_car, getString(R.string.my_car), "0",1));
        models.add(new Model(0, R.drawable.ic_rent_order, getString(R.string.rent_order), "0",1));
        models.add(new Model(0, R.drawable.my_order_icon, getString(R.string.rented_order), "0",1));
        models.add(new Model(0, R.drawable.ic_my_fav, getString(R.string.favorite), "0",1));
        models.add(new Model(0, R.drawable.ic_notification, getString(R.string.notifications), "0",1));
        // This entry uses a literal title instead of a string resource, so it does not follow the
        // locale.
        models.add(new Model(0, R.drawable.ic_my_setting, "حسابي", "0",1));
        models.add(new Model(0, R.drawable.ic_contact_us, getString(R.string.contact_us), "0",1));
        models.add(new Model(0, R.drawable.ic_logout, getString(R.string.logout), "0",1));
        return models;
    }

    /**
     * Indices of 0 or below read the first entry; for example, -1 gives the home title. An index
     * past the end throws from ArrayList.get.
     */
    public String getModelTitle(int index){
       if(index <= 0){
           index = 0;
       }
        Model model = models.get(index);

        return model.getTitle();
    }
    /**
     * Implemented by the host activity; receives the tapped list position or the restored one.
     */
    public static interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    public void OpenDrawer(){
        // Requires setUp to have run, since the static layout is dereferenced without a null
        // check.
        GlobalData.DRAWER_LAYOUT.openDrawer(Gravity.START);
    }

}
