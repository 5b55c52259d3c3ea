/*
 * Maps a home tab index to a newly built fragment. Any index outside 0 to 2 throws
 * IllegalArgumentException, so the tab count must stay at three.
 */
package me.galtevan.haohushi.patient.fragment;

import android.support.v4.app.Fragment;

/**
 * 首页三个 tab 的 fragment：0 首页，1 订单，2 我的。
 * 每次都新建：fragment 只能加到一个页面上，首页重新打开时要用新的
 */
public class FragmentFactory {

	public static Fragment create(int position) {
		switch (position) {
		case 0:
			return new IndexFragment();
		case 1:
			return new OrderFragment();
		case 2:
			return new MyspaceFragment();
		default:
			throw new IllegalArgumentException("没有这个 tab: " + position);
		}
	}
}
