/*
 * Adds dp-to-px conversion rounded to nearest. Example: 3 dp at density 1.5 is 4.5, plus 0.5 gives
 * 5.0, which truncates to 5.
 */
package com.syviza.as.util;

import android.content.Context;

public class Util extends abs.core.Util {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
