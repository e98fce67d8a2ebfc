/*
 * Lists the user's car-rental orders for one status, loaded from the server when the page becomes
 * visible and on pull to refresh. newInstance stores the status in the arguments, onCreate reads
 * it back into the status field, and fetchData passes it to ApiConfig.getOrdersApi. Loading is
 * tied to visibility: onViewCreated fetches only if the visible hint is already set, and
 * setUserVisibleHint fetches when the page turns visible after it has resumed, so each showing of
 * the page sends a new request. The callback turns the spinner off, then shows a fresh adapter, an
 * empty list or a toast.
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
import com.tallevio.motor.adapter.RentMyCarAdapter;
import com.tallevio.motor.api.ApiConfig;
import com.tallevio.motor.api.DCallBack;
import com.tallevio.motor.classes.GlobalData;
import com.tallevio.motor.model.OrderModel.OrderModel;

public class RentingMyCarDetailsFragment extends Fragment {

    private SwipeRefreshLayout mSwipeRefresh;
    private RecyclerView mOrderRV;
    RentMyCarAdapter adapter;
    /**
     * Order status filter. 0, the default when no arguments are given, means no status is sent to
     * the server.
     */
    int status = 0;

    public RentingMyCarDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * The status travels in the arguments Bundle so the framework restores it when it re-creates
     * the fragment through the empty constructor.
     */
    public static RentingMyCarDetailsFragment newInstance(int status) {
        Bundle args = new Bundle();
        args.putInt("status", status);

        RentingMyCarDetailsFragment fragment = new RentingMyCarDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            status = getArguments().getInt("status", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_renting_my_car_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwipeRefresh = view.findViewById(R.id.swipeRefresh);
        mOrderRV = view.findViewById(R.id.orderRV);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mOrderRV.setLayoutManager(linearLayoutManager);
        mOrderRV.setNestedScrollingEnabled(false);
        mOrderRV.setHasFixedSize(true);

        // Covers the page that is already visible when its view is built; pages shown later are
        // loaded from setUserVisibleHint.
        if (getUserVisibleHint())
            fetchData();

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchData();
            }
        });

    }

    /**
     * This can be called before the view exists. Requiring isResumed keeps fetchData from touching
     * mSwipeRefresh while it is still null, because resume comes after onViewCreated.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Make sure that we are currently visible
        if (this.isResumed() && isVisibleToUser) {
            // The tab is currently visible, so load the data.
            fetchData();
        }
    }

    public void fetchData() {
        mSwipeRefresh.setRefreshing(true);
        ApiConfig apiConfig = new ApiConfig(true, new DCallBack() {
            @Override
            public void Result(Object response, String tag, boolean isSuccess) {
                mSwipeRefresh.setRefreshing(false);
                if (isSuccess) {
                    OrderModel model = (OrderModel) response;
                    if (model.success.resultObject != null && model.success.resultObject.size() > 0) {
                        // Each successful non-empty load builds a new adapter. A null or empty
                        // list detaches the adapter so orders from an earlier load are not left on
                        // screen.
                        adapter = new RentMyCarAdapter(getActivity(), model.success.resultObject);
                        mOrderRV.setAdapter(adapter);

                    } else
                        mOrderRV.setAdapter(null);
                } else {
                    // A non-null response needs a non-null tag, or the equals call throws.
                    if (response != null) {
                        if (tag.equals("message")) {
                            String message = (String) response;
                            GlobalData.Toast(getActivity(), message);
                        } else {
                            OrderModel model = (OrderModel) response;
                            GlobalData.Toast(getActivity(), model.error.resultMessage);
                        }
                    } else if (getActivity() != null) {
                        GlobalData.Toast(getActivity(), getString(R.string.no_internet));
                    }
                }
            }
        });
        // Status 0 becomes null and any other value becomes its decimal string, so status 3 sends
        // "3"; the other two arguments are fixed.
        apiConfig.getOrdersApi(status == 0 ? null : status + "", "1", null);
    }

}
