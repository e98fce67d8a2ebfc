/*
 * Shows the subcategories of the category passed in the intent in a two-column grid, and
 * swipe-to-refresh reloads them. Each request sends the category id, plus the stored city id when
 * UserAuth holds a location. The swipe indicator also serves as the loading indicator for the
 * first load.
 */
package com.tallevio.motor.activity;

import android.os.Bundle;
import android.view.Menu;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tallevio.motor.R;
import com.tallevio.motor.adapter.SubCatAdapter;
import com.tallevio.motor.api.ApiConfig;
import com.tallevio.motor.api.ConstantApi;
import com.tallevio.motor.api.DCallBack;
import com.tallevio.motor.classes.GlobalData;
import com.tallevio.motor.classes.SpacesItemDecoration;
import com.tallevio.motor.classes.UserAuth;
import com.tallevio.motor.model.ConstantModel.ConstantData;
import com.tallevio.motor.model.ConstantModel.ConstantModel;


public class SubCategoriesActivity extends BActivity {

    private RecyclerView mSubCatRV;
    private SwipeRefreshLayout mSwipeRefresh;
    SubCatAdapter adapter;
    ConstantData catObj;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_categories);
        // The category must arrive under the "catObj" extra; its name becomes the title and its id
        // is the request's parent id.
        catObj = (ConstantData) getIntent().getSerializableExtra("catObj");
        setTitle(catObj.sName);

        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        mSubCatRV = (RecyclerView) findViewById(R.id.subCatRV);
        // Two columns, with a 20-unit spacing decoration between items.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        mSubCatRV.addItemDecoration(new SpacesItemDecoration(20));
        mSubCatRV.setLayoutManager(mLayoutManager);
        mSubCatRV.setNestedScrollingEnabled(false);
        mSubCatRV.setHasFixedSize(true);

        getConstant();

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getConstant();
            }
        });
    }

    public void getConstant() {
        // null when no location is stored; otherwise the city id as text. After
        // SelectLocationActivity clears the location, the id is 0, so "0" is sent.
        String cityId = UserAuth.getInstance().getYourLocation() != null ? String.valueOf(UserAuth.getInstance().getYourLocation().getCity().pkIId) : null;
        // The indicator is set by hand so the first load from onCreate shows it as well; the
        // callback turns it off for every outcome.
        mSwipeRefresh.setRefreshing(true);
        new ApiConfig(false, new DCallBack() {
            @Override
            public void Result(Object object, String tag, boolean isDone) {
                mSwipeRefresh.setRefreshing(false);
                if (isDone) {
                    ConstantModel constantModel = (ConstantModel) object;
                    if (constantModel.success.resultObject != null) {
                        // A null or empty result keeps the current adapter, so a refresh that
                        // returns nothing leaves the earlier items on screen.
                        if (constantModel.success.resultObject.size() > 0) {
                            adapter = new SubCatAdapter(getActivity(), constantModel.success.resultObject);
                            mSubCatRV.setAdapter(adapter);
                        }
                    }

                } else {
                    if (object != null) {

                        // "message" tags carry a String in object; other tags carry a
                        // ConstantModel.
                        if (tag.equals("message")) {
                            String message = (String) object;
                            GlobalData.Toast(getActivity(), message);
                        } else {
                            ConstantModel constantModel = (ConstantModel) object;
                            GlobalData.Toast(getActivity(), constantModel.success.resultMessage);
                        }
                    } else {
                        GlobalData.Toast(getActivity(), getString(R.string.no_internet));
                    }
                }
            }
        }).getConstant(ConstantApi.SUB_CLASS, "" + catObj.pkIId, null, null, cityId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_public, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
