/*
 * Shows three intro image pages in a ViewPager with a circle indicator and a Next button. Next
 * moves forward one page at a time; on the third page it records that the intro was seen and opens
 * the main screen when a user is stored, or the login screen otherwise. currentPage is shared by
 * the Next handler and the page listener, so swiping and tapping Next stay in step.
 */
package com.tallevio.motor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tallevio.motor.R;
import com.tallevio.motor.classes.UserAuth;
import com.tallevio.motor.fragment.IntroFragment;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class IntroActivity extends BActivity {

    private ViewPager mViewPager;
    private CircleIndicator mIndicator;
    private LinearLayout mNextLy;
    /**
     * Index of the page Next moves on from; starts at 0.
     */
    int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        mViewPager = findViewById(R.id.viewPager);
        mIndicator = findViewById(R.id.indicator);
        mNextLy = findViewById(R.id.nextLy);
        setupViewPager(mViewPager);
        mIndicator.setViewPager(mViewPager);

        mNextLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index 2 is the last of the three pages added in setupViewPager, so this bound
                // must change if pages are added or removed.
                if (mViewPager.getCurrentItem() >= 2) {
                    UserAuth.getInstance().setIntro(true);
                    if (UserAuth.getInstance().getUser() != null) {
                        Intent intent = new Intent(IntroActivity.this, MainNavActivity.class);
                        startActivity(intent);
                        // finishAffinity also closes the activities below this one, so Back from
                        // the next screen cannot return to the intro.
                        finishAffinity();
                    } else {
                        Intent intent = new Intent(IntroActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finishAffinity();
                    }
                } else {
                    // Example: on page 0, currentPage becomes 1 and the pager moves to the second
                    // page.
                    currentPage += 1;
                    mViewPager.setCurrentItem(currentPage);
                }

            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a scroll, position is the leftmost visible page. This keeps
                // currentPage in step with swipes, so Next moves on from the page actually shown.
                currentPage = position;
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Keeps the page fragments and their titles in two parallel lists indexed by page position;
     * addFragment appends to both so the indexes stay aligned.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Builds the three pages in display order, each an IntroFragment with its own image and empty
     * text and title.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new IntroFragment(R.drawable.ic_intro1, ""), "");
        adapter.addFragment(new IntroFragment(R.drawable.ic_intro2, ""), "");
        adapter.addFragment(new IntroFragment(R.drawable.ic_intro3, ""), "");
        viewPager.setAdapter(adapter);
    }
}
