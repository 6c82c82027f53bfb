/*
 * Keeps one appinfo row per package name, holding its launcher component, label and T9 keypad
 * search keys built from the label. addAppInfo resolves the component and label, has
 * buildPinyinIndex turn the label into five strings, and inserts them through the content
 * resolver. hasAppInfo guards both insert and delete, so no duplicate rows are added and absent
 * rows are not deleted. buildPinyinIndex scans the label one character at a time, mapping Chinese
 * characters to toneless pinyin and everything to T9 digits via toT9Digits. A character with
 * several readings forks every partial key, and the append helpers must fork in the same order so
 * entry k of each output string describes the same reading choice.
 */
package com.zaltatro.android.ringtone.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.text.TextUtils;

import com.zaltatro.android.ringtone.database.AppInfoContract.AppInfo;
import com.zaltatro.android.ringtone.setting.Logger;
import com.zaltatro.android.statistics.LogStatistics;
import com.zaltatro.android.statistics.StatisticsLauncher;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PinyinAppIndex {

	/**
	 * Log tag for the per-character pinyin lookup timings written in buildPinyinIndex.
	 */
	private static String TAG = "Pinyin";

	/**
	 * Inserts one row for the package, unless the name is empty or a row for it already exists.
	 */
	public static void addAppInfo(Context context, String appPackageName) {
		if (TextUtils.isEmpty(appPackageName) || hasAppInfo(context, appPackageName))
			return;
		PackageManager pm = context.getPackageManager();
		// The launch intent's class name is used when there is one; otherwise every launcher
		// activity is scanned and the last one whose package matches wins, leaving component_name
		// null if none match.
		Intent intent = pm.getLaunchIntentForPackage(appPackageName);
		String appComponentName = null;
		if (intent == null) {
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> resolveIndexs = pm.queryIntentActivities(i, 0);
			for (ResolveInfo info : resolveIndexs) {
				if (info.activityInfo.applicationInfo.packageName.equals(appPackageName)) {
					appComponentName = info.activityInfo.name;
				}
			}
		} else {
			appComponentName = intent.getComponent().getClassName();
		}
		ContentValues values = new ContentValues();
		values.put("package_name", appPackageName);
		values.put("component_name", appComponentName);
		// If the package cannot be found, the row is still inserted with only package_name and
		// component_name, and no LogStatistics is created or started.
		try {
			ApplicationInfo info = pm.getApplicationInfo(appPackageName, PackageManager.GET_META_DATA);
			String title = pm.getApplicationLabel(info).toString();
			values.put("title", title);
			// Slots 0 to 4 go to pinyin, pinyin_simple, title_extrainfo, title_extrainfo_simple
			// and title_pinyin; buildPinyinIndex describes what each holds.
			String[] indexs = buildPinyinIndex(title);
			values.put("pinyin", indexs[0]);
			values.put("pinyin_simple", indexs[1]);
			values.put("title_extrainfo", indexs[2]);
			values.put("title_extrainfo_simple", indexs[3]);
			

			values.put("title_pinyin", indexs[4]);
			LogStatistics log = new LogStatistics(context, appPackageName.trim(), title.trim());
			StatisticsLauncher.start(log);
		} catch (NameNotFoundException e) {
		}
		context.getContentResolver().insert(AppInfo.CONTENT_URI, values);
	}

	/**
	 * Deletes every row with this package name; a null name or a package with no row makes no
	 * delete call.
	 */
	public static void removeAppInfo(Context context, String appPackageName) {
		if (null != appPackageName && hasAppInfo(context, appPackageName)) {
			String where = "package_name" + "=?";
			String[] selectionArgs = { appPackageName };
			context.getContentResolver().delete(AppInfo.CONTENT_URI, where, selectionArgs);
		}
	}

	/**
	 * Returns true when at least one row has this package name. Any failure, including a null
	 * cursor whose getCount throws, is reported as false, and the cursor is closed on every path.
	 */
	public static boolean hasAppInfo(Context context, String appPackageName) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(AppInfo.CONTENT_URI, new String[] { "package_name" },
					"package_name" + "=?", new String[] { appPackageName }, null);
			int count = cursor.getCount();
			if (count > 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
	}

	/**
	 * Builds five lists with one ';'-terminated entry per combination of readings: [0] full T9
	 * digits, [1] one T9 character per title character, [2] the index in [0] of each character's
	 * last digit, [3] the index of each character in [1], and [4] readable text with each pinyin
	 * syllable capitalised. [2] and [3] are comma-terminated numbers.
	 */
	public static String[] buildPinyinIndex(String title) {
		// A null or empty title returns five empty strings.
		String[] ret = new String[] { "", "", "", "", "" };
		if (!TextUtils.isEmpty(title)) {
			final HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
			defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
			defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
			defaultFormat.setVCharType(HanyuPinyinVCharType.WITH_V);

			// Any character taking more than one byte in the default charset triggers the
			// conversion, so full-width letters and digits are then handled as ASCII.
			if (hasWideChars(title))// 如果包含宽字符,则转换下
				title = toHalfWidth(title);

			// Matching and T9 use the lower-cased characters, while [4] takes Latin letters and
			// digits from the original-case copy at the same position.
			final char[] allChars = title.trim().toLowerCase().toCharArray();
			final char[] allorgChars = title.trim().toCharArray();

			StringBuilder titleExtrainfo = new StringBuilder("");
			final ArrayList<StringBuilder> indexs = new ArrayList<StringBuilder>();// 用于存储t9索引表
			final ArrayList<StringBuilder> firstIndexs = new ArrayList<StringBuilder>();// 用于存储首字母t9索引表
			final ArrayList<StringBuilder> hanziFirstIndexs = new ArrayList<StringBuilder>();// 用于存储首个汉字在拼音t9中的长度
			final ArrayList<StringBuilder> hanziIndexs = new ArrayList<StringBuilder>();// 用于存储每个汉字在拼音t9中的偏移
			// Each list starts with one empty variant; a character with n readings multiplies the
			// count by n, so two characters with two readings each give four entries.
			indexs.add(new StringBuilder(""));
			firstIndexs.add(new StringBuilder(""));
			hanziFirstIndexs.add(new StringBuilder(""));
			hanziIndexs.add(new StringBuilder(""));
			final ArrayList<StringBuilder> titleExtrainfos = new ArrayList<StringBuilder>();// 用于存储标题拼音的string
			titleExtrainfos.add(new StringBuilder(""));

			try {
				for (int i = 0; i < allChars.length; i++) {
					Pattern p = Pattern.compile("[\\u4E00-\\u9FA5]+");
					Matcher m = p.matcher(Character.toString(allChars[i]));
					if (m.matches()) {
						long start = System.currentTimeMillis();
						String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(allChars[i], defaultFormat);
						long end = System.currentTimeMillis();
						Logger.debug(TAG, "" + (end - start));
						// The output format drops tones, so readings that differ only in tone
						// collapse to one here before the lists fork.
						String[] uniquePinyins = PinyinAppIndex.removeDuplicates(pinyins);// 去除重复的拼音
						String[] pinyint9 = new String[uniquePinyins.length];
						for (int j = 0; j < uniquePinyins.length; j++) {
							pinyint9[j] = toT9Digits(uniquePinyins[j].toCharArray());// 去除重复的拼音转T9
						}

						// All five lists fork on the same segments in the same order, which keeps
						// entry k of every list on the same reading combination; uniquePinyins and
						// pinyint9 are aligned by index for this.
						appendSegments(indexs, pinyint9);
						appendFirstLetters(firstIndexs, pinyint9);
						appendLengths(hanziFirstIndexs, pinyint9);
						appendOffsets(hanziIndexs, pinyint9);

						appendInitials(titleExtrainfos, uniquePinyins);

						titleExtrainfo.append(pinyins[0]);

					} else if (allChars[i] >= 'a' && allChars[i] <= 'z' || allChars[i] >= 'A' && allChars[i] <= 'Z'
							|| allChars[i] >= '0' && allChars[i] <= '9') {// 此处这句，同时支持了数字索引
						final String t9 = toT9Digits(Character.toString(allChars[i]).toCharArray());
						for (int index = 0; index < indexs.size(); index++) {
							indexs.get(index).append(t9);
							firstIndexs.get(index).append(t9);
							final StringBuilder sbi = hanziFirstIndexs.get(index);
							final StringBuilder sbj = hanziIndexs.get(index);
							titleExtrainfos.get(index).append(Character.toString(allorgChars[i]));
							// With no earlier entry the builder is shorter than "n," and the first
							// position is 0; otherwise it is the previous number plus one.
							if (sbi.length() >= 2) {
								sbi.append(parseLastNumber(sbi) + 1);
								sbj.append(parseLastNumber(sbj) + 1);
							} else {
								sbi.append(0);
								sbj.append(0);
							}
							sbi.append(",");
							sbj.append(",");
						}
					} else if (!Character.toString(allChars[i]).matches("\\s*")) {
						for (int index = 0; index < indexs.size(); index++) {
							indexs.get(index).append('#');// T9无解的情况
							firstIndexs.get(index).append('#');// T9无解的情况
							final StringBuilder sbi = hanziFirstIndexs.get(index);
							final StringBuilder sbj = hanziIndexs.get(index);
							titleExtrainfos.get(index).append(Character.toString(allChars[i]));
							if (sbi.length() >= 2) {
								sbi.append(parseLastNumber(sbi) + 1);
								sbj.append(parseLastNumber(sbj) + 1);
							} else {
								sbi.append(0);
								sbj.append(0);
							}
							sbi.append(",");
							sbj.append(",");
						}
					} else {// 非拼音情况，记录空格
						for (int index = 0; index < indexs.size(); index++) {
							indexs.get(index).append('?');
							firstIndexs.get(index).append('?');
							final StringBuilder sbi = hanziFirstIndexs.get(index);
							final StringBuilder sbj = hanziIndexs.get(index);
							titleExtrainfos.get(index).append(Character.toString(allChars[i]));
							if (sbi.length() >= 2) {
								sbi.append(parseLastNumber(sbi) + 1);
								sbj.append(parseLastNumber(sbj) + 1);
							} else {
								sbi.append(0);
								sbj.append(0);
							}
							sbi.append(",");
							sbj.append(",");
						}
					}

				}
			} catch (BadHanyuPinyinOutputFormatCombination e) {
			} catch (Exception e) {
			}
			// 存储内容
			final StringBuilder strIndex = new StringBuilder();
			final StringBuilder strFirstIndex = new StringBuilder();
			final StringBuilder strHanziFirstIndex = new StringBuilder();
			final StringBuilder strHanziindex = new StringBuilder();
			final StringBuilder titleExtrainfoStr = new StringBuilder();
			// Assuming 中 yields only zhong, the title "QQ 中" gives [0] "77?94664;", [1] "77?9;",
			// [2] "0,1,2,7,;", [3] "0,1,2,3,;" and [4] "QQ Zhong;", since zhong maps to 94664 and
			// its last digit sits at 2 + 5 = 7.
			for (int i = 0; i < indexs.size(); i++) {
				strIndex.append(indexs.get(i).toString());
				strIndex.append(';');
				strFirstIndex.append(firstIndexs.get(i).toString());
				strFirstIndex.append(';');
				strHanziFirstIndex.append(hanziFirstIndexs.get(i).toString());
				strHanziFirstIndex.append(';');
				strHanziindex.append(hanziIndexs.get(i).toString());
				strHanziindex.append(';');
				titleExtrainfoStr.append(titleExtrainfos.get(i).toString());
				titleExtrainfoStr.append(';');

			}
			ret[0] = strIndex.toString();
			ret[1] = strFirstIndex.toString();
			ret[2] = strHanziFirstIndex.toString();
			ret[3] = strHanziindex.toString();
			ret[4] = titleExtrainfoStr.toString();
		}
		return ret;
	}

	/**
	 * The result comes from a HashSet, so its order need not match the input, and the order of
	 * variants in every index list follows it.
	 */
	public static String[] removeDuplicates(String[] tmpPinYinArrary) {
		Set<String> deleRepeatSet = new HashSet<String>();
		for (String pinyin : tmpPinYinArrary) {
			if (!deleRepeatSet.contains(pinyin)) {
				deleRepeatSet.add(pinyin);
			}
		}
		String[] result = new String[deleRepeatSet.size()];
		return deleRepeatSet.toArray(result);
	}

	/**
	 * Callers use it only once the builder holds at least one "n," entry, because an empty builder
	 * would not parse.
	 */
	private static int parseLastNumber(StringBuilder str) {
		String[] splitStrs = str.toString().split(",");
		return Integer.parseInt(splitStrs[splitStrs.length - 1]);
	}

	// 追加segments，用于索引
	public static void appendSegments(ArrayList<StringBuilder> indexs, String[] segments) {
		// Replaces the list with its cartesian product with the segments, grouped by segment:
		// variants [A, B] and segments [x, y] become [Ax, Bx, Ay, By]. Fresh copies are made per
		// segment, so branches never share a builder.
		ArrayList<StringBuilder> indexsReference = new ArrayList<StringBuilder>();
		indexsReference.addAll(indexs);
		indexs.clear();
		for (int i = 0; i < segments.length; i++) {
			ArrayList<StringBuilder> indexs_tem = new ArrayList<StringBuilder>();
			for (StringBuilder indexStr : indexsReference) {
				indexs_tem.add(new StringBuilder(indexStr.toString()));
			}
			for (StringBuilder indexsStr : indexs_tem) {
				indexsStr.append(segments[i]);
			}
			indexs.addAll(indexs_tem);
		}
		indexsReference.clear();
	}

	// 追加首字母大写的拼音
	public static void appendInitials(ArrayList<StringBuilder> indexs, String[] segments) {
		// Forks like appendSegments but appends the pinyin with its first letter upper-cased, so
		// "zhong" becomes "Zhong".
		ArrayList<StringBuilder> indexsReference = new ArrayList<StringBuilder>();
		indexsReference.addAll(indexs);
		indexs.clear();
		for (int i = 0; i < segments.length; i++) {
			ArrayList<StringBuilder> indexs_tem = new ArrayList<StringBuilder>();
			for (StringBuilder indexStr : indexsReference) {
				indexs_tem.add(new StringBuilder(indexStr.toString()));
			}
			for (StringBuilder indexsStr : indexs_tem) {
				indexsStr.append(segments[i].toUpperCase().substring(0, 1));
				if (segments[i].length() > 1) {
					indexsStr.append(segments[i].substring(1, segments[i].length()));
				}
			}
			indexs.addAll(indexs_tem);
		}
		indexsReference.clear();
	}

	// 追加首字母segments，用于首字母索引
	public static void appendFirstLetters(ArrayList<StringBuilder> firstIndexs, String[] segments) {
		// Forks like appendSegments, appending only the first digit of each T9 segment, so each
		// title character adds exactly one character.
		ArrayList<StringBuilder> firstIndexsReference = new ArrayList<StringBuilder>();
		firstIndexsReference.addAll(firstIndexs);
		firstIndexs.clear();
		for (int i = 0; i < segments.length; i++) {
			ArrayList<StringBuilder> firstInexs_tem = new ArrayList<StringBuilder>();
			for (StringBuilder indexStr : firstIndexsReference) {
				firstInexs_tem.add(new StringBuilder(indexStr.toString()));
			}
			for (StringBuilder indexsStr : firstInexs_tem) {
				indexsStr.append(segments[i].charAt(0));
			}
			firstIndexs.addAll(firstInexs_tem);
		}
		firstIndexsReference.clear();
	}

	// 追加汉字在拼音上的长度
	public static void appendLengths(ArrayList<StringBuilder> hanziFirstIndexs, String[] segments) {
		// Appends the index of the character's last T9 digit: segment length minus one for the
		// first entry, else previous index plus segment length, so "94664" after "0,1,2," appends
		// 7.
		ArrayList<StringBuilder> hanziFirstIndexsReference = new ArrayList<StringBuilder>();
		hanziFirstIndexsReference.addAll(hanziFirstIndexs);
		hanziFirstIndexs.clear();
		for (int i = 0; i < segments.length; i++) {
			ArrayList<StringBuilder> hanziFirstInexs_tem = new ArrayList<StringBuilder>();
			for (StringBuilder indexStr : hanziFirstIndexsReference) {
				hanziFirstInexs_tem.add(new StringBuilder(indexStr.toString()));
			}
			for (StringBuilder indexsStr : hanziFirstInexs_tem) {
				if (indexsStr.length() >= 2) {
					indexsStr.append(parseLastNumber(indexsStr) + segments[i].toCharArray().length);
				} else {
					indexsStr.append(segments[i].toCharArray().length - 1);
				}
				indexsStr.append(",");
			}
			hanziFirstIndexs.addAll(hanziFirstInexs_tem);
		}
		hanziFirstIndexsReference.clear();
	}

	// 追加汉字在拼音上的偏移
	public static void appendOffsets(ArrayList<StringBuilder> hanziIndexs, String[] segments) {
		// Appends the previous index plus one, or 0 for the first entry, matching the single
		// character appendFirstLetters adds.
		ArrayList<StringBuilder> hanziIndexsReference = new ArrayList<StringBuilder>();
		hanziIndexsReference.addAll(hanziIndexs);
		hanziIndexs.clear();
		for (int i = 0; i < segments.length; i++) {
			ArrayList<StringBuilder> hanziInexs_tem = new ArrayList<StringBuilder>();
			for (StringBuilder indexStr : hanziIndexsReference) {
				hanziInexs_tem.add(new StringBuilder(indexStr.toString()));
			}
			for (StringBuilder indexsStr : hanziInexs_tem) {
				if (indexsStr.length() >= 2) {
					indexsStr.append(parseLastNumber(indexsStr) + 1);
				} else {
					indexsStr.append(0);
				}
				indexsStr.append(",");
			}
			hanziIndexs.addAll(hanziInexs_tem);
		}
		hanziIndexsReference.clear();
	}

	// 按照T9九宫格转化拼音
	public static String toT9Digits(char[] chars) {
		// Lower-case letters go to their phone keypad digit, with 'v' (used for ü) on 8, and '0'
		// becomes '1'; every other character, including digits 1 to 9 and upper-case letters, is
		// copied unchanged, and buildPinyinIndex lower-cases its input before calling this.
		StringBuilder ret = new StringBuilder("");
		for (char c : chars) {
			switch (c) {
			case 'w':
			case 'x':
			case 'y':
			case 'z':
							ret.append('9');
							break;

			case 't':
			case 'u':
			case 'v':
							ret.append('8');
							break;

			case 'p':
			case 'q':
			case 'r':
			case 's':
							ret.append('7');
							break;

			case 'm':
			case 'n':
			case 'o':
							ret.append('6');
							break;

			case 'j':
			case 'k':
			case 'l':
							ret.append('5');
							break;

			case 'g':
			case 'h':
			case 'i':
							ret.append('4');
							break;

			case 'd':
			case 'e':
			case 'f':
							ret.append('3');
							break;

			case 'a':
			case 'b':
			case 'c':
							ret.append('2');
							break;

			case '0':
							ret.append('1');
							break;

			default:
							if (c < '\0' && c > '\t') {
								break;
							}
							ret.append(c);
			}
		}
		return ret.toString();
	}

	// 判断字符串里是否包含宽字节
	public static boolean hasWideChars(String source) {

		// Compares the character count with the byte count from getBytes in the default charset,
		// so the result is true as soon as one character takes more than one byte.
		int length = source.length();
		byte[] b = source.getBytes();
		if (b.length != length)
			return true;
		return false;
	}

	// 将一个字符串转换为半角字符
	public static String toHalfWidth(String fullWidthStr) {
		// U+3000 becomes an ASCII space and U+FF01 to U+FF5E shift down by 65248 onto ASCII, so
		// full-width 'Ａ' (65313) becomes 65, 'A'; other characters are unchanged.
		char[] chars = fullWidthStr.toCharArray();
		// 半角和全角是在某个区域内，他们是相差某个数值
		for (int i = 0; i < chars.length; ++i) {
			if (chars[i] == 12288) {
				// 全角空格
				chars[i] = ' ';
			} else if ((chars[i] > 65280) && (chars[i] < 65375)) {
				// 其他全角符
				chars[i] = (char) (chars[i] - 65248);
			}
		}
		return new String(chars);
	}

}
