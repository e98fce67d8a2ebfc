/*
 * Shows a pull-to-refresh list of notifications fetched from the server. onViewCreated binds the
 * swipe layout and RecyclerView, then loads once, and each swipe gesture calls fetchData again.
 * fetchData turns the spinner on, hands a callback to ApiConfig and starts the request. The
 * callback turns the spinner off and then installs a fresh NotificationsAdapter, clears the list,
 * or shows a toast. fetchData uses the views bound in onViewCreated, so it must not run before
 * that point.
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
import com.tallevio.motor.adapter.NotificationsAdapter;
import com.tallevio.motor.api.ApiConfig;
import com.tallevio.motor.api.DCallBack;
import com.tallevio.motor.classes.GlobalData;
import com.tallevio.motor.model.Notifications.NotificationsModel;


public class NotificationsFragment extends Fragment {

    private SwipeRefreshLayout mSwipeRefresh;
    private RecyclerView mNotificationsRV;
    /**
     * Replaced by a new instance on every successful non-empty load rather than updated in place.
     */
    NotificationsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notifications, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwipeRefresh = view.findViewById(R.id.swipeRefresh);
        mNotificationsRV = view.findViewById(R.id.notificationsRV);

        // A vertical linear list. Fixed size tells RecyclerView that item changes do not resize
        // the list view itself, and nested scrolling is off so the list does not pass scroll
        // events to an enclosing scrolling parent.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mNotificationsRV.setLayoutManager(linearLayoutManager);
        mNotificationsRV.setNestedScrollingEnabled(false);
        mNotificationsRV.setHasFixedSize(true);

        // The first load happens as soon as the views exist; the refresh listener below repeats it
        // on each pull.
        fetchData();

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchData();
            }
        });
    }

    public void fetchData() {
        // The spinner is turned on here and turned off first thing in the callback, whatever the
        // outcome.
        mSwipeRefresh.setRefreshing(true);
        ApiConfig apiConfig = new ApiConfig(getActivity(), true, new DCallBack() {
            @Override
            public void Result(Object response, String tag, boolean isSuccess) {
                mSwipeRefresh.setRefreshing(false);
                if (isSuccess) {
                    NotificationsModel model = (NotificationsModel) response;
                    // A null list and an empty list both fall to the else branch, which detaches
                    // the adapter so rows from an earlier load disappear; model.success itself
                    // must be non-null here.
                    if (model.success.resultObject != null && model.success.resultObject.size() > 0) {
                        adapter = new NotificationsAdapter(getActivity(), model.success.resultObject);
                        mNotificationsRV.setAdapter(adapter);

                    } else
                        mNotificationsRV.setAdapter(null);
                } else {
                    // A non-null response needs a non-null tag. "message" means the response
                    // is a String; anything else means a NotificationsModel, whose
                    // error.resultMessage is shown. A null response shows the no-internet text.
                    if (response != null) {
                        if (tag.equals("message")) {
                            String message = (String) response;
                            GlobalData.Toast(getActivity(), message);
                        } else {
                            NotificationsModel model = (NotificationsModel) response;
                            GlobalData.Toast(getActivity(), model.error.resultMessage);
                        }
                    } else if (getActivity() != null) {
                        // getString needs a fragment that is attached to its activity, so this
                        // branch checks getActivity first.
                        GlobalData.Toast(getActivity(), getString(R.string.no_internet));
                    }
                }
            }
        });
        apiConfig.getNotificationsApi();
    }

}
