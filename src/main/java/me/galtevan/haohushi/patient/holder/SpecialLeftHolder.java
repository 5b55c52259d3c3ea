/*
 * Shows one department name in the left list, with red text on a white background when is_select
 * is true.
 */
package me.galtevan.haohushi.patient.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import me.galtevan.haohushi.patient.R;
import me.galtevan.haohushi.patient.bean.HotKeshiBean;
import me.galtevan.haohushi.patient.utils.UIUtils;

public class SpecialLeftHolder <T> extends BaseHolder<T> {
	private TextView tv_left;
	private HotKeshiBean bean;
	private View view;

	@Override
	public void refreshView() {
		bean = (HotKeshiBean) getData();
		tv_left.setText(bean.getDeptName());
		if (bean.is_select) {
			tv_left.setTextColor(Color.RED);
			view.setBackgroundColor(Color.WHITE);
		}
	}
	@Override
	public View initView() {
		view = View.inflate(UIUtils.getContext(), R.layout.item_special_left, null);
		tv_left = (TextView) view.findViewById(R.id.tv_left);
		return view;
	}
}
