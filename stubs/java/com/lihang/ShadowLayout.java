// Stand-in for the ShadowLayout library, which is not served: a FrameLayout framed by a rounded
// 1dp stroke whose colour the app switches (a GradientDrawable background).
package com.lihang;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {

    private final GradientDrawable border = new GradientDrawable();

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A radius larger than half the height gives round ends.
        border.setCornerRadius(100 * getResources().getDisplayMetrics().density);
        setStrokeColor(Color.TRANSPARENT);
        setBackground(border);
    }

    public void setStrokeColor(int color) {
        border.setStroke(Math.round(getResources().getDisplayMetrics().density), color);
    }
}
