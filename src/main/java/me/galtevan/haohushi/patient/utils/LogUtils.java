/*
 * Writes every message at error level under one fixed tag, prefixed by its type.
 */
package me.galtevan.haohushi.patient.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {

	private static final String TAG = "ye";

	/**
	 * @param msg  日志内容
	 * @param type 这条日志说的是哪类情况，写在内容前面
	 */
	public static void logYe(String msg, String type) {
		Log.e(TAG, type + ": " + msg);
	}
}
