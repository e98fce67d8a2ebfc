/*
 * Shows invoices from ApiConfig.getInvoicesApi in a pull-to-refresh list. Loading happens once
 * when the view is created and afterwards only on swipe, with no reload on resume. The callback
 * clears the spinner, then fills the list, empties it when no invoices come back, or toasts the
 * error.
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
import com.tallevio.motor.adapter.MySubscriptionBillsAdapter;
import com.tallevio.motor.api.ApiConfig;
import com.tallevio.motor.api.DCallBack;
import com.tallevio.motor.classes.GlobalData;
import com.tallevio.motor.model.InvoicesModel.InvoicesModel;

public class MySubscriptionBillsFragment extends Fragment {

    private SwipeRefreshLayout mSwipeRefresh;
    private RecyclerView mBillsRV;

    MySubscriptionBillsAdapter adapter;
    public MySubscriptionBillsFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_subscription_bills, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwipeRefresh = view.findViewById(R.id.swipeRefresh);
        mBillsRV = view.findViewById(R.id.billsRV);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mBillsRV.setLayoutManager(layoutManager);
        mBillsRV.setNestedScrollingEnabled(false);
        mBillsRV.setHasFixedSize(true);

        // Runs only after both views are found and the layout manager is set, because fetchData
        // uses mSwipeRefresh and the callback sets the adapter on mBillsRV.
        fetchData();

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchData();
            }
        });

    }


    public void fetchData() {

        mSwipeRefresh.setRefreshing(true);

        new ApiConfig(true, new DCallBack() {
            @Override
            public void Result(Object result, String from, boolean isSuccess) {
                // Cleared first so the spinner stops whatever the outcome.
                mSwipeRefresh.setRefreshing(false);
                if (isSuccess) {
                    InvoicesModel model = (InvoicesModel) result;
                    // A null or empty result list sets a null adapter, removing invoices left from
                    // a previous load.
                    if (model.success.resultObject != null && model.success.resultObject.size() > 0) {

                        // Invoices are shown in the order the server returned them, with no
                        // reordering.
                        adapter = new MySubscriptionBillsAdapter(getActivity(), model.success.resultObject);
                        mBillsRV.setAdapter(adapter);


                    } else {
                        mBillsRV.setAdapter(null);
                    }
                } else {
                    if (result != null) {
                        // With from equal to "message", the result is a String message. Other
                        // non-null failures are cast to InvoicesModel so that error.resultMessage
                        // can be shown.
                        if (from.equals("message")) {
                            String resultMsg = (String) result;
                            GlobalData.Toast(getActivity(), resultMsg);
                        } else {
                            InvoicesModel model = (InvoicesModel) result;
                            GlobalData.Toast(getActivity(), model.error.resultMessage);
                        }

                    } else if (getActivity() != null) {
                        // A null result is taken as no connection. getActivity is checked first
                        // because getString needs an attached fragment.
                        GlobalData.Toast(getActivity(), getString(R.string.no_internet));
                    }

                }
            }
        }).getInvoicesApi(null);
    }
}
