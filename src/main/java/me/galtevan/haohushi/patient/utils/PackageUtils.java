/*
 * Reads this app's PackageInfo through the application context and returns its version name or
 * code. Fixed fallbacks are returned when the lookup throws.
 */
package me.galtevan.haohushi.patient.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 读取本应用的版本信息
 */
public class PackageUtils {

	/**
	 * 版本名，读不到时返回空串
	 */
	public static String getVersionName() {
		PackageInfo info = getPackageInfo();
		return info == null ? "" : info.versionName;
	}

	/**
	 * 版本号，读不到时返回 -1
	 */
	public static int getVersionCode() {
		PackageInfo info = getPackageInfo();
		return info == null ? -1 : info.versionCode;
	}

	private static PackageInfo getPackageInfo() {
		Context context = UIUtils.getContext();
		try {
			// Flag 0 asks for no extra data, since only versionName and versionCode are read.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
