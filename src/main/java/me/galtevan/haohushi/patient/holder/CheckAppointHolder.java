/*
 * Binds a hospital entry from an appointment result to a row, showing its name and address.
 * initView looks up the views once, and each setData call refills them from the new item.
 */
package me.galtevan.haohushi.patient.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.galtevan.haohushi.patient.R;
import me.galtevan.haohushi.patient.bean.CheckAppointbean;
import me.galtevan.haohushi.patient.utils.UIUtils;

public class CheckAppointHolder<T> extends BaseHolder<T> {
	public CheckAppointbean.showdays.showhospital bean;
	public TextView tv_hospital_name;
	public TextView tv_hospital_address;
	public LinearLayout ll_one;

	@Override
	public void refreshView() {
		// The generic item is cast unchecked, so any other type throws ClassCastException here.
		bean = (CheckAppointbean.showdays.showhospital) getData();
		tv_hospital_address.setText(bean.hospitalAddress);
		tv_hospital_name.setText(bean.hospitalName);
	}

	@Override
	public View initView() {

		View view = View.inflate(UIUtils.getContext(), R.layout.item_doc_number, null);
		tv_hospital_name = (TextView) view.findViewById(R.id.tv_hospital_name);
		tv_hospital_address = (TextView) view.findViewById(R.id.tv_hospital_address);
		// ll_one is only looked up here and left public.
		ll_one = (LinearLayout) view.findViewById(R.id.ll_one);

		return view;
	}

}
