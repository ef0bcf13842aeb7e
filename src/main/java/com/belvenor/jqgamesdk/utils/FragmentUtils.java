/*
 * Replaces whatever fragment occupies the container and adds the transaction to the back stack, so
 * Back restores the previous fragment; the second overload also tags the fragment.
 */
package com.belvenor.jqgamesdk.utils;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class FragmentUtils {

    public static void replaceFragment(@NonNull FragmentManager fm, @NonNull Fragment fragment, @IdRes int frameLayoutId) {
        AppUtils.requireNonNull(fm);
        AppUtils.requireNonNull(fragment);
        // commit runs asynchronously, and it throws IllegalStateException if called after the
        // activity's state has been saved.
        fm.beginTransaction().replace(frameLayoutId, fragment).addToBackStack(null).commit();
    }

    public static void replaceFragment(@NonNull FragmentManager fm, @NonNull Fragment fragment, @IdRes int frameLayoutId, @NonNull String tag) {
        AppUtils.requireNonNull(fm);
        AppUtils.requireNonNull(fragment);
        fm.beginTransaction().replace(frameLayoutId, fragment, tag).addToBackStack(null).commit();
    }

}
