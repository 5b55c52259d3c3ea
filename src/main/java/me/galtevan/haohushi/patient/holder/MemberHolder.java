/*
 * Fills a member row with name, sex, phone number and ID number, taking each value from the bean
 * set through setData.
 */
package me.galtevan.haohushi.patient.holder;

import android.view.View;
import android.widget.TextView;

import me.galtevan.haohushi.patient.R;
import me.galtevan.haohushi.patient.bean.MemberBean;
import me.galtevan.haohushi.patient.utils.UIUtils;

public class MemberHolder<T> extends BaseHolder<T> {

	private TextView tv_name;
	private TextView tv_id_num;
	private TextView tv_call_num;
	private TextView tv_sex;
	private MemberBean bean;

	@Override
	public void refreshView() {
		bean = (MemberBean) getData();
		tv_name.setText(bean.getName());
		// Appending "" turns the value into a String, so TextView.setText shows it as text.
		tv_call_num.setText(bean.getCall_num() + "");
		tv_id_num.setText(bean.getId_num() + "");
		tv_sex.setText(bean.getSex());

	}

	@Override
	public View initView() {
		View view = View.inflate(UIUtils.getContext(), R.layout.item_member_list, null);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_sex = (TextView) view.findViewById(R.id.tv_sex);
		tv_call_num = (TextView) view.findViewById(R.id.tv_call_num);
		tv_id_num = (TextView) view.findViewById(R.id.tv_id_num);

		return view;
	}

}
