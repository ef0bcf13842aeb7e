/*
 * Sizes the activity's first content view to the visible window area while the hidden part exceeds
 * a quarter of the root view, and restores its original height otherwise. The listener registered
 * in the constructor keeps the instance alive and calls resize() after every global layout.
 */
package com.belvenor.jqgamesdk.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 软键盘弹出时把内容布局的高度缩到可见区域，使支付界面的内容不被键盘遮住。
 */
public class SoftKeyboardResizer {

    private final View childView;
    private final ViewGroup.LayoutParams params;
    private final int originalHeight;
    private int previousVisibleHeight;

    public static void assistActivity(Activity activity) {
        new SoftKeyboardResizer(activity);
    }

    private SoftKeyboardResizer(Activity activity) {
        // The content view must already have a child, so assistActivity has to be called after
        // setContentView.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        childView = content.getChildAt(0);
        params = childView.getLayoutParams();
        // The layout height at setup, which may be a constant such as MATCH_PARENT, restored once
        // the keyboard hides.
        originalHeight = params.height;
        childView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resize();
            }
        });
    }

    private void resize() {
        Rect visible = new Rect();
        childView.getWindowVisibleDisplayFrame(visible);
        int visibleHeight = visible.height();
        // Skips repeated layouts whose visible height has not changed; the field starts at 0, so
        // the first layout always runs.
        if (visibleHeight == previousVisibleHeight) {
            return;
        }
        previousVisibleHeight = visibleHeight;
        int rootHeight = childView.getRootView().getHeight();
        // 不可见部分超过四分之一时认为键盘已弹出
        params.height = rootHeight - visibleHeight > rootHeight / 4 ? visibleHeight : originalHeight;
        childView.requestLayout();
    }
}
