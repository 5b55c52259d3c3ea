/*
 * Shows one area name in the left list and marks a selected area with red text on a white
 * background.
 */
package me.galtevan.haohushi.patient.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import me.galtevan.haohushi.patient.R;
import me.galtevan.haohushi.patient.bean.AreaBean;
import me.galtevan.haohushi.patient.utils.UIUtils;

public class LeftHolder<T> extends BaseHolder<T> {
	private TextView tv_left;
	private AreaBean area;
	/**
	 * Kept here because BaseHolder's view is private and refreshView needs to set its background.
	 */
	private View view;

	@Override
	public void refreshView() {
		area = (AreaBean) getData();
		tv_left.setText(area.getArea());

		if (area.Is_select) {
			tv_left.setTextColor(Color.RED);
			view.setBackgroundColor(Color.WHITE);
		}
	}

	@Override
	public View initView() {
		 view = View.inflate(UIUtils.getContext(), R.layout.item_left_list, null);
		 tv_left = (TextView) view.findViewById(R.id.tv_left);
		return view;
	}

}
