/*
 * Fills a home-page hospital row with the hospital's name, address and picture. initView finds the
 * views once, and each refreshView redraws them for the item passed to setData.
 */
package me.galtevan.haohushi.patient.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import me.galtevan.haohushi.patient.R;
import me.galtevan.haohushi.patient.bean.IndexListItemBean;
import me.galtevan.haohushi.patient.global.ImageloaderOptions;
import me.galtevan.haohushi.patient.utils.UIUtils;

public class IndexHospitalListHolder<T> extends BaseHolder<T> {

	private ImageView iv_hospital_pic;
	private TextView tv_hospital_name;
	private TextView tv_hospital_address;
	private IndexListItemBean bean;

	@Override
	public void refreshView() {
		bean = (IndexListItemBean) getData();
		tv_hospital_address.setText(bean.getAddress());//设置地址
		tv_hospital_name.setText(bean.getHospitalName());//设置名字
		// The picture is loaded through the shared ImageLoader singleton using the small hospital
		// display options.
		ImageLoader.getInstance().displayImage(bean.getPicUrl(), iv_hospital_pic, ImageloaderOptions.hospital_small);
	}

	@Override
	public View initView() {
		View view = View.inflate(UIUtils.getContext(), R.layout.item_index_hospital_list, null);
		tv_hospital_address = (TextView) view.findViewById(R.id.tv_hospital_address);
		tv_hospital_name = (TextView) view.findViewById(R.id.tv_hospital_name);
		iv_hospital_pic = (ImageView) view.findViewById(R.id.iv_hospital_pic);
		return view;
	}
}
