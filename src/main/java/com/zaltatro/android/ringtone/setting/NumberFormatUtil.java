/*
 * Turns a count into text in units of ten thousand, rounded half up: 15000 gives "2万" and 14999
 * gives "1万", while counts under 10000 give an empty string.
 */
package com.zaltatro.android.ringtone.setting;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * @ClassName: NumberFormatUtil
 * 
 */
public class NumberFormatUtil {

	public static String formatCount(long paramLong) {
		String str = "";
		if (paramLong >= 10000L) {
			BigDecimal localBigDecimal = new BigDecimal(paramLong).divide(
					new BigDecimal(10000), 0, RoundingMode.HALF_UP);
			str = localBigDecimal.toPlainString() + "万";
		}
		return str;
	}

}
