/*
 * Builds an endlessly looping AnimationDrawable from the given drawable resource ids, 200 ms per
 * frame, and puts it on the ImageView. It starts the animation through the view's message queue.
 */
package me.galtevan.haohushi.patient.personal;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

/**
 * 帧动画：让 ImageView 循环播放一组图片
 */
public class FrameUtils {

	private static final int DURATION = 200;// 每帧的毫秒数

	public void create(Context context, int[] frames, ImageView imageView) {
		final AnimationDrawable animation = new AnimationDrawable();
		// An empty array gives an animation with no frames, so nothing is shown.
		for (int frame : frames) {
			animation.addFrame(context.getResources().getDrawable(frame), DURATION);
		}
		// Looping with four frames repeats the cycle every 4 × 200 = 800 ms.
		animation.setOneShot(false);
		imageView.setImageDrawable(animation);
		// 等 ImageView 挂到窗口上再开始，否则动画不会动
		imageView.post(new Runnable() {
			@Override
			public void run() {
				animation.start();
			}
		});
	}
}
