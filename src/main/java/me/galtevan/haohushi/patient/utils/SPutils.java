/*
 * Stores and reads loosely typed values in one private preferences file. The typed editor call or
 * getter is chosen from the runtime class of the value or the default, so callers must read with a
 * default of the same type they wrote.
 */
package me.galtevan.haohushi.patient.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存在 SharedPreferences（文件名 config）里的设置
 */
public class SPutils {

	private static final String NAME = "config";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 按值的类型保存；String、Integer、Boolean、Long、Float 以外的对象存成 toString()，null 即删除
	 */
	public static void put(Context context, String key, Object value) {
		SharedPreferences.Editor editor = getSp(context).edit();
		if (value == null) {
			editor.remove(key);
		} else if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			editor.putString(key, value.toString());
		}
		// apply updates the in-memory copy at once and writes to disk in the background.
		editor.apply();
	}

	/**
	 * 按默认值的类型读取。默认值是 String 或 null 时读成字符串（存的是数字也转成字符串），
	 * 没有这个 key 时返回默认值
	 */
	public static Object get(Context context, String key, Object defValue) {
		SharedPreferences sp = getSp(context);
		if (defValue == null || defValue instanceof String) {
			// getAll avoids the ClassCastException that getString throws for a non-string entry.
			// For example, a stored Integer 150 comes back as "150".
			Object value = sp.getAll().get(key);
			return value == null ? defValue : value.toString();
		} else if (defValue instanceof Integer) {
			return sp.getInt(key, (Integer) defValue);
		} else if (defValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defValue);
		} else if (defValue instanceof Long) {
			return sp.getLong(key, (Long) defValue);
		} else if (defValue instanceof Float) {
			return sp.getFloat(key, (Float) defValue);
		}
		// Reached only for other default types. put stored those with toString(), so they come
		// back as a String, not in their original class.
		return sp.getString(key, defValue.toString());
	}

	public static void remove(Context context, String key) {
		getSp(context).edit().remove(key).apply();
	}
}
