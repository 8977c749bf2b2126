/*
 * Multiplies dp by the display density factor, so 24 dp is 72 px at density 3.
 */
package com.bytedance.sdk.component.adexpress.util;

import android.content.Context;

public class DensityUtils {

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
