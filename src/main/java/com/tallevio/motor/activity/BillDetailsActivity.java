/*
 * Shows one invoice received as the "invoiceObj" serializable extra: car details, creation date,
 * prices, duration, a derived subtotal and a pager of the invoice's images. A Handler advances the
 * pager through runnable every delay milliseconds; it is posted in onResume and removed in
 * onPause, so it only runs while the activity is in the foreground. calPrice and calDuration read
 * the same iDurationType codes, so both labels always use the same unit.
 */
package com.tallevio.motor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.tallevio.motor.R;
import com.tallevio.motor.adapter.CarImagePagerAdapter;
import com.tallevio.motor.classes.GlobalData;
import com.tallevio.motor.classes.ShadowTransformer;
import com.tallevio.motor.model.InvoicesModel.InvoicesData;

public class BillDetailsActivity extends BActivity
{

    private TextView mTypeNameTxt, mYearTxt, mDateTxt, mGearTypeTxt, mCarNumberTxt,mFuelNameTxt, mSeatsCountTxt,
            mMinimumRentTxt,mPriceHourTxt,mInvoiceNumberTxt, mDurationTxt, mBillValueTxt, mSubsPriceTxt, mStatusTxt;
    private CarImagePagerAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    private ViewPager mViewPager;
    InvoicesData invoiceObj;
    /**
     * Milliseconds between automatic page changes, used for the first post in onResume and for
     * each repost.
     */
    private final int delay = 3000; //3 seconds
    private Handler handler;
    /**
     * Index the runnable last moved to; it is not reset on resume, so auto-scrolling continues
     * from where it stopped.
     */
    private int page = 0;
    /**
     * Moves the image pager forward one page per delay and reposts itself. page returns to 0 after
     * the last page.
     */
    Runnable runnable = new Runnable()
    {
        public void run()
        {
            // With three images the pages go 1, 2, 0, 1 and so on, because reaching index 2 (count
            // minus one) wraps to 0.
            if (page >= mCardAdapter.getCount() - 1)
            {
                page = 0;
            } else
            {
                page++;
            }
            mViewPager.setCurrentItem(page, true);
            // Reposting keeps the chain alive until onPause removes it.
            handler.postDelayed(this, delay);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_details);

        invoiceObj = (InvoicesData) getIntent().getSerializableExtra("invoiceObj");
        setTitle(getString(R.string.car) +" "+invoiceObj.fkICarId);

        // The adapter is created even when the invoice has no files, since the runnable reads its
        // count on every tick.
        mCardAdapter = new CarImagePagerAdapter(this);
        // A no-argument Handler binds to the current thread's Looper, so the runnable runs on the
        // main thread and may touch the pager.
        handler = new Handler();

        mViewPager = (ViewPager)findViewById(R.id.viewPager);
        mTypeNameTxt = (TextView)findViewById(R.id.typeNameTxt);
        mYearTxt = (TextView)findViewById(R.id.yearTxt);
        mDateTxt = (TextView)findViewById(R.id.dateTxt);
        mGearTypeTxt = (TextView)findViewById(R.id.gearTypeTxt);
        mCarNumberTxt = (TextView)findViewById(R.id.carNumberTxt);
        mFuelNameTxt = (TextView)findViewById(R.id.fuelNameTxt);
        mSeatsCountTxt = (TextView)findViewById(R.id.seatsCountTxt);
        mMinimumRentTxt = (TextView)findViewById(R.id.minimumRentTxt);
        mPriceHourTxt = (TextView)findViewById(R.id.priceHourTxt);
        mInvoiceNumberTxt = (TextView)findViewById(R.id.invoiceNumberTxt);
        mDurationTxt = (TextView)findViewById(R.id.durationTxt);
        mBillValueTxt = (TextView)findViewById(R.id.billValueTxt);
        mSubsPriceTxt = (TextView)findViewById(R.id.subsPriceTxt);
        mStatusTxt = (TextView)findViewById(R.id.statusTxt);

        if(invoiceObj != null)
        {
            mTypeNameTxt.setText(invoiceObj.sTypeName);
            mYearTxt.setText(invoiceObj.sYearName);
            mDateTxt.setText(GlobalData.convertDate(invoiceObj.dtCreatedDate));
            mGearTypeTxt.setText(invoiceObj.sGearName);
            // Numbers are joined with "" so setText receives text; passing an int would make
            // setText look it up as a resource id.
            mCarNumberTxt.setText(invoiceObj.iCarNumber + "");
            mFuelNameTxt.setText(invoiceObj.sFuelName);
            mSeatsCountTxt.setText(invoiceObj.iSeatsCount+"");
            // Unit suffixes here are literal Arabic text rather than string resources.
            mMinimumRentTxt.setText(invoiceObj.dMinimumPriceForRent+" ر.س/اليوم");
            mPriceHourTxt.setText(invoiceObj.dPricePerHour +" ر.س/ساعة");

            mDurationTxt.setText(calDuration(invoiceObj));
            mInvoiceNumberTxt.setText(invoiceObj.pkIId+"");
            mBillValueTxt.setText(invoiceObj.iAmount + " "+getString(R.string.currency));

            mSubsPriceTxt.setText(calPrice(invoiceObj));

            // The pager only gets an adapter and transformer when the invoice has images.
            if(invoiceObj.files != null && invoiceObj.files.size() > 0)
            {
                for (int i = 0; i < invoiceObj.files.size(); i++)
                   mCardAdapter.addCardItem(invoiceObj.files.get(i));

                // The transformer is built after all items are added and attached with normal
                // drawing order.
                mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
                mCardShadowTransformer.enableScaling(true);

                mViewPager.setAdapter(mCardAdapter);
                mViewPager.setPageTransformer(false, mCardShadowTransformer);
                // Keeps up to three pages on each side of the current one alive instead of
                // recreating them while scrolling.
                mViewPager.setOffscreenPageLimit(3);
            }
        }
    }

    /**
     * Subtotal for the duration type: 1 is hours, 2 days, 3 months. Any other type yields an
     * empty string.
     */
    private String calPrice(InvoicesData invoicesObj)
    {
        String result = "";
        // For example type 2 with dPricePerDay 150 and iDuration 3 multiplies to 450, written in
        // the field's default number text, then a space and the per-day label.
        switch (invoicesObj.iDurationType)
        {
            case 1: //per Hour
                result = (invoicesObj.dPricePerHour * invoicesObj.iDuration)+" "+getString(R.string.per_hour_o);
                break;
            case 2: //per Day
                result = (invoicesObj.dPricePerDay * invoicesObj.iDuration)+" "+getString(R.string.per_day_o);
                break;
            case 3: //per Month
                result = (invoicesObj.dPricePerMonth * invoicesObj.iDuration)+" "+getString(R.string.per_month_o);
                break;
        }
        return result;
    }

    /**
     * Uses the same codes as calPrice but shows the raw count with its unit, so type 3 with
     * iDuration 2 gives "2 " plus the per-month label; other types give an empty string.
     */
    private String calDuration(InvoicesData invoicesObj)
    {
        String result = "";
        switch (invoicesObj.iDurationType)
        {
            case 1: //per Hour
                result = invoicesObj.iDuration + " "+getString(R.string.per_hour_o);
                break;
            case 2: //per Day
                result = invoicesObj.iDuration + " "+getString(R.string.per_day_o);
                break;
            case 3: //per Month
                result = invoicesObj.iDuration + " "+getString(R.string.per_month_o);
                break;
        }
        return result;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The first page change happens one delay after resuming, not at once.
        handler.postDelayed(runnable, delay);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Without this the runnable would keep reposting while paused, and the queued runnable
        // would keep a reference to this activity.
        handler.removeCallbacks(runnable);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Adds the items of menu_details_rent_order to the action bar.
        getMenuInflater().inflate(R.menu.menu_details_rent_order, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every item is reported as handled without any action, and super is not called, so no
        // selection here triggers behaviour, including any handling in BActivity.
        return true;
    }
}
