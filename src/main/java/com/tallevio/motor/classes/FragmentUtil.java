package com.tallevio.motor.classes;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class FragmentUtil {

    /**
     * Puts the fragment in the container, without a back stack. The commit is queued rather
     * than run at once, since this is also reached while the drawer fragment is being inflated.
     */
    public static void replaceFragment(FragmentActivity activity, Fragment fragment, int containerId) {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment)
                .commitAllowingStateLoss();
    }
}
