/*
 * Formats dates for display, either as a full timestamp or relative to the current moment.
 * formatRelativeTime picks a style by testing, in order, same day, yesterday, day before yesterday
 * and same year, using the day helpers below. The two "yesterday" styles take their wording from
 * app string resources.
 */
package com.alibaba.yunpan.utils;

import com.alibaba.yunpan.R;
import com.alibaba.yunpan.YunPan;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;

public class TimeFormatUtils {

	public static String formatTime(long timeMills) {
		Date date = new Date(timeMills);
		return formatDateTime(date);
	}
	
	public static String formatDateTime(Date time) {
		String timeText;
		timeText = DateFormatUtils.format(time, "yyyy-MM-dd HH:mm:ss");
		return timeText;
	}

	/**
	 * 判断第一个日期是否是第二个的前一天
	 * 
	 * @param fparam
	 * @param sparam
	 */
	public static boolean isYesterday(Date fparam, Date sparam) {
		// Shifts the second date back one day and compares calendar days, so argument order
		// matters: formatRelativeTime calls isYesterday(time, now).
		return DateUtils.isSameDay(fparam, DateUtils.addDays(sparam, -1));
	}

	public static String formatRelativeTime(Date parTime) {
		String timeText = "";
		if (parTime == null) {
			return timeText;
		}

		Date now = new Date();
		// The narrow tests must come first, because a time from today is also in the same year.
		// Example: a time two days ago at 09:05 fails the first two tests and is shown through the
		// day-before-yesterday resource with 09:05.
		if (DateUtils.isSameDay(now, parTime)) {
			timeText = DateFormatUtils.format(parTime, "HH:mm");
		} else if (isYesterday(parTime, now)) {
			String time = DateFormatUtils.format(parTime, "HH:mm");
			timeText = YunPan.getInstance().getString(R.string.time_yesterday,
					time);
		} else if (isDayBeforeYesterday(parTime, now)) {
			String time = DateFormatUtils.format(parTime, "HH:mm");
			timeText = YunPan.getInstance().getString(
					R.string.time_theday_before_yesterday, time);
		} else if (isSameYear(parTime, now)) {
			timeText = DateFormatUtils.format(parTime, "MM-dd HH:mm");
		} else {
			timeText = DateFormatUtils.format(parTime, "yyyy-MM-dd HH:mm");
		}

		return timeText;
	}

	public static boolean isSameYear(Date d1, Date d2) {
		// The default Calendar is used, so each year is read in the device's time zone.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d1);
		int year1 = calendar.get(Calendar.YEAR);
		calendar.setTime(d2);
		int year2 = calendar.get(Calendar.YEAR);
		return (year1 == year2);
	}

	public static boolean isDayBeforeYesterday(Date fparam, Date sparam) {
		return DateUtils.isSameDay(fparam, DateUtils.addDays(sparam, -2));
	}
}
