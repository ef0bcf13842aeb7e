/*
 * Draws a solid orange circle in its own small overlay window and opens FloatBallActivity when
 * tapped. Creating an instance is enough to show it: the constructor sets the paint, wires the
 * click, sizes the window from screen density, adds the view to the WindowManager and makes it
 * visible.
 */
package com.belvenor.jqgamesdk.ball;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * 悬浮球：构造时加入 WindowManager 并显示，点击打开 FloatBallActivity
 */
public class FloatBall extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FloatBall(Context context) {
        super(context);
        paint.setColor(0xFFFF8C00); // 橙色实心圆
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), FloatBallActivity.class);
                // 用 application context 启动，需要新任务栈
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });

        // 48 dp in pixels; at density 2.0 the window is a 96 px square.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // With top-left gravity, y is measured from the top edge: two ball sizes down, which is
        // 192 px at density 2.0, with x left at 0.
        params.y = size * 2;

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(this, params);
        showBall();
    }

    public void showBall() {
        setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the shorter side, so the circle fits even if the view is not square.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
