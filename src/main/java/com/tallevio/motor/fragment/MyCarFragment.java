package com.tallevio.motor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tallevio.motor.R;

/**
 * The user's cars in tabs: the four types that getCarsListApi handles (all, rented, available,
 * stopped), then the subscription bills of those cars.
 */
public class MyCarFragment extends Fragment {

    /**
     * Tab order is the car type sent by MyCarDetailsFragment; the last tab is the bills.
     */
    private final int[] titles = {R.string.all_cars, R.string.rented_cars, R.string.available_cars,
            R.string.stopped_cars, R.string.subscription_bills};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_car, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewPager viewPager = view.findViewById(R.id.viewPager);
        // This adapter drives setUserVisibleHint, which the car tabs wait for before loading.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position < titles.length - 1)
                    return MyCarDetailsFragment.newInstance(position);
                return new MySubscriptionBillsFragment();
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        ((TabLayout) view.findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }
}
