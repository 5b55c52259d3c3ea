/*
 * Static short-toast helpers, with toastCenter and toastMyBG both showing the toast centred on
 * screen. Each call replaces the shared toast field.
 */
package me.galtevan.haohushi.patient.personal;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {

	/**
	 * Holds only the latest toast; earlier ones are not cancelled and still show.
	 */
	private static Toast toast;

	public static void toastNomal(String toastStr, Context context) {
		toast = Toast.makeText(context, toastStr,
				Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void toastCenter(String toastStr, Context context) {
		toast = Toast.makeText(context, toastStr,
				Toast.LENGTH_SHORT);
		// 设置toast在屏幕中央显示
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void toastMyBG(String toastStr, Context context) {
		toast = Toast.makeText(context, toastStr, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

}
