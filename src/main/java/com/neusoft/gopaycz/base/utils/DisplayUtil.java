package com.neusoft.gopaycz.base.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DisplayUtil {

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel: 1dp at density 2.75 gives 3.25,
	 * which becomes 3.
	 */
	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
