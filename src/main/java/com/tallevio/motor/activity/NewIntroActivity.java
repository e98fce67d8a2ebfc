/*
 * Shows a three-page swipeable intro once, then sends the user to the main navigation screen if a
 * user is stored, or to login if not. onCreate checks the intro flag in UserAuth before inflating
 * anything, so a returning user never sees the pager. The next and previous arrows move the pager
 * one page using getItem. Skip, and next on the last page, both go through launchStartScreen,
 * which sets the flag and clears the task. The inner adapter builds each page from the layouts
 * array, so that array sets the page order and count.
 */
package com.tallevio.motor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tallevio.motor.R;
import com.tallevio.motor.classes.UserAuth;

public class NewIntroActivity extends AppCompatActivity {

    AppCompatButton btn_skip;
    ImageView img_nxt;
    ImageView img_pre;
    private ViewPager viewPager;
    private MyViewPagerAdapter myViewPagerAdapter;


    /**
     * Page layout ids in display order; its length is both the adapter's page count and the bound
     * the next arrow checks against.
     */
    private int[] layouts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intro shows once: after it was seen, the launcher goes straight on to the start screen.
        if (UserAuth.getInstance().getIntro()) {
            launchStartScreen();
            // Without this return, onCreate would go on to inflate and wire the intro even though
            // the start screen has already been launched.
            return;
        }
        setContentView(R.layout.activity_new_intro);
        btn_skip = findViewById(R.id.btn_skip);
        img_nxt = findViewById(R.id.img_nxt);
        img_pre = findViewById(R.id.img_pre);

        viewPager = findViewById(R.id.view_pager);
        // Must be filled before setAdapter, because the adapter's getCount and instantiateItem
        // read this array.
        layouts = new int[]{
                R.layout.intro1,
                R.layout.intro2,
                R.layout.intro3};

        myViewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);

        btn_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchStartScreen();
            }
        });

        img_nxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checking for last page
                int current = getItem(+1);
                // With three pages, pressing next on index 2 gives 3, which is not below 3, so the
                // intro ends instead of paging.
                if (current < layouts.length) {
                    // move to next screen
                    viewPager.setCurrentItem(current);
                } else {
                    launchStartScreen();
                }
            }
        });

        img_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checking for first page
                int current = getItem(-1);
                // On the first page getItem(-1) is -1, so the tap does nothing.
                if (current >= 0) {
                    // move to pre screen
                    viewPager.setCurrentItem(current);
                }
            }
        });
    }



    //ViewPager change listener
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }


    };

    /**
     * Stores the seen flag first so the next launch skips the intro. finishAffinity then closes
     * this activity and those below it in the task, so back does not return here.
     */
    private void launchStartScreen() {
        UserAuth.getInstance().setIntro(true);
        if (UserAuth.getInstance().getUser() != null){
            startActivity(new Intent(this, MainNavActivity.class));
            finishAffinity();
        }else{
            startActivity(new Intent(this, LoginActivity.class));
            finishAffinity();
        }
    }


    /**
     * Adds the offset to the current page index without bounds checks; each caller checks the
     * range itself.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }


    public class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;

        public MyViewPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(layouts[position], container, false);
            // The adapter must add the page to the container itself. The returned view is the key
            // that isViewFromObject compares by identity and destroyItem later removes.
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }
}
