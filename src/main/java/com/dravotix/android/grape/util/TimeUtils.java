/*
 * Formats the current time, millisecond timestamps and second-based timestamps into fixed
 * "yyyy-MM-dd"-style strings, and parses such strings back into Date values or epoch numbers. It
 * also builds day lists and time-slot labels. Many methods create their own SimpleDateFormat,
 * while others reuse the static formatters declared here. Parse failures are mostly printed and
 * then turned into a null Date or zero. The slot methods chain several steps:
 * getSystemTimeToSecond, a three-hour shift, slicing of "yyyy-MM-dd HH:mm:ss" strings, and
 * dateToLong comparisons against boundaries on today's date.
 */
package com.dravotix.android.grape.util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimeUtils
{
	/**
	 * Given a fresh builder by revertStr and both revertDataStr methods, so it carries nothing
	 * from one call to the next.
	 */
	private static StringBuilder sb;
	/**
	 * Replaced by each getSystem* call with a formatter for that call's pattern, so it only
	 * reflects the most recent such call.
	 */
	private static SimpleDateFormat dateFormat;
	private static SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
	// 日期格式化变量
	private static SimpleDateFormat dateFormatterTimeAndSecond = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Hour-minute pattern used by getLastThreeHourTimeStrForTimeAndSecond.
	 */
	private static SimpleDateFormat dateFormatterTimeAndSecond2 = new SimpleDateFormat("HH:mm");

	public static String getSystemTime()
	{
		Date now =  new Date();
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String	here = dateFormat.format(now);
		return	here;
	}

	public static String getSystemData()
	{
		Date now =  new Date();
		dateFormat	=	new SimpleDateFormat("yyyy-MM-dd");
		String	here =dateFormat.format(now);
		return	here;
	}

	public static String getSystemDay()
	{
		Date now =  new Date();
		dateFormat = new SimpleDateFormat("MM-dd");
		String	here = dateFormat.format(now);
		return	here;
	}
	public static String getSystemTimeToSecond()
	{
		Date now =  new Date();
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String	here =dateFormat.format(now);
		return	here;
	}
	public static String getDate()
	{
		return dateFormatter.format(new Date());
	}
	/**
	 * 通过时间戳获时间日期获得"yyyy-MM-dd"格式日期
	 *
	 */
	public static String getDate(long time)
	{
		return dateFormatter.format(new Date(time));
	}
	public static String getDateTime()
	{
		return dateFormatterTimeAndSecond.format(new Date());
	}
	/**
	 * Takes epoch milliseconds, unlike getDateFromTimeStamp, which takes seconds.
	 */
	public static String getDateTimeAndSecond(long time)
	{
		return dateFormatterTimeAndSecond.format(new Date(time));
	}
	/**
	 * 通过"yyyy-MM-dd"格式日期获得时间戳
	 *
	 */
	public static long getDateTimeStamp(String date)
	{
		// Stays 0 when the string does not match yyyy-MM-dd, so callers get 0 rather than an
		// exception.
		long timeStamp = 0;
		try
		{
			Date dt = dateFormatter.parse(date);
			// Dividing by 1000 gives seconds, the unit getDateFromTimeStamp expects; the value
			// marks local midnight of that day.
			timeStamp = dt.getTime()/1000;
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		return timeStamp;
	}
	/**
	 * 通过时间戳获得"yyyy-MM-dd"格式日期
	 *
	 */
	public static String getDateFromTimeStamp(long timeStamp)
	{
		// The input is in seconds, and multiplying by 1000 restores milliseconds; for example,
		// 86400 maps to one day after the epoch, formatted in the default time zone.
		Date dt = new Date(timeStamp*1000);
		return dateFormatter.format(dt);
	}

	/**
	 * Adds dayoffset calendar days to now and formats the result as yyyy-MM-dd: -1 gives
	 * yesterday, 0 today and 1 tomorrow, with month and year rolling over through Calendar.add.
	 */
	public  static String getYestoday(int dayoffset) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, dayoffset);
		String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(cal
				.getTime());
		return yesterday;
	}

	public  static String getdayStr(int dayoffset) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, dayoffset);
		String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(cal
				.getTime());
		return yesterday;
	}
	/**
	 * The pattern ends with a space, so results look like "03/05 " with a trailing blank.
	 */
	public  static String getYestodayShortStr(int dayoffset) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, dayoffset);

		String yesterday = new SimpleDateFormat("MM/dd ").format(cal
				.getTime());
		return yesterday;
	}

	/**
	 * 比较时间大小
	 *
	 *
	 */
	public static long compareTwotimes(String date1, String date2) {
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = null;
		Date mydate = null;
		try {
			date = myFormatter.parse(date1);
			mydate = myFormatter.parse(date2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Positive when date2 is later than date1; the result is in milliseconds, not days.
		long day = mydate.getTime() - date.getTime();
		return day;
	}
	public static long compareNowtimes(Date date1, String date2) {
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date mydate = null;
		try {
			mydate = myFormatter.parse(date2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Positive when date1 is later than the parsed date2, measured in milliseconds.
		long day = date1.getTime() - mydate.getTime();
		return day;
	}

	/**
	 * 获取当前年-月-日
	 *
	 */
	public static String getNowYearMonthDate() {

		Date day = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");// 精确到day
		String dayStr = format.format(day);
		return dayStr;
	}

	/**
	 * 获取明天日期
	 *
	 */
	public static String getTomorrowYearMonthDate() {

		Date date = new Date();
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		calendar.add(calendar.DATE, 1);// 把日期往后增加一天.整数往后推,负数往前移动
		date = calendar.getTime(); // 这个时间就是日期往后推一天的结果

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = formatter.format(date);

		return dateString;

	}

	/**
	 * 获取现在时间 (yyyy-MM-dd HH:mm:ss)
	 *
	 * 返回string
	 */
	public static String getStringTodayShortTimeMin() {
		Date currentTime = new Date();
		String dateString = dateFormatterTimeAndSecond.format(currentTime);
		return dateString;
	}

	public static long compareTwodays(String date1, String date2) {
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		Date mydate = null;
		try {
			date = myFormatter.parse(date1);
			mydate = myFormatter.parse(date2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The order is the reverse of compareTwotimes: the result is positive when date1 is the
		// later day, and one calendar day apart normally gives 86400000.
		long day = date.getTime() - mydate.getTime();
		return day;
	}

	public static Date strToDate(String strDate) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// Parsing with a ParsePosition returns null instead of throwing when the text does not
		// start with a yyyy-MM-dd date.
		ParsePosition pos = new ParsePosition(0);
		Date strtodate = formatter.parse(strDate, pos);
		return strtodate;
	}

	public static String dateToStr(Date strDate) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String strtoDate = format.format(strDate);
		return strtoDate;
	}

	public static String dateToStrs(Date strDate) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String strtoDate = format.format(strDate);
		return strtoDate;
	}

	public static long dateToLong(String strDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = sdf.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}

	public static Date strFullToDate(String strDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date strtodate = null;
		try {
			strtodate = sdf.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return strtodate;
	}

	public static String getWeek(String sdate) {
		Date date = strToDate(sdate);
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// The weekday name follows the default locale; getWeekStr expects the full Chinese names
		// produced under a Chinese locale.
		return new SimpleDateFormat("EEEE").format(c.getTime());
	}

	public static int getWeekendDay(String sdate) {
		Date date = strToDate(sdate);
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// This is Calendar.DAY_OF_WEEK, so 1 is Sunday and 7 is Saturday.
		int hour = c.get(Calendar.DAY_OF_WEEK);
		return hour;
	}

	/**
	 * Maps each full Chinese weekday name to its short form; any other text, such as an English
	 * name under another locale, is returned unchanged.
	 */
	public static String getWeekStr(String sdate) {
		String str = "";
		str = getWeek(sdate);
		if ("星期一".equals(str)) {
			str = "周一";
		} else if ("星期二".equals(str)) {
			str = "周二";
		} else if ("星期三".equals(str)) {
			str = "周三";
		} else if ("星期四".equals(str)) {
			str = "周四";
		} else if ("星期五".equals(str)) {
			str = "周五";
		} else if ("星期六".equals(str)) {
			str = "周六";
		} else if ("星期日".equals(str)) {
			str = "周日";
		}
		return str;
	}

	/**
	 * Builds howManyDays labels starting offset days from today, one day apart, each rendered by
	 * revertStr as month-day plus weekday; offset 0 with 3 days gives today, tomorrow and the day
	 * after.
	 */
	public static ArrayList<String> getDayStr(int offset, String dayStr,
			int howManyDays) {
		ArrayList<String> dayList = new ArrayList<String>();
		int dayoffset = offset;
		for (int i = 0; i < howManyDays; i++) {
			String lastDay = revertStr(getYestoday(dayoffset), i, 0);
			dayList.add(lastDay);
			dayoffset++;
		}

		return dayList;
	}

	public static ArrayList<String> getDateStr(int offset, int howManyDays) {
		ArrayList<String> dayList = new ArrayList<String>();
		int dayoffset = offset;
		for (int i = 0; i < howManyDays; i++) {
			// The post-increment uses the current offset first, so offset -2 with 3 days yields
			// two days ago, yesterday and today.
			String lastDay = getYestoday(dayoffset++);
			dayList.add(lastDay);
		}

		return dayList;
	}

	public static String revertStr(String nowDate, int index, int type) {
		sb = new StringBuilder();
		// Drops the year and its dash, leaving "MM-dd".
		String nowDateStr = nowDate.substring(nowDate.indexOf("-") + 1);

		// Only the month's leading zero is removed: "03-05" becomes "3-05", while the day keeps
		// its zero.
		if (nowDateStr.startsWith("0")) {
			nowDateStr = nowDateStr.substring(1, nowDateStr.length());
		}
		// getWeekStr parses the whole string, so nowDate must still be a full yyyy-MM-dd value
		// here.
		String day = getWeekStr(nowDate);

			return sb.append(nowDateStr).append(" (").append(day).append(")")
					.toString();
	}

	public static String revertDataStrSimple(String nowDate) {
		sb = new StringBuilder();
		String nowDateStr = nowDate.substring(nowDate.indexOf("-") + 1);

		if (nowDateStr.startsWith("0")) {
			nowDateStr = nowDateStr.substring(1, nowDateStr.length());
		}
		return nowDateStr;
	}
	public static String revertDataStrShort(String nowDate) {
		sb = new StringBuilder();
		// Keeps "MM-dd" including the month's leading zero.
		String nowDateStr = nowDate.substring(nowDate.indexOf("-") + 1);
		return nowDateStr;
	}
	public static Date stringToDate(String str,int type) {
		String format = "";
		// Type 0 expects seconds; any other value expects hours and minutes only.
		if(type==0){
			format = "yyyy-MM-dd HH:mm:ss";
		} else {
			format="yyyy-MM-dd HH:mm";
		}
		SimpleDateFormat formatter = new SimpleDateFormat(
				format);
		Date date = null;
		try {
			date = formatter.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public static Date stringToDateNoSecond(String str) {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		Date date = null;
		try {
			date = formatter.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Ignores the date part and renders only the hour and minute.
	 */
	public static String dateToString(Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		return formatter.format(date);
	}

	/**
	 * Round-trips through strToDate, so only the year of a yyyy-MM-dd string is kept.
	 */
	public static String strToYearString(String date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
		return formatter.format(strToDate(date));
	}

	public static String dataToMdString(Date date,int typeIndex) {
		String temp = "";
		// Zero selects "/" and any other value "-", giving "03/05" versus "03-05".
		if(typeIndex==0){
			temp = "/";
		}else{
			temp="-";
		}
		SimpleDateFormat formatter = new SimpleDateFormat("MM"+temp+"dd");
		return formatter.format(date);
	}
	public static String dataToYMdString(Date date,int typeIndex) {
		String temp = "";
		if(typeIndex==0){
			temp = "/";
		}else{
			temp="-";
		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy"+temp+"MM"+temp+"dd");
		return formatter.format(date);
	}
	/**
	 * Returns true only for a strict HH:mm value, meaning the text must parse and format back to
	 * the identical string. "9:05" parses but formats as "09:05", and the lenient parse of "25:00"
	 * formats as "01:00", so both return false.
	 */
	public static boolean parseDataHM(String str){
		Date date;
		try {
			date = formatter.parse(str);
			if(str.equals(formatter.format(date))){
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * Shared by parseDataHM; it is declared after its user but is initialised with the class,
	 * before any call can run.
	 */
	public final static SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
	/**
	 * Splits milliseconds into whole days, hours and minutes, drops seconds, and omits zero parts.
	 * For 90061000 ms that is 1 day, 1 hour and 1 minute, giving "1天1小时1分钟"; 3600000 gives "1小时",
	 * and anything under a minute gives "0分钟".
	 */
	public static String formatDuring(long mss) {
				long days = mss / (1000 * 60 * 60 * 24); // 多少天
				long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60); // 多少小时
				long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60); // 多少分钟
				  if(days!=0){
					  if(hours==0){
						  if(minutes==0){
							  return days+"天";
						  }
						 return days + "天" + minutes + "分钟";
					  }else{
						  if(minutes==0){
							  return  days+ "天" + hours + "小时";
						  }
						  return  days+ "天" + hours + "小时" + minutes + "分钟";
					  }
				  }else{
					  if(hours==0){
						  return minutes + "分钟";
					  }else if(minutes==0){
						  return hours+"小时";
					  }else{
						  return hours + "小时" + minutes + "分钟";
					  }
				  }

	}

	/**
	 * Formats now to the second and parses it back, which drops milliseconds, then adds three
	 * hours; after 21:00 the result moves to the next day.
	 */
	public static String getLastThreeHourTimeStrFull(){
		String nowTime = getSystemTimeToSecond();
		Date date = null;
		try {
			date = dateFormatterTimeAndSecond.parse(nowTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar myCalendar = Calendar.getInstance();
		myCalendar.setTime(date);
		myCalendar.add(Calendar.HOUR_OF_DAY,3);
		String newTime =dateFormatterTimeAndSecond.format(myCalendar.getTime());
		return newTime;
	}
	public static String getLastThreeHourTimeStrForTimeAndSecond(){
		String nowTime = getSystemTimeToSecond();
		Date date = null;
		try {
			date = dateFormatterTimeAndSecond.parse(nowTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar myCalendar = Calendar.getInstance();
		myCalendar.setTime(date);
		myCalendar.add(Calendar.HOUR_OF_DAY,3);
		// The same shifted time as the full version, rendered as HH:mm only.
		String newTime =dateFormatterTimeAndSecond2.format(myCalendar.getTime());
		return newTime;
	}

	/**
	 * True only when the given yyyy-MM-dd HH:mm:ss time falls on today's date and strictly before
	 * 21:00:00 today.
	 */
	public static boolean isTodayTime(String threeLaterTime) {
		boolean result = true;
				String nowTime = getSystemTimeToSecond();
				String todayDate = nowTime.substring(0,nowTime.indexOf(" "));
				String endDate = todayDate+" 21:00:00";
				// Both strings share one format, so the space index of nowTime also marks the end
				// of the date in threeLaterTime.
				String todayNewDate = threeLaterTime.substring(0,nowTime.indexOf(" "));
				Date date = strFullToDate(threeLaterTime);
				if(todayDate!=null&&todayNewDate!=null){
					if(todayDate.equals(todayNewDate)){
						long todayEnd = dateToLong(endDate);
						long toLong = date.getTime();
						long temp = todayEnd-toLong;
						if(temp>0){
							result=true;
						}else{
							result = false;
						}
					}else{
						result = false;
					}
				}
		return result;
	}


	/**
	 * Checks whether now plus three hours is still before 21:00 today. At 17:30 the shifted 20:30
	 * gives true and at 18:30 the shifted 21:30 gives false; after 21:00 the shift lands on
	 * tomorrow, which also gives false.
	 */
	public static boolean isTodayTime(){
		String nowTime = getLastThreeHourTimeStrFull();
		return isTodayTime(nowTime);
	}
	/**
	 * From "yyyy-MM-dd HH:mm:ss", takes the text after the space and drops the trailing ":ss",
	 * giving "HH:mm".
	 */
	public static String getSubTimeShort(String threeLaterTime){
		String todayDate = threeLaterTime.substring(threeLaterTime.indexOf(" ")+1,threeLaterTime.length()-3);
		return todayDate;
	}
	public static String getSubDataShort(String threeLaterTime){
		String todayDate = threeLaterTime.substring(0,threeLaterTime.indexOf(" "));
		return todayDate;
	}

	/**
	 * Compares the passed full time, not the current time, with endTime ("HH:mm") on today's date;
	 * the result is true only if strictly later, so equal times give false.
	 */
	public static boolean isNowTimeOverTheEndTime(String threeLaterTime,String endTime){
				String nowTime1 = getSystemTimeToSecond();
				String todayDate = nowTime1.substring(0,nowTime1.indexOf(" "));
				String endDate = todayDate+" "+endTime+":00";
				long threeLaterTimeLong = dateToLong(threeLaterTime);
				long endDateLong =dateToLong(endDate);
				long temp = threeLaterTimeLong-endDateLong;
				if(temp>0){
					return true;
				}else{
					return false;
				}
	}

	/**
	 * Returns the slot text for index 1 to 4 (00:01-08:00, 08:00-12:00, 12:00-21:00, 21:00-23:59),
	 * judged against now plus three hours; index 0, other indexes and other days give the whole
	 * day.
	 */
	public static String getRealTimeForList(boolean isToday,int index){
		String nowTime = getLastThreeHourTimeStrFull();
		String nowTimeShort = getSubTimeShort(nowTime);
		if(isToday){
			switch (index){
				case 0:
				return "00:01-23:59";
				case 1:
				boolean overStartTime = isNowTimeOverTheEndTime(nowTime,"00:01");
				boolean over = isNowTimeOverTheEndTime(nowTime,"08:00");
				// While the shifted time is before the slot's end, the slot is returned whole, or
				// from the shifted HH:mm once its start has passed. A shifted 10:15 with index 2
				// gives "10:15-12:00"; with index 1 the end 08:00 has passed, so control breaks to
				// the whole-day default.
				if(!over){
					return overStartTime?nowTimeShort+"-08:00":"00:01-08:00";
				}
				break;
				case 2:
				boolean overStartTime2 = isNowTimeOverTheEndTime(nowTime,"08:00");
				boolean over2 = isNowTimeOverTheEndTime(nowTime,"12:00");
				if(!over2){
					return overStartTime2?nowTimeShort+"-12:00":"08:00-12:00";
				}
				break;
				case 3:
				boolean overStartTime3 = isNowTimeOverTheEndTime(nowTime,"12:00");
				boolean over3 = isNowTimeOverTheEndTime(nowTime,"21:00");
				if(!over3){
					return overStartTime3?nowTimeShort+"-21:00":"12:00-21:00";
				}
				break;
				case 4:
				boolean overStartTime4 = isNowTimeOverTheEndTime(nowTime,"21:00");
				boolean over4 = isNowTimeOverTheEndTime(nowTime,"23:59");
				if(!over4){
					return overStartTime4?nowTimeShort+"-23:59":"21:00-23:59";
				}
			}
		}
		return "00:01-23:59";
	}

	/**
	 * Works like getRealTimeForList but with caller-supplied times, and each slot starts one
	 * minute after the previous slot ends; a slot whose end has passed yields "-1".
	 */
	public static String getCurrentRealTime(String nowTime,String nowTimeShort,boolean isToday,int index){
		boolean isOverEndTime = false;
		boolean isOverStartTime = false;
		if(isToday){
			switch (index){
				case 1:
					isOverEndTime = isNowTimeOverTheEndTime(nowTime,"08:00");
					// A start of 00:00 means any time after midnight counts as past the start, so
					// only exactly 00:00:00 returns the full slot.
					isOverStartTime = isNowTimeOverTheEndTime(nowTime,"00:00");
				break;
				case 2:
					isOverEndTime = isNowTimeOverTheEndTime(nowTime,"12:00");
					isOverStartTime = isNowTimeOverTheEndTime(nowTime,"08:01");
					break;
				case 3:
					isOverEndTime = isNowTimeOverTheEndTime(nowTime,"21:00");
					isOverStartTime = isNowTimeOverTheEndTime(nowTime,"12:01");
					break;
				case 4:
					isOverEndTime = isNowTimeOverTheEndTime(nowTime,"23:59");
					isOverStartTime = isNowTimeOverTheEndTime(nowTime,"21:01");
			}
			switch (index){
				case 0:
					return nowTimeShort+"-23:59";
				case 1:
					// With nowTime at 09:30:00, index 2 is past 08:01 but not 12:00, giving
					// "09:30-12:00", while index 1 gives "-1".
					return isOverEndTime?"-1":isOverStartTime?nowTimeShort+"-08:00":"00:00-08:00";
				case 2:
					return isOverEndTime?"-1":isOverStartTime?nowTimeShort+"-12:00":"08:01-12:00";
				case 3:
					return isOverEndTime?"-1":isOverStartTime?nowTimeShort+"-21:00":"12:01-21:00";
				case 4:
					return isOverEndTime?"-1":isOverStartTime?nowTimeShort+"-23:59":"21:01-23:59";
			}
		}else{
			// On other days each slot is returned whole regardless of the current time.
			switch (index){
				case 0:
					return "00:00-23:59";
				case 1:
					return "00:00-08:00";
				case 2:
					return "08:01-12:00";
				case 3:
					return "12:01-21:00";
				case 4:
					return "21:01-23:59";
			}
		}
			return "00:00-23:59";
	}
	/**
	 * Fixed labels with boundaries at 08:00, 12:00 and 18:00, unlike the other slot methods;
	 * unknown indexes fall back to the whole day.
	 */
	public static String getCurrentRealTimeByIndex(int index){
		switch (index){
			case 0:
				return  "00:00-23:59";
			case 1:
				return "00:00-08:00";
			case 2:
				return "08:00-12:00";
			case 3:
				return "12:00-18:00";
			case 4:return "18:00-23:59";
		}
		return "00:00-23:59";
	}


}
