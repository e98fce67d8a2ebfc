/*
 * Lists the user's rental orders from ApiConfig.getOrdersApi in a pull-to-refresh RecyclerView.
 * onViewCreated only wires the views and the swipe listener. Loading starts in onResume, so the
 * list reloads every time the screen comes back to the foreground, and again on each swipe. The
 * callback stops the spinner, then shows the orders in server order, clears the list when none
 * come back, or toasts an error.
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
import com.tallevio.motor.adapter.MyRentalOrderAdapter;
import com.tallevio.motor.api.ApiConfig;
import com.tallevio.motor.api.DCallBack;
import com.tallevio.motor.classes.GlobalData;
import com.tallevio.motor.model.OrderModel.OrderModel;

public class MyRentalOrderFragment extends Fragment {

    private SwipeRefreshLayout mSwipeRefresh;
    private RecyclerView mOrderRV;

    MyRentalOrderAdapter adapter;

    public MyRentalOrderFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_rental_order, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwipeRefresh = view.findViewById(R.id.swipeRefresh);
        mOrderRV = view.findViewById(R.id.orderRV);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mOrderRV.setLayoutManager(layoutManager);
        mOrderRV.setNestedScrollingEnabled(false);
        mOrderRV.setHasFixedSize(true);

        // Swipe reloads reuse fetchData. No load is started here, because onResume follows view
        // creation and does it.
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchData();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume comes after onViewCreated, so mSwipeRefresh and mOrderRV are already set when
        // fetchData uses them.
        fetchData();
    }

    public void fetchData(){

        mSwipeRefresh.setRefreshing(true);

        new ApiConfig(true,new DCallBack() {
            @Override
            public void Result(Object result, String from, boolean isSuccess) {
                mSwipeRefresh.setRefreshing(false);
                if(isSuccess){
                    OrderModel model = (OrderModel) result;
                    // A null or empty result list removes the adapter, so orders from a previous
                    // load vanish.
                    if (model.success.resultObject != null && model.success.resultObject.size() > 0 ) {

                        adapter = new MyRentalOrderAdapter(getActivity(), model.success.resultObject);
                        mOrderRV.setAdapter(adapter);


                    }else{
                        mOrderRV.setAdapter(null);
                    }
                }else{
                    if(result != null){
                        // Failures with from equal to "message" carry a String. Other non-null
                        // failures carry an OrderModel whose error.resultMessage is shown.
                        if(from.equals("message")){
                            String resultMsg = (String) result;
                            GlobalData.Toast(getActivity(),resultMsg);
                        }else {
                            OrderModel model = (OrderModel) result;
                            GlobalData.Toast(getActivity(),model.error.resultMessage);
                        }

                    }else if(getActivity() != null){
                        // A null result means no response arrived. The toast is shown only while
                        // attached, because getString needs a context.
                        GlobalData.Toast(getActivity(),getString(R.string.no_internet));
                    }

                }
            }
        }).getOrdersApi(null,null,null);
    }
}
