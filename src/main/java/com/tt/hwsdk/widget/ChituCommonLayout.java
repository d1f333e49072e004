/*
 * Relative layout that sizes itself from the screen rather than from its parent. Its base unit is
 * one fifth of the screen height in landscape or one sixth of the width otherwise. The layout is
 * five units wide and four units tall in landscape or 4.7 units tall otherwise.
 */
package com.tt.hwsdk.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class ChituCommonLayout extends RelativeLayout {
    /**
     * Defaults that the constructor replaces with the real display size.
     */
    int screenWidth = 1080;
    int screenHeight = 1920;

    int orientation = 0;

    public ChituCommonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readScreenMetrics();
    }

    private void readScreenMetrics() {
        orientation = getResources().getConfiguration().orientation;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

    }

    private int getBaseSize() {

        int baseSize;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏按高度计算
            baseSize = screenHeight / 5;
        } else {
            //竖屏按宽度计算
            baseSize = screenWidth / 6;

        }


        // A zero unit falls back to 180 pixels.
        return baseSize == 0 ? 180 : baseSize;

    }

    /**
     * 按屏幕尺寸给布局固定的宽高。
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Provisional size, which super.onMeasure below replaces.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
            getDefaultSize(0, heightMeasureSpec));
        int baseSize = getBaseSize();


        int width = 5 * baseSize;
        int height;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            height = 4 * baseSize;
        } else {
            // Example: portrait 1080x1920 gives base 180, so 900 by 846; landscape 1920x1080 gives
            // base 216, so 1080 by 864.
            height = (int) (4.7 * baseSize);

        }
        int heightMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);

        int widthMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        // EXACTLY specs force these sizes whatever the parent offered.
        super.onMeasure(widthMeasureSpec2, heightMeasureSpec2);
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Re-reads orientation and display size when the screen state changes.
        readScreenMetrics();
    }
}
