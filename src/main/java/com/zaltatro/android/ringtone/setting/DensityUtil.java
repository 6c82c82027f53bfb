/*
 * Three int-taking names for one dp-to-pixel conversion, all computed by NetworkUtil.dip2px.
 */
package com.zaltatro.android.ringtone.setting;

import android.content.Context;

/**
 * dp转px
 */
public class DensityUtil {
	public static int dip2px(Context context, int dp) {
		// The int is widened to float, so the rounding happens inside NetworkUtil.dip2px.
		return NetworkUtil.dip2px(context, dp);
	}

	public static int dp2px(Context context, int dp) {
		return dip2px(context, dp);
	}

	public static int dipToPx(Context context, int dp) {
		return dip2px(context, dp);
	}
}
