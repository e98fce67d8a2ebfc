/*
 * Runs the home screen: it hides the activity's toolbar while the screen is showing, opens the
 * navigation drawer from its own menu icon and fills a category list from an API constants
 * request. getConstant serves two outcomes: for ConstantApi.CLASS the result fills the category
 * RecyclerView, and for any other kind it opens a SelectLocationDialog with the result. The
 * add-car entry sends signed-out users to login and signed-in users to the add-car screen. The
 * location entry always opens the location screen.
 */
package com.tallevio.motor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallevio.motor.R;
import com.tallevio.motor.activity.AddCarActivity;
import com.tallevio.motor.activity.LoginActivity;
import com.tallevio.motor.activity.SelectLocationActivity;
import com.tallevio.motor.adapter.MainCatAdapter;
import com.tallevio.motor.api.ApiConfig;
import com.tallevio.motor.api.ConstantApi;
import com.tallevio.motor.api.DCallBack;
import com.tallevio.motor.classes.GlobalData;
import com.tallevio.motor.classes.UserAuth;
import com.tallevio.motor.dialog.SelectLocationDialog;
import com.tallevio.motor.model.ConstantModel.ConstantModel;
import com.tallevio.motor.model.UserModel.User;

public class HomeFragment extends Fragment {

    MainCatAdapter adapter;
    User user;
    private ImageView mAdsImg;
    private LinearLayout mAddCarLy, mSelectLocLy;
    private RecyclerView mCatRV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Brings the toolbar back whenever this screen leaves the foreground, so other screens in
        // the same activity show it.
        getActivity().findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden again on each return, pairing with onPause; onViewCreated also hides it for the
        // first showing.
        getActivity().findViewById(R.id.toolbar).setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().findViewById(R.id.toolbar).setVisibility(View.GONE);

        ImageView menu = (ImageView) view.findViewById(R.id.menu);
        // Looked up once in the activity's fragment manager and captured by the listener, so every
        // click calls OpenDrawer on that same instance.
        final NavigationDrawerFragment mNavigationDrawerFragment = (NavigationDrawerFragment)
                getActivity().getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNavigationDrawerFragment.OpenDrawer();
            }
        });

        // Read on view creation and again on each add-car click, where null sends the user to
        // login.
        user = UserAuth.getInstance().getUser();

        mAdsImg = view.findViewById(R.id.adsImg);
        mAddCarLy = view.findViewById(R.id.addCarLy);
        mSelectLocLy = view.findViewById(R.id.selectLocLy);
        mCatRV = view.findViewById(R.id.catRV);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mCatRV.setLayoutManager(linearLayoutManager);
        mCatRV.setNestedScrollingEnabled(false);
        mCatRV.setHasFixedSize(true);

        // Only the CLASS kind is requested here, so on this screen the success path always fills
        // the category list.
        getConstant(ConstantApi.CLASS);

        mAddCarLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                user = UserAuth.getInstance().getUser();
                if (user == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), AddCarActivity.class);
                    startActivity(intent);
                }
            }
        });

        mSelectLocLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SelectLocationActivity.class);
                startActivity(intent);
            }
        });
    }

    public void getConstant(ConstantApi constantApi) {
        // Shown before the request and dismissed first thing in the callback, on success and on
        // failure alike.
        GlobalData.progressDialogKH(getActivity(), true);

        ApiConfig apiConfig = new ApiConfig(false, new DCallBack() {

            @Override
            public void Result(Object object, String Key, boolean state) {
                GlobalData.progressDialogKH(getActivity(), false);
                if (state) {
                    ConstantModel constantModel = (ConstantModel) object;

                    // A null or empty list leaves the screen untouched, with no adapter for CLASS
                    // and no dialog for other kinds.
                    if (constantModel.success.resultObject != null &&
                            constantModel.success.resultObject.size() > 0) {

                        if (ConstantApi.CLASS == constantApi) {

                            adapter = new MainCatAdapter(getActivity(), constantModel.success.resultObject);
                            mCatRV.setAdapter(adapter);
                        } else {
                            // The dialog object is not stored; construction is the only step taken
                            // here.
                            new SelectLocationDialog(getActivity(), constantModel.success.resultObject);
                        }

                    }
                } else if (object != null) {
                    // Key "message" means the object is a String, and any other Key means a
                    // ConstantModel whose success.resultMessage is shown; a failure with a null
                    // object shows nothing at all.
                    if (Key.equals("message")) {
                        String txt = (String) object;
                        GlobalData.Toast(getActivity(), txt);
                    } else {
                        ConstantModel constantModel = (ConstantModel) object;
                        GlobalData.Toast(getActivity(), constantModel.success.resultMessage);
                    }
                }
            }
        });
        // Only the constant kind is given, and the four other arguments are null.
        apiConfig.getConstant(constantApi, null, null, null, null);
    }
}
