/*
 * Lets horizontal drags reach child views by refusing to intercept a move whose horizontal
 * distance from the down point exceeds its vertical distance. All other events use ScrollView's
 * own interception.
 */
package me.galtevan.haohushi.patient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 只在上下滑动时拦截触摸的 ScrollView，左右滑动留给里面的轮播图等子控件
 */
public class CustomerScrollView extends ScrollView {
	private float downX;
	private float downY;

	public CustomerScrollView(Context context) {
		super(context);
	}

	public CustomerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomerScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each gesture is measured from its own down point. For example, moving 30 across and
			// 10 down is left to the child, and a tie goes to ScrollView.
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// 横向移动比纵向多，不拦截
			if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
				return false;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
