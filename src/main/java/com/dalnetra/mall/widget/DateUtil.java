package com.dalnetra.mall.widget;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates and prices as the server sends them ("yyyy-MM-dd HH:mm:ss", prices in fen) and as the
 * screens show them.
 */
public class DateUtil {

	public static final SimpleDateFormat yyyy_MM_ddHH_MM_ss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private static Date parse(String pattern, String time) throws ParseException {
		return new SimpleDateFormat(pattern).parse(time);
	}

	/** 1, 0 or -1 as the time a is after, equal to or before b; 0 when either can't be read. */
	public static int compare_date(String a, String b) {
		return compare("yyyy-MM-dd HH:mm:ss", a, b);
	}

	/** compare_date for days ("yyyy-MM-dd"). */
	public static int compare_date1(String a, String b) {
		return compare("yyyy-MM-dd", a, b);
	}

	private static int compare(String pattern, String a, String b) {
		try {
			return Integer.signum(parse(pattern, a).compareTo(parse(pattern, b)));
		} catch (Exception e) {
			return 0;
		}
	}

	/** The day of a time: "2016-05-01 10:00:00" gives "2016-05-01". */
	public static String getDate(String time) {
		return getFomatMutualTransform(new SimpleDateFormat("yyyy-MM-dd"), time);
	}

	/** A time as "MM月dd日 HH:mm". */
	public static String getSignTime1(String time) {
		return getFomatMutualTransform(new SimpleDateFormat("MM月dd日 HH:mm"), time);
	}

	/** The time in ms, or 0 when it can't be read. */
	public static long getSysTime(String time) {
		try {
			return parse("yyyy-MM-dd HH:mm:ss", time).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/** The time in the given format; the text as it is when it can't be read. */
	public static String getFomatMutualTransform(SimpleDateFormat format, String time) {
		try {
			return format.format(parse("yyyy-MM-dd HH:mm:ss", time));
		} catch (Exception e) {
			try {
				return format.format(parse("yyyy-MM-dd", time));
			} catch (Exception e1) {
				return time == null ? "" : time;
			}
		}
	}

	/** A price in fen as yuan: "1500" gives "15.00"; the text as it is when it is no number. */
	public static String getPrice(String fen) {
		try {
			return new BigDecimal(fen.trim()).movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (Exception e) {
			return fen == null ? "" : fen;
		}
	}

	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	public static int getMonth() {
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	public static int getCurrentMonthDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}
}
