package com.syviza.as.view.dialog;

import android.content.Context;

import com.syviza.as.util.Util;

/**
 * Sets up a ProgressWheel for this context's screen density and starts it spinning.
 */
public class ProgressHelper {
    private final Context mContext;

    public ProgressHelper(Context context) {
        mContext = context;
    }

    public void setProgressWheel(ProgressWheel wheel) {
        // 4 dp in pixels, so the bar looks equally thick at any density.
        wheel.setBarWidth(Util.dip2px(mContext, 4));
        wheel.spin();
    }
}
