/*
 * Keeps one static reference to the newest page that was created or resumed, so code without a
 * Context can reach the visible page. Subclasses must call super in each of these lifecycle
 * methods.
 */
package me.galtevan.haohushi.patient;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 所有页面的基类：记住当前在前台的页面，供 UIUtils.getActivity() 使用
 */
public class BaseActivity extends FragmentActivity {

	// 最近回到前台、尚未销毁的页面，没有时为 null；其后打开的非 BaseActivity 页面不会替换它
	private static BaseActivity mForegroundActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate 时就记下，页面里的 fragment 在 onResume 之前就要用到它
		mForegroundActivity = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mForegroundActivity = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This clears the reference only if it still points to this page, so destroying an older
		// page does not erase a newer one.
		if (mForegroundActivity == this) {
			mForegroundActivity = null;
		}
	}

	/**
	 * 当前在前台的页面，没有时为 null
	 */
	public static BaseActivity getForegroundActivity() {
		return mForegroundActivity;
	}
}
