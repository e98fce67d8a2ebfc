/*
 * Lists the cars in the subcategory passed as the intent extra "catObj" in a swipe-to-refresh
 * list. fetchData queries the cars list API with the subcategory's parent id and its own id. After
 * FilterCarsActivity returns a filter, the query also adds the filter's type, model, year, driver
 * and rent type values. Each result replaces the whole adapter. A swipe and a returned filter both
 * run the fetch again.
 */
package com.tallevio.motor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tallevio.motor.R;
import com.tallevio.motor.adapter.CarsAdapter;
import com.tallevio.motor.api.ApiConfig;
import com.tallevio.motor.api.DCallBack;
import com.tallevio.motor.classes.CarFilter;
import com.tallevio.motor.classes.GlobalData;
import com.tallevio.motor.classes.UserAuth;
import com.tallevio.motor.model.CarModel.CarModel;
import com.tallevio.motor.model.ConstantModel.ConstantData;
import com.tallevio.motor.model.UserModel.User;

public class CarsActivity extends BActivity {
/**
 * Must be a non-null ConstantData, since onCreate and every fetch dereference it.
 */
ConstantData catObj;
    private SwipeRefreshLayout mSwipeRefresh;
    private RecyclerView mCarsRV;
    User user;
    CarsAdapter adapter;
    /**
     * Null until the first OK result from FilterCarsActivity; it then stays set, so later swipes
     * keep the same filter.
     */
    CarFilter filter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cars);
        catObj = (ConstantData)getIntent().getSerializableExtra("catObj");
        setTitle(catObj.sName);

        user = UserAuth.getInstance().getUser();
        mSwipeRefresh = (SwipeRefreshLayout)findViewById(R.id.swipeRefresh);
        mCarsRV = (RecyclerView) findViewById(R.id.carsRV);
        LinearLayoutManager carsLM= new LinearLayoutManager(getActivity());
        mCarsRV.setLayoutManager(carsLM);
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
        mSwipeRefresh.setRefreshing(true);
        // The first argument tells ApiConfig whether a user is logged in.
        ApiConfig api = new ApiConfig(user != null, new DCallBack() {
            @Override
            public void Result(Object responseObj, String tag, boolean success) {
                mSwipeRefresh.setRefreshing(false);
                if (success) {
                    CarModel model= (CarModel) responseObj;
                    if (model.success.resultObject != null && model.success.resultObject.size() > 0) {
                        adapter = new CarsAdapter(getActivity(), model.success.resultObject);
                        mCarsRV.setAdapter(adapter);
                    }else{
                        // An empty result sets a null adapter, which clears the rows of any
                        // earlier result.
                        mCarsRV.setAdapter(null);
                    }
                } else {
                    if (responseObj != null) {
                        if (tag.equals("message")) {
                            String message = (String) responseObj;
                            GlobalData.Toast(getActivity(), message);
                        } else {
                            CarModel model = (CarModel) responseObj;
                            GlobalData.Toast(getActivity(), model.error.resultMessage);
                        }
                    } else {
                        // A failure with no response body shows the no_internet message.
                        GlobalData.Toast(getActivity(), getString(R.string.no_internet));
                    }
                }
            }
        });
		String carId=null;
		// The subcategory's parent id is sent as the category and its own id as the subcategory.
		String carCatId=""+catObj.fkIParentId;
		String carSubCatId=""+catObj.pkIId;

        String typeId=null;
        String modelId=null;
        String yearId=null;
        String fuelTypeId=null;
        String gearId=null;
		String driverId=null;
		String rentType=null;

		// Only these five filter values are used; fuel and gear stay null even when a filter is
		// set.
		if (filter != null)typeId=filter.getCarTypeId();
		if (filter != null)modelId=filter.getCarModelId();
		if (filter != null)yearId=filter.getCarYearId();
		if (filter != null)driverId=filter.getRentWithDriver();
		if (filter != null)rentType=filter.getRentType();

		String myCars=null;
		String favorite=null;
		String available=null;
		String rented=null;
		String enabled=null;
		String orderBy=null;
		String orderDirection=null;
        int myCarsType= -1;
        // Unlike the detail screen's single-car lookup, this list query passes byCity as true.
        boolean byCity=true;
        api.getCarsListApi(carId, carCatId, carSubCatId, typeId, modelId,  yearId ,  fuelTypeId ,  gearId, myCars,
                favorite ,  available ,  rented ,  enabled ,
                 driverId ,  rentType ,  orderBy , orderDirection, myCarsType, byCity);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 33 matches the request code used when the filter screen is opened.
        if (requestCode == 33) {
            if (resultCode == RESULT_OK) {
                // Assumes data is non-null whenever the result is RESULT_OK.
                filter = (CarFilter)data.getSerializableExtra("filter");
                fetchData();

            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cars, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==R.id.filter) {
            Intent i= new Intent(this, FilterCarsActivity.class);
            startActivityForResult(i, 33);
            // Passing 0 for both animations opens the filter screen without a transition.
            overridePendingTransition(0,0);

        }
        // Every menu item is reported as handled, including ones other than filter.
        return true;
    }
}
