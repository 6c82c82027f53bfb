/*
 * Turns Chinese text into pinyin with pinyin4j: toPinyin gives the full lowercase toneless
 * spelling that PinyinSortedCursor sorts on, and toPinyinInitials gives the uppercase first
 * letters. Each call builds its own output format.
 */
package com.zaltatro.android.ringtone.setting;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Scanner;

/**
 * 拼音及拼音首字母工具类
 */
public class PinyinUtil {
	/**
	 * 将汉字转为拼音,中文以外的都不做处理
	 */
	public static String toPinyin(String str) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		char[] source = str.trim().toCharArray();
		String result = "";
		try {
			for (int i = 0; i < source.length; i++) {
				String temp = Character.toString(source[i]);
				// Only chars in U+4E00..U+9FA5 are looked up; a char with several readings takes
				// the first, and one with no reading is dropped.
				if (temp.matches("[\\u4E00-\\u9FA5]+")) {
					String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(source[i], format);
					if (pinyin != null) {
						result += pinyin[0];
					}
				} else {
					result += Character.toString(source[i]);
				}
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			// A format error stops the loop, and the pinyin built so far is returned.
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 取非ASCII字符拼音的首字母，只保留第一个空白前的部分并转为大写；转换出错时返回原字符串
	 */
	public static String toPinyinInitials(String w) {
		char[] c = w.toCharArray();
		HanyuPinyinOutputFormat format1 = new HanyuPinyinOutputFormat();
		format1.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format1.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		String str = "";
		for (int i = 0; i < c.length; i++) {
			// Chars up to 128 are copied; if the lookup of any higher char throws, the whole input
			// is returned unconverted.
			if (c[i] > 128) {
				try {
					str += PinyinHelper.toHanyuPinyinStringArray(c[i], format1)[0].charAt(0);
				} catch (Exception e) {
					e.printStackTrace();
					return w;
				}
			} else {
				str += c[i];
			}
		}
		String ret = "";
		try {
			// On blank input next() throws and "" is returned; e.g. "ab cd" gives "AB".
			ret = new Scanner(str).next();
		} catch (Exception e) {
		}
		return ret.toUpperCase();
	}
}
