/*
 * Parses server time strings into Date, turns a Date into epoch milliseconds and formats elapsed
 * seconds as a clock. Chained, they give an elapsed-time display, and a failed parse passes on as
 * null and then 0.
 */
package me.galtevan.haohushi.patient.personal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 陪诊计时用的时间工具
 */
public class TimerUtils {

	/**
	 * 把服务端的时间 "yyyy-MM-dd HH:mm:ss"（或只到分钟 "yyyy-MM-dd HH:mm"）转成 Date，
	 * 格式不对或为空时返回 null
	 */
	public static Date strToDatemm(String str) {
		if (str == null) {
			return null;
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str);
		} catch (ParseException e) {
			// Reached when the seconds field is missing, so the shorter minute pattern is tried
			// next.
			try {
				return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(str);
			} catch (ParseException e1) {
				e1.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * 毫秒数，date 为 null 时返回 0
	 */
	public static long dateToLong(Date date) {
		return date == null ? 0 : date.getTime();
	}

	/**
	 * 把经过的秒数写成 "时:分:秒"，如 330 → "00:05:30"；小时不按天折算，负数当 0
	 */
	public static String dealTime(long seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
	}
}
