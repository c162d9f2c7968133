/*
 * Plain JUnit checks of DateUtil's static helpers: comparisons that return 1, 0 or -1, formatting
 * of "yyyy-MM-dd HH:mm:ss" strings, and prices given in fen shown in yuan with two decimals.
 */
package com.dalnetra.mall.widget;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;

/** The date and price rules the coupon, parking, order and feedback screens show. */
public class DateUtilTest {

	@Test
	public void comparesTimesAndDays() {
		assertEquals(1, DateUtil.compare_date("2016-05-01 10:00:01", "2016-05-01 10:00:00"));
		assertEquals(0, DateUtil.compare_date("2016-05-01 10:00:00", "2016-05-01 10:00:00"));
		assertEquals(-1, DateUtil.compare_date1("2016-04-30", "2016-05-01"));
		// A time that cannot be parsed compares as equal (0) instead of throwing.
		assertEquals(0, DateUtil.compare_date("not a time", "2016-05-01 10:00:00"));
	}

	@Test
	public void formatsDaysAndTimes() {
		assertEquals("2016-05-01", DateUtil.getDate("2016-05-01 10:00:00"));
		assertEquals("05月01日 10:00", DateUtil.getSignTime1("2016-05-01 10:00:00"));
		assertEquals("2016-05-01 10:00",
				DateUtil.getFomatMutualTransform(new SimpleDateFormat("yyyy-MM-dd HH:mm"), "2016-05-01 10:00:59"));
		// Input that cannot be parsed is returned unchanged, and an empty string gives time 0.
		assertEquals("soon", DateUtil.getDate("soon"));
		assertEquals(0, DateUtil.getSysTime(""));
	}

	@Test
	public void pricesInFenShowAsYuan() {
		assertEquals("15.00", DateUtil.getPrice("1500"));
		// Prices are divided by 100 and kept to two decimals: 5 fen becomes 0.05, and 1500 × 3 =
		// 4500 becomes 45.00.
		assertEquals("0.05", DateUtil.getPrice("5"));
		assertEquals("45.00", DateUtil.getPrice(1500 * 3 + ""));
	}
}
