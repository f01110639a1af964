/*
 * Unit-conversion helper for layout sizes.
 */
package com.neusoft.si.facescan.util;

import android.content.Context;
import android.util.TypedValue;

public class Utils {

    /**
     * dp 转 px（四舍五入）
     */
    public static int dpTpPx(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds non-negative values; for example, 1.6 px becomes 2
        // rather than 1.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics()) + 0.5);
    }
}
