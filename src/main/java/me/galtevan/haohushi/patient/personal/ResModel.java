package me.galtevan.haohushi.patient.personal;

import me.galtevan.haohushi.patient.R;

/**
 * 对话框里用到的固定资源
 */
public class ResModel {

	/**
	 * 加载对话框里轮流显示的帧
	 */
	public static final int[] FRAMEDRAWABLE = {
			R.drawable.radiobutton_unpress,
			R.drawable.radiobutton_press
	};

	/**
	 * 就诊人与用户的关系，供选择器显示
	 */
	public static final String[] RELATION = {
			"本人", "父亲", "母亲", "配偶", "儿子", "女儿", "兄弟", "姐妹", "朋友", "其他"
	};
}
