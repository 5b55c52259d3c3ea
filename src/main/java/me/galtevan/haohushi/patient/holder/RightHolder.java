/*
 * Fills a hospital row in the right-hand list with its name and address, drawing both in red when
 * the hospital is selected.
 */
package me.galtevan.haohushi.patient.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import me.galtevan.haohushi.patient.R;
import me.galtevan.haohushi.patient.bean.AreaBean;
import me.galtevan.haohushi.patient.utils.UIUtils;

public class RightHolder<T> extends BaseHolder<T> {

	public TextView tv_right_name;// 名字
	public TextView tv_right_address;// 地址
	private AreaBean.HospitalBean bean;

	@Override
	public void refreshView() {
		bean = (AreaBean.HospitalBean) getData();
		tv_right_name.setText(bean.getHospitalName());
		tv_right_address.setText(bean.getAddress());

		// Only the selected case sets a colour, and nothing here sets it back.
		if (bean.Is_Select) {
			tv_right_name.setTextColor(Color.RED);
			tv_right_address.setTextColor(Color.RED);
		}
	}

	@Override
	public View initView() {
		View view = View.inflate(UIUtils.getContext(), R.layout.item_right_list, null);
		tv_right_name = (TextView) view.findViewById(R.id.tv_right_name);
		tv_right_address = (TextView) view.findViewById(R.id.tv_right_address);
		return view;
	}
}
