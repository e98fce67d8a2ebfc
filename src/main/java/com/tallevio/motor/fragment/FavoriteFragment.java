/*
 * Shows a list of cars fetched from the app's API in a pull-to-refresh RecyclerView. fetchData
 * runs once when the view is created and again on every swipe. Each run builds a new ApiConfig
 * whose callback stops the refresh indicator, then shows the cars, clears the list or shows an
 * error toast. The callback's Key tells how to read the returned object on failure.
 */
package com.tallevio.motor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tallevio.motor.R;
import com.tallevio.motor.adapter.CarsAdapter;
import com.tallevio.motor.api.ApiConfig;
import com.tallevio.motor.api.DCallBack;
import com.tallevio.motor.classes.GlobalData;
import com.tallevio.motor.model.CarModel.CarModel;

public class FavoriteFragment extends Fragment {

    CarsAdapter adapter;

    private SwipeRefreshLayout mSwipeRefresh;
    private RecyclerView mCarsRV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorite, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwipeRefresh = view.findViewById(R.id.swipeRefresh);
        mCarsRV = view.findViewById(R.id.carsRV);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mCarsRV.setLayoutManager(linearLayoutManager);
        mCarsRV.setNestedScrollingEnabled(false);
        mCarsRV.setHasFixedSize(true);

        fetchData();

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchData();
            }
        });
    }

    public void fetchData() {
        // Set before the request so the indicator also shows on the first load, not only after a
        // swipe; the callback turns it off before anything else.
        mSwipeRefresh.setRefreshing(true);

        ApiConfig apiConfig = new ApiConfig(getActivity(), true, new DCallBack() {

            @Override
            public void Result(Object object, String Key, boolean state) {
                mSwipeRefresh.setRefreshing(false);

                if (state) {
                    CarModel carModel = (CarModel) object;

                    // A null or empty result removes the adapter, so cars from an earlier fetch do
                    // not stay on screen.
                    if (carModel.success.resultObject != null && carModel.success.resultObject.size() > 0) {

                        adapter = new CarsAdapter(getActivity(), carModel.success.resultObject);
                        mCarsRV.setAdapter(adapter);
                    } else {
                        mCarsRV.setAdapter(null);
                    }
                } else if (object != null) {
                    // On failure with a payload, Key "message" means the object is a plain String,
                    // and any other Key means it is a CarModel carrying an error message.
                    if (Key.equals("message")) {
                        String txt = (String) object;
                        GlobalData.Toast(getActivity(), txt);
                    } else {
                        CarModel carModel = (CarModel) object;
                        GlobalData.Toast(getActivity(), carModel.error.resultMessage);
                    }
                } else if (getActivity() != null) {
                    // A null object on failure is reported as no internet, but only while an
                    // activity is attached, because the toast and getString need a context.
                    GlobalData.Toast(getActivity(), getString(R.string.no_internet));
                }
            }
        });
        // Every call passes the same fixed arguments: only the string "1", the -1 and the false
        // are set, and all the others are null.
        apiConfig.getCarsListApi(null, null, null, null, null, null,
                null, null, null, "1", null, null, null, null,
                null, null, null, -1, false);
    }
}
