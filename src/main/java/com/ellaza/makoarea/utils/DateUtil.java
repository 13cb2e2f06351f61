/*
 * Formats a Unix time given in seconds as a year-month-day string in the default time zone.
 */
package com.ellaza.makoarea.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	private static DateUtil dateUtil = new DateUtil();

	
	/*
	 * 秒转为时间 
	 */
	public static String secondToDate(String second){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Appending three zeros turns seconds into milliseconds, e.g. "86400" becomes "86400000";
		// non-digit input makes Long.valueOf throw NumberFormatException.
		String s=second+"000";
		return sdf.format(new Date(Long.valueOf(s)));
	}
}
