/*
 * Fills a doctor row with a head portrait, name, department, hospital and job title taken from the
 * bean. Views are found once in initView. refreshView rereads everything from the item passed to
 * setData, so the holder can be reused for another doctor.
 */
package me.galtevan.haohushi.patient.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import me.galtevan.haohushi.patient.R;
import me.galtevan.haohushi.patient.bean.HotKeshiBean;
import me.galtevan.haohushi.patient.global.ImageloaderOptions;
import me.galtevan.haohushi.patient.utils.UIUtils;

public class SpecialRightHolder<T> extends BaseHolder<T> {
	private ImageView iv_icon;
	private TextView tv_name;
	private TextView tv_hospital;
	private TextView tv_keshi;
	private TextView tv_title;
	private HotKeshiBean.DDoctorListBean bean;

	@Override
	public void refreshView() {
		bean = (HotKeshiBean.DDoctorListBean) getData();
		// The portrait URL goes to the shared ImageLoader with the head_icon display options.
		ImageLoader.getInstance().displayImage(bean.getHeadPortrait(), iv_icon, ImageloaderOptions.head_icon);
		tv_name.setText(bean.getName());
		tv_keshi.setText(bean.getDeptName());
		tv_hospital.setText(bean.getHospitalName());
		tv_title.setText(bean.getJobTitle());

	}

	@Override
	public View initView() {
		View view = View.inflate(UIUtils.getContext(), R.layout.item_special_right, null);
		iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_hospital = (TextView) view.findViewById(R.id.tv_hospital);
		tv_keshi = (TextView) view.findViewById(R.id.tv_keshi);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		return view;
	}
}
