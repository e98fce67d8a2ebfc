/*
 * Shows a pull-to-refresh list of cars fetched through ApiConfig.getCarsListApi, filtered by an
 * integer type handed in through newInstance. The type travels in the arguments bundle and is read
 * back in onCreate. onViewCreated wires the list and the swipe gesture. fetchData then runs when
 * the page is already visible, when it becomes visible after resume, or on each swipe. Its
 * callback stops the spinner, then shows the cars in reverse order, clears the list, or toasts an
 * error.
 */
package com.tallevio.motor.fragment;

import android.os.Bundle;
import android.util.Log;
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
import com.tallevio.motor.adapter.MyCarAdapter;
import com.tallevio.motor.api.ApiConfig;
import com.tallevio.motor.api.DCallBack;
import com.tallevio.motor.classes.GlobalData;
import com.tallevio.motor.model.CarModel.CarModel;

import java.util.ArrayList;

public class MyCarDetailsFragment extends Fragment {

    private static final String TAG = "MyCarDetailsFragment";
    private SwipeRefreshLayout mSwipeRefresh;
    private RecyclerView mCarRV;

    MyCarAdapter adapter;

    /**
     * Keeping type in the arguments bundle rather than only in a field lets it survive when the
     * system recreates the fragment through the empty constructor.
     */
    public static MyCarDetailsFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type",type);
        MyCarDetailsFragment fragment = new MyCarDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passed as the last-but-one argument of getCarsListApi; stays 0 when there are no arguments
     * or no "type" key.
     */
    int type;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            type = getArguments().getInt("type",0);
        }
    }

    public MyCarDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_car_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwipeRefresh = view.findViewById(R.id.swipeRefresh);
        mCarRV = view.findViewById(R.id.carRV);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mCarRV.setLayoutManager(layoutManager);
        mCarRV.setNestedScrollingEnabled(false);
        mCarRV.setHasFixedSize(true);
        // Loads at once only if the host has marked this page visible; otherwise loading waits for
        // setUserVisibleHint.
        if(getUserVisibleHint()){
            fetchData();
        }

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchData();
            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The isResumed check keeps fetchData from running before onViewCreated has found
        // mSwipeRefresh and mCarRV, which fetchData dereferences.
        if(isResumed()){//fragment already created
            if(isVisibleToUser) {//if visible to user refresh ui
                fetchData();
            }
        }
    }

    public void fetchData(){

        // The spinner is turned off at the top of the callback, so every outcome clears it,
        // success or failure.
        mSwipeRefresh.setRefreshing(true);

        // Every request argument is left null except "1", type and false, passed in those fixed
        // positions.
        new ApiConfig(true,new DCallBack() {
            @Override
            public void Result(Object result, String from, boolean isSuccess) {
                mSwipeRefresh.setRefreshing(false);
                if(isSuccess){
                    CarModel model = (CarModel) result;
                    // A missing or empty list sets a null adapter, so rows from an earlier load do
                    // not stay on screen.
                    if (model.success.resultObject != null && model.success.resultObject.size() > 0 ) {

                        // newest cars first
                        ArrayList resultObjects = new ArrayList<>();
                        // Walks from the last index down to 0, so a server list [A, B, C] is shown
                        // as [C, B, A].
                        for (int index = model.success.resultObject.size() -1 ; index >= 0; index--){
                            resultObjects.add(model.success.resultObject.get(index));
                        }
                        Log.d(TAG, "Result: " + resultObjects);

                        adapter = new MyCarAdapter(getActivity(), resultObjects);
                        mCarRV.setAdapter(adapter);


                    }else{
                        mCarRV.setAdapter(null);
                    }
                }else{
                    if(result != null){
                        // A failure with from equal to "message" carries a plain String. Any other
                        // non-null failure is read as a CarModel, and its error.resultMessage is
                        // shown.
                        if(from.equals("message")){
                            String resultMsg = (String) result;
                            GlobalData.Toast(getActivity(),resultMsg);
                        }else {
                            CarModel model = (CarModel) result;
                            GlobalData.Toast(getActivity(),model.error.resultMessage);
                        }

                    }else if(getActivity() != null){
                        // A null result is treated as no connection. The toast appears only while
                        // an activity is attached, because getString needs one.
                        GlobalData.Toast(getActivity(),getString(R.string.no_internet));
                    }

                }
            }
        }).getCarsListApi(null,null,null,null,null,null,null,
                null,"1",null,null,null,
                null,null,null,null,
                null,type,false);
    }

}
