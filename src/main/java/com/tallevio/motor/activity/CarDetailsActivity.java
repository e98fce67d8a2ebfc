/*
 * Shows one car's details. It starts from the car passed in the intent extra "carObj", fetches
 * that car again from the cars list API by id, and fills the text views, owner info and image
 * pager from the first result. A second request loads the car's comments and shows either the list
 * or an empty-state label. The options menu shares the car's link and sends a favorite request; on
 * success the activity relaunches itself with the same intent. The field carObj is shared state:
 * it holds the intent copy until the fetch returns, then the fetched record, and every action
 * reads whichever is current. A Handler pages through the images automatically while the activity
 * is resumed.
 */
package com.tallevio.motor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.willy.ratingbar.ScaleRatingBar;
import com.tallevio.motor.R;
import com.tallevio.motor.adapter.CarImagePagerAdapter;
import com.tallevio.motor.adapter.CommentsAdapter;
import com.tallevio.motor.api.ApiConfig;
import com.tallevio.motor.api.DCallBack;
import com.tallevio.motor.classes.Constants;
import com.tallevio.motor.classes.GlobalData;
import com.tallevio.motor.classes.ShadowTransformer;
import com.tallevio.motor.classes.UserAuth;
import com.tallevio.motor.model.CarModel.CarData;
import com.tallevio.motor.model.CarModel.CarModel;
import com.tallevio.motor.model.CommentsModel.CommentModel;
import com.tallevio.motor.model.ConstantModel.ConstantModel;
import com.tallevio.motor.model.GlobalModel.GlobalModel;
import com.tallevio.motor.model.UserModel.User;

import de.hdodenhof.circleimageview.CircleImageView;

public class CarDetailsActivity extends BActivity {


    private ViewPager mViewPager;
    private TextView mTypeNameTxt,mYearTxt,mGearTypeTxt,mFuelNameTxt,mSeatsCountTxt,mPriceHourTxt;
    private TextView mPriceDayTxt,mPriceMonthTxt,mNotesTxt,mOwnerNameTxt,mOwnerMobileTxt;
    private TextView mNoCommentsTxt,mCarNumberTxt,mRateCountTxt;
    private RecyclerView mCommentsRV;
    private ScaleRatingBar mRateCar,mRateOwner;
    private LinearLayout mCommentsLy,mCallLy,mOrderNowLy;
    private CarImagePagerAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    /**
     * Read once in onCreate; the click handlers, the menu and the fetch use this value and never
     * read it again.
     */
    User user;
    /**
     * Starts as the intent extra and is replaced by the first fetched record in fetchData's
     * callback.
     */
    CarData carObj;
    /**
     * Null until onCreateOptionsMenu runs; until then updateFavIcon does nothing.
     */
    Menu menu;
    CircleImageView typeCarImg;
    CommentsAdapter adapter;
    private final int  delay = 3000; //milliseconds
    /**
     * Index of the pager item the auto-advance runnable moved to last.
     */
    private int page = 0;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_details);

        // Must be a non-null CarData: setTitle, fetchData and getCommentsList all dereference it
        // straight away.
        carObj = (CarData) getIntent().getSerializableExtra("carObj");

        user= UserAuth.getInstance().getUser();
        mCardAdapter = new CarImagePagerAdapter(this);
        // The no-argument Handler binds to the looper of the thread running onCreate, the main
        // thread, so the runnable can touch the pager directly.
        handler = new Handler();
        setTitle(getString(R.string.car)+" "+carObj.pkIId);

        mViewPager = (ViewPager)findViewById(R.id.viewPager);
        mTypeNameTxt = (TextView) findViewById(R.id.typeNameTxt);
        mRateCar = (ScaleRatingBar)findViewById(R.id.rateCar);
        mYearTxt = (TextView) findViewById(R.id.yearTxt);
        mGearTypeTxt = (TextView) findViewById(R.id.gearTypeTxt);
        mCarNumberTxt = (TextView) findViewById(R.id.carNumberTxt);
        mFuelNameTxt = (TextView) findViewById(R.id.fuelNameTxt);
        mSeatsCountTxt = (TextView) findViewById(R.id.seatsCountTxt);
        mPriceHourTxt = (TextView) findViewById(R.id.priceHourTxt);
        mPriceDayTxt = (TextView) findViewById(R.id.priceDayTxt);
        mPriceMonthTxt = (TextView) findViewById(R.id.priceMonthTxt);
        mNotesTxt = (TextView) findViewById(R.id.notesTxt);
        mRateOwner = (ScaleRatingBar)findViewById(R.id.rateOwner);
        mOwnerNameTxt = (TextView) findViewById(R.id.ownerNameTxt);
        mOwnerMobileTxt = (TextView) findViewById(R.id.ownerMobileTxt);
        mCallLy = (LinearLayout) findViewById(R.id.callLy);
        mOrderNowLy = (LinearLayout) findViewById(R.id.orderNowLy);
        mCommentsLy = (LinearLayout) findViewById(R.id.commentsLy);
        typeCarImg = findViewById(R.id.typeCarImg);
        mNoCommentsTxt =  findViewById(R.id.noCommentsTxt);
        mCommentsRV = findViewById(R.id.commentsRV);
        LinearLayoutManager commentsLM= new LinearLayoutManager(getActivity());
        mCommentsRV.setLayoutManager(commentsLM);
        mCommentsRV.setNestedScrollingEnabled(false);
        mCommentsRV.setHasFixedSize(true);
        // Both requests start at once; each passes true to progressDialogKH before sending and
        // false in its own callback.
        fetchData();
        getCommentsList();
        mCallLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only dials when the current car has a non-empty mobile number.
                if (carObj!=null && carObj.sUserMobileNumber!=null && !carObj.sUserMobileNumber.equals("")){
                    GlobalData.callNumber(getActivity(),carObj.sUserMobileNumber);
                }
            }
        });
        mOrderNowLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A guest is sent to LoginActivity; a logged-in user goes to OrderNowActivity with
                // the current carObj.
                if(user!=null){
                    if (carObj!=null) {
                        Intent intent=new Intent(getActivity(),OrderNowActivity.class);
                        intent.putExtra("carObj",carObj);
                        startActivity(intent);
                    }
                }else{
                    Intent intent=new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

    }


    /**
     * Called only from fetchData's success path; a null car leaves every view as inflated.
     */
    private void fillData(CarData carData){
        if (carData!=null){
            System.out.println("Log onCreate");
            mTypeNameTxt.setText(carData.sTypeName);
            mRateCar.setRating(carData.iAverageRate);
            mYearTxt.setText(carData.sYearName);
            mGearTypeTxt.setText(carData.sGearName);
            mCarNumberTxt.setText(""+carData.sModelName);
            mFuelNameTxt.setText(carData.sFuelName);
            // Concatenating with "" turns the value into a String, so setText takes it as text and
            // not as a resource id if the value is numeric.
            mSeatsCountTxt.setText(""+carData.iSeatsCount);
            mPriceHourTxt.setText(carData.dPricePerHour+getString(R.string.sar_per_hour_label));
            mPriceDayTxt.setText(carData.dPricePerDay+getString(R.string.sar_per_day_label));
            mPriceMonthTxt.setText(carData.dPricePerMonth+getString(R.string.sar_per_month_label));
            mNotesTxt.setText(carData.sNotes);
            mRateOwner.setRating(carData.dOwnerRate);
            mOwnerNameTxt.setText(carData.sOwnerNameUser);
            mOwnerMobileTxt.setText(carData.sUserMobileNumber);

            ImageView userImageIcon = (ImageView) findViewById(R.id.img_user_icon);

            // The spinner shows while an image loads, and colorDivider1 shows if the load fails;
            // both image loads below share these options.
            CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(this);
            circularProgressDrawable.setStrokeWidth(5f);
            circularProgressDrawable.setCenterRadius(7f);
            circularProgressDrawable.start();
            RequestOptions options = new RequestOptions().centerInside().placeholder(circularProgressDrawable).error(R.color.colorDivider1);

            if (carData.s_avatar!=null && !carData.s_avatar.equals("")){
                // The avatar URL is passed through Constants.replacewordInSentance with "http" and
                // "https" before loading.
                String url=Constants.replacewordInSentance("http","https", carData.s_avatar);
                Glide.with(this).load(url).apply(options).into(userImageIcon);

            }else{
                // This load has none of the options, so it has no placeholder or error drawable.
                Glide.with(this).load("none").into(userImageIcon);
            }

            if (carData.sTypeImage!=null && !carData.sTypeImage.equals("")){
                String url=Constants.replacewordInSentance("http","https",carData.sTypeImage);
                Glide.with(this).load(url).apply(options).into(typeCarImg);
            }else{
                Glide.with(this).load("none").into(typeCarImg);
            }


            // The pager is set up only when the car has images; all pages are added to the adapter
            // before it is attached to the ViewPager.
            if (carData.files!=null && carData.files.size()>0) {
                for (int i = 0;i < carData.files.size(); i++)
                    mCardAdapter.addCardItem(carData.files.get(i));

                mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
                mCardShadowTransformer.enableScaling(true);
                mViewPager.setAdapter(mCardAdapter);
                mViewPager.setPageTransformer(false, mCardShadowTransformer);
                // Up to three pages on each side of the current one stay alive.
                mViewPager.setOffscreenPageLimit(3);
            }
        }
    }

    /**
     * Asks the cars list API for just this car, by its id, category and subcategory; every other
     * filter is null, myCarsType is -1 and byCity is false.
     */
    public void fetchData() {
        GlobalData.progressDialogKH(this, true);
        ApiConfig api = new ApiConfig(user != null, new DCallBack() {
            @Override
            public void Result(Object responseObj, String tag, boolean success) {
                GlobalData.progressDialogKH(CarDetailsActivity.this, false);
                if (success) {
                    CarModel model= (CarModel) responseObj;
                    // An empty or null result list leaves carObj as the intent copy and the views
                    // unfilled.
                    if (model.success.resultObject != null && model.success.resultObject.size() > 0) {
                        carObj=model.success.resultObject.get(0);
                        fillData(carObj);
                        // Runs after carObj is replaced so the heart matches the fetched favorite
                        // date; if the menu does not exist yet, onCreateOptionsMenu syncs it
                        // later.
                        updateFavIcon();
                        // The order button is hidden when the logged-in user's id equals the car's
                        // owner id.
                        if (UserAuth.getInstance().getUser()!=null && UserAuth.getInstance().getUser().pkIId.equals(carObj.fkIUserId)) {
                            mOrderNowLy.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A failure with a null response shows nothing here, unlike the comments
                    // request, which shows no_internet.
                    if (responseObj!= null){
                        // "message" means the response is a plain String; any other tag carries
                        // a model object.
                        if (tag.equals("message")) {
                            String message = (String) responseObj;
                            GlobalData.Toast(getActivity(), message);
                        } else {
                            CarModel model = (CarModel) responseObj;
                            GlobalData.Toast(getActivity(), model.error.resultMessage);
                        }
                    }
                }
            }
        });
		// The ids come from the intent copy, because this runs before any result arrives.
		String carId=""+carObj.pkIId;
		String carCatId=""+carObj.fkIClassId;
		String carSubCatId=""+carObj.fkISubClassId;
        String typeId=null;
        String modelId=null;
        String yearId=null;
        String fuelTypeId=null;
        String gearId=null;
		String myCars=null;
		String favorite=null;
		String available=null;
		String rented=null;
		String enabled=null;
		String driverId=null;
		String rentType=null;
		String orderBy=null;
		String orderDirection=null;
        int myCarsType= -1;
        boolean byCity=false;
        api.getCarsListApi(carId, carCatId, carSubCatId, typeId, modelId,  yearId ,  fuelTypeId ,  gearId, myCars,
                favorite ,  available ,  rented ,  enabled ,
                 driverId ,  rentType ,  orderBy , orderDirection, myCarsType, byCity);


    }


    public void getCommentsList(){


        GlobalData.progressDialogKH(this, true);
        ApiConfig api = new ApiConfig(getActivity(), false, new DCallBack() {
            @Override
            public void Result(Object responseObj, String tag, boolean success) {
                GlobalData.progressDialogKH(getActivity(),  false);
                if (success) {
                    CommentModel model= (CommentModel) responseObj;
                    if (model.success.resultObject != null && model.success.resultObject.size() > 0) {
                        // A non-empty list shows the RecyclerView and hides the empty label; the
                        // two branches below do the reverse.
                        mNoCommentsTxt.setVisibility(View.GONE);
                        mCommentsRV.setVisibility(View.VISIBLE);
                        adapter=new CommentsAdapter(getActivity(), model.success.resultObject);
                        mCommentsRV.setAdapter(adapter);
                    }else{
                        mNoCommentsTxt.setVisibility(View.VISIBLE);
                        mCommentsRV.setVisibility(View.GONE);
                    }
                } else {
                    mNoCommentsTxt.setVisibility(View.VISIBLE);
                    mCommentsRV.setVisibility(View.GONE);
                    if (responseObj != null) {
                        if (tag.equals("message")) {
                            String message = (String) responseObj;
                            GlobalData.Toast(getActivity(), message);
                        } else {
                            CommentModel model = (CommentModel) responseObj;
                            GlobalData.Toast(getActivity(), model.error.resultMessage);
                        }
                    } else {
                        GlobalData.Toast(getActivity(), getString(R.string.no_internet));
                    }
                }
            }
        });
        // Sent once with the fixed arguments 1 and 10; nothing here asks for more comments.
        api.getCommentsListApi(carObj.pkIId, 1, 10);
    }


    /**
     * The menu can be created after fetchData has already finished, so the icon is synced here as
     * well.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_car_details, menu);
        this.menu=menu;
        updateFavIcon();
        return super.onCreateOptionsMenu(menu);
    }

    private void updateFavIcon(){
        if (menu!=null){
            MenuItem item = menu.findItem(R.id.fav);
            // A non-null favorite date shows the filled heart, and a null one shows the outline.
            if(carObj.dtFavoriteDate!=null){
                item.setIcon(ContextCompat.getDrawable(getActivity(),R.drawable.ic_favorite_fill_toolbar));
            }else{
                item.setIcon(ContextCompat.getDrawable(getActivity(),R.drawable.ic_fav_toolbar));
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        System.out.println("Log onPrepareOptionsMenu");
        // Keeps the stored reference current for later updateFavIcon calls.
        this.menu=menu;
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==R.id.share) {
            // Share does nothing when the link is null or empty.
            if (carObj.sShareLink!=null && !carObj.sShareLink.equals("") ){
                shareTextUrl(carObj.sShareLink);
            }
        }else if (item.getItemId()==R.id.fav) {
            // Whether or not the car already has a favorite date, a logged-in user triggers the
            // same request.
            if(user!=null){
                if (carObj!=null && carObj.dtFavoriteDate!=null){
                    favorite();
                }else{
                    favorite();
                }
            }else{
                Intent i=new Intent(getActivity(), LoginActivity.class);
                startActivity(i);
            }
        }
        // Returning true for every item without calling super marks all selections as handled
        // here.
        return true;
    }

    /**
     * Sends favoriteApi for the current car id. On success it toasts the server message, starts a
     * new instance from the same intent and finishes this one, so the new screen fetches the car
     * again with its updated favorite date.
     */
    private void favorite() {
        GlobalData.progressDialogKH(this, true);
        ApiConfig api = new ApiConfig(getActivity(), true , new DCallBack() {
            @Override
            public void Result(Object responseObj, String tag, boolean success) {
                GlobalData.progressDialogKH(getActivity(), false);
                if (success) {
                    GlobalModel model= (GlobalModel) responseObj;
                    if (model.success != null) {
                        GlobalData.Toast(getActivity(), model.success.resultMessage);
                        // The new instance is started before finish(), and it gets the original
                        // intent extra, not the fetched carObj.
                        startActivity(getIntent());
                        GlobalData.progressDialogKH(CarDetailsActivity.this, false);
                        finish();

                    }
                } else {
                    if (responseObj != null) {
                        if (tag.equals("message")) {
                            String message = (String) responseObj;
                            GlobalData.Toast(getActivity(), message);
                        }else if (tag.equals("unexpected")) {
                           // An "unexpected" tag sends the same request again with no retry
                           // count.
                           favorite();
                        }else {
                            GlobalData.progressDialogKH(getActivity(), false);
                            GlobalModel model = (GlobalModel) responseObj;
                            GlobalData.Toast(getActivity(), model.error.resultMessage);
                        }
                    } else {
                        GlobalData.progressDialogKH(getActivity(), false);
                    }
                }
            }
        });
        api.favoriteApi(carObj.pkIId);
    }

    /**
     * Opens a chooser titled with the app name for sending the link as plain text;
     * FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET asks that the chosen activity be cleared from the task
     * when the task is reset.
     */
    private void shareTextUrl(String url) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        share.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(Intent.createChooser(share, getString(R.string.app_name)));
    }

    /**
     * Advances the image pager every delay ms and reposts itself. With 3 images, page runs 1, 2,
     * 0. With one image or none, page stays 0.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (page >= mCardAdapter.getCount() - 1) {
                page = 0;
            } else {
                page++;
            }
            mViewPager.setCurrentItem(page, true);
            handler.postDelayed(this, delay);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Each resume posts the runnable once and the runnable reposts itself; onPause removes any
        // pending post, so the loop stops while the screen is hidden.
        handler.postDelayed(runnable, delay);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(runnable);
    }
}
