/*
 * Gives application-wide access to the context, the foreground activity and the main-thread
 * Handler, and builds toast and activity-start helpers on them. Toasts requested from any thread
 * end up on the main thread through runInMainThread.
 */
package me.galtevan.haohushi.patient.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import me.galtevan.haohushi.patient.BaseActivity;
import me.galtevan.haohushi.patient.application.BaseApplication;

/**
 * 和界面相关的工具类
 */
public class UIUtils {

	public static Context getContext() {
		return BaseApplication.getApplication();
	}

	/**
	 * 当前在前台的页面，没有时为 null
	 */
	public static BaseActivity getActivity() {
		return BaseActivity.getForegroundActivity();
	}

	/**
	 * 主线程的 Handler
	 */
	public static Handler getHandler() {
		return BaseApplication.getMainHandler();
	}

	/**
	 * 在任何线程都可以弹出 toast：不在主线程时交给主线程去弹
	 */
	public static void showToastSafe(final String str) {
		runInMainThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 显示在屏幕中间的 toast，同样可以在任何线程调用
	 */
	public static void showMyToast(final String str) {
		runInMainThread(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(getContext(), str, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}

	/**
	 * 有前台页面时从它打开，否则用 application 在新的任务栈里打开
	 */
	public static void startActivity(Intent intent) {
		BaseActivity activity = getActivity();
		if (activity != null) {
			activity.startActivity(intent);
		} else {
			// This flag is required when starting from a non-activity context. It is added to the
			// caller's own intent object.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
		}
	}

	private static void runInMainThread(Runnable runnable) {
		// A thread without a looper gets null here and also takes the post path. On the main
		// thread the runnable runs synchronously before this method returns.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			getHandler().post(runnable);
		}
	}
}
