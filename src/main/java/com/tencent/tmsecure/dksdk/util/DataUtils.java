/*
 * Date helpers built on SimpleDateFormat: parsing strings into Date values, formatting dates or
 * epoch millis with fixed patterns, checking whether a yyyy-MM-dd day is today or yesterday in the
 * default time zone, and measuring time differences. Formatters that are reused are kept per
 * thread in ThreadLocal holders because SimpleDateFormat is not thread-safe; the other methods
 * build a fresh formatter on each call.
 */
package com.tencent.tmsecure.dksdk.util;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DataUtils {
	
	/**
	 * 模式：yyyy-MM-dd HH:mm:ss
	 */
	public static final String DATE_LONG = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 模式：yyyy-MM-dd HH:mm
	 */
	public static final String DATE_LO = "yyyy-MM-dd HH:mm";
	
	/**
	 * 模式：yyyy-MM-dd
	 */
	public static final String DATE_SHORT = "yyyy-MM-dd";
	
	/**
	 * 模式：yyyyMMdd
	 */
	public static final String DATE_NORMAL = "yyyyMMdd";
	
	/**
	 * 模式：yyyy-MM
	 */
	public static final String MONTH_SHORT = "yyyy-MM";
	
	/**
	 * Lazily creates one yyyy-MM-dd HH:mm:ss formatter per thread, used by toDate.
	 */
	private static final ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
	};

	private static final ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd");
		}
	};
	
	/**
	 * Has no initial value; getDateFormat fills it on first use in each thread.
	 */
	private static ThreadLocal<SimpleDateFormat> DateLocal = new ThreadLocal<SimpleDateFormat>();
	
	public static Date toDate(String sdate) {
		try {
			// Unparsable text yields null rather than an exception, so callers must check the
			// result.
			return dateFormater.get().parse(sdate);
		} catch (ParseException e) {
			return null;
		}
	}
	
	/** 
	 * 判断是否是今天 
	 *  
	 * @param day 
	 * @return true今天 false不是 
	 * @throws ParseException 
	 */  
	public static boolean IsToday(String day) throws ParseException {  
	
		Calendar pre = Calendar.getInstance();  
		Date predate = new Date(System.currentTimeMillis());  
		pre.setTime(predate);  
	
		Calendar cal = Calendar.getInstance();  
		// Only the leading yyyy-MM-dd part is read, so trailing text such as a time is ignored;
		// unparsable text throws ParseException to the caller.
		Date date = getDateFormat().parse(day);  
		cal.setTime(date);  
	
		// Same year and same day-of-year means the same calendar day; comparing day-of-year alone
		// would also match that day in another year.
		if (cal.get(Calendar.YEAR) == (pre.get(Calendar.YEAR))) {  
			int diffDay = cal.get(Calendar.DAY_OF_YEAR)  
					- pre.get(Calendar.DAY_OF_YEAR);  
	
			if (diffDay == 0) {  
				return true;  
			}  
		}  
		return false;  
	}  
	
	/** 
	 * 判断是否是昨天 
	 *  
	 * @param day 
	 * @return true昨天 false不是 
	 * @throws ParseException 
	 */  
	public static boolean IsYesterday(String day) throws ParseException {  
	
		Calendar pre = Calendar.getInstance();  
		Date predate = new Date(System.currentTimeMillis());  
		pre.setTime(predate);  
	
		Calendar cal = Calendar.getInstance();  
		Date date = getDateFormat().parse(day);  
		cal.setTime(date);  
		cal.add(Calendar.DAY_OF_YEAR, 1);
	
		if (cal.get(Calendar.YEAR) == (pre.get(Calendar.YEAR))) {  
			int diffDay = cal.get(Calendar.DAY_OF_YEAR)  
					- pre.get(Calendar.DAY_OF_YEAR);  
	
			// The parsed day moved on by one is today: it was yesterday, also across a new year.
			if (diffDay == 0) {  
				return true;  
			}  
		}  
		return false;  
	}  
	
	/**
	 * 实现文本时间的格式转换
	 */
	public static SimpleDateFormat getDateFormat() {
		if (null == DateLocal.get()) {
			// Locale.CHINA fixes the locale of this formatter regardless of the device setting.
			DateLocal.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
		}
		return DateLocal.get();
	}
	
	
	/**
	 * 获取当前系统时间的长字符串
	 */
	public static String getNowString() {
		return dateFormat(new Date());
	}
	
	/**
	 * 获取当前系统时间的短字符串
	 */
	public static String getNowLoString() {
		return dateFormats(new Date());
	}

	/**
	 * 将指定的日期转换成默认格式的字符串
	 * 
	 * @param date
	 */
	public static String dateFormat(Date date) {
		return dateFormat(date, DATE_LONG);
	}
	
	/**
	 * 将指定的日期转换成短格式的字符串
	 * 
	 * @param date
	 */
	public static String dateFormats(Date date) {
		return dateFormat(date, DATE_SHORT);
	}

	/**
	 * 将指定的日期转换成指定格式的字符串
	 * 
	 * @param date
	 * @param pattern
	 */
	public static String dateFormat(Date date, String pattern) {
		date = (null == date) ? new Date() : date;
		pattern = (null == pattern || pattern.equals("")) ? DATE_LONG : pattern;

		// A fresh formatter per call needs no ThreadLocal, at the cost of one allocation each
		// time.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		return format.format(date);
	}

	/**
	 * Time 变 String
	 * 
	 * @param time
	 */
	public static String getDateToString(long time) {
		// time is epoch milliseconds, rendered in the default time zone.
		Date d = new Date(time);
		SimpleDateFormat sf = new SimpleDateFormat(DATE_LONG);
		return sf.format(d);
	}
	
	
	@SuppressLint("SimpleDateFormat")
	public static long getTime(String strTime) throws ParseException {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long msec = 0;
		try {
			Date begin = new Date();
			Date end = df.parse(strTime);

			// Result is target minus now: positive for a future time, negative for a past one; a
			// time one hour ahead gives about 3600000.
			msec = end.getTime()- begin.getTime();
		} catch (Exception e) {
			throw new ParseException(strTime, 0);//无法解析的时间不当作 0 毫秒
		}
		
		return msec;
	} 
	
	public static  String getTimeDifferenceHour(String startTime, String endTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");// 输入日期的格式
		Date start;
		String  str = "";
		try {
			start = sdf.parse(startTime);
			Date end  = sdf.parse(endTime);
			long millis = end.getTime() - start.getTime();
			// Divides by 3600000, the milliseconds in an hour, as a float: start 08:00 and end
			// 09:30 on the same day give 5400000 ms and the text "1.5"; an end before the start
			// gives a negative value.
			str = Float.toString(millis/3600000f); 
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// A ParseException leaves the empty string as the result.
		return str;
	}
}
