package com.melnotix.chat.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Short time stamps for chat lists.
 */
public class DateUtils {

	/**
	 * "HH:mm" for today, "昨天 HH:mm" for yesterday, "MM-dd HH:mm" within this year, else "yyyy-MM-dd".
	 */
	public static String getTimestampString2(Date date) {
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar today = Calendar.getInstance();
		String pattern;
		if (sameDay(then, today)) {
			pattern = "HH:mm";
		} else {
			today.add(Calendar.DAY_OF_YEAR, -1);
			if (sameDay(then, today)) {
				pattern = "昨天 HH:mm";
			} else if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
				pattern = "MM-dd HH:mm";
			} else {
				pattern = "yyyy-MM-dd";
			}
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
