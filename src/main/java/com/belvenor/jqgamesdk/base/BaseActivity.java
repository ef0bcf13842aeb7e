/*
 * FragmentActivity base that passes each resume and pause to the helper's matching hooks after the
 * superclass call, so every subclass does this without extra code.
 */
package com.belvenor.jqgamesdk.base;

import android.support.v4.app.FragmentActivity;

import com.belvenor.jqgamesdk.utils.ByteDanceHelper;

/**
 * 展示视图的Activity基类
 *
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onResume() {
        super.onResume();
        ByteDanceHelper.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ByteDanceHelper.onPause(this);
    }

}
