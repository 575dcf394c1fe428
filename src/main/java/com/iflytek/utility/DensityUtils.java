/*
 * Converts dp to pixels using the screen density.
 */
package com.iflytek.utility;

import android.content.Context;

/**
 * dp与像素换算
 */
public class DensityUtils {
	public static int dip2px(float dp, Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to nearest, e.g. 10 dp at density 1.5 gives 15.
		return (int) (dp * density + 0.5f);
	}
}
