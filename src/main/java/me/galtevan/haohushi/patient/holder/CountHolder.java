/*
 * Renders one coupon row. A past coupon, where isPast is "1", gets grey text and an outline
 * background. A discount coupon, where type is "1", shows its rate as a whole number followed by
 * ".0折". Any other coupon shows its value as is. Both kinds reformat expireTime from date-and-time
 * to date only.
 */
package me.galtevan.haohushi.patient.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import me.galtevan.haohushi.patient.R;
import me.galtevan.haohushi.patient.bean.CountBean;
import me.galtevan.haohushi.patient.utils.UIUtils;

/**
 *  优惠券item的holder
 *
 */
public class CountHolder <T> extends BaseHolder<T> {
	private CountBean bean;
	private TextView tv_item_coupon_zhekouquanname;
	private TextView tv_item_coupon_zhekouquanyouxiaoqi;
	private TextView tv_item_couponnum;
	private TextView tv_item_couponnum_danwei;
	private RelativeLayout rl_item_couponlistview;

	@Override
	public void refreshView() {
		bean = (CountBean) getData();
		// 设置皮肤
		if (bean.isPast.equals("1")) {
			tv_item_coupon_zhekouquanname.setTextColor(Color.GRAY);
			tv_item_coupon_zhekouquanyouxiaoqi.setTextColor(Color.GRAY);
			tv_item_couponnum.setTextColor(Color.GRAY);
			tv_item_couponnum_danwei.setTextColor(Color.GRAY);
			rl_item_couponlistview.setBackgroundResource(R.drawable.outlinecount);
		} 
		
		// 设置数据
		if (bean.type.equals("1")) {//是折扣券
			// 设置过期时间
			SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			Date d;
			try {
				// If parsing fails, the trace is printed and the expiry text keeps whatever it
				// showed before.
				d = sim.parse(bean.expireTime);
				String date = formate.format(d);
				tv_item_coupon_zhekouquanyouxiaoqi.setText("有效期至："+date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// 设置名字
			tv_item_coupon_zhekouquanname.setText("折扣券");
			// 设置打几折
			tv_item_couponnum_danwei.setTextSize(36);
			// The rate is scaled by ten and truncated: "0.85" gives 8.5, then 8, so the row reads
			// "8.0折". A value that is not a number throws NumberFormatException, which is not
			// caught.
			tv_item_couponnum_danwei.setText(((int) (Float.parseFloat(bean.value) * 10))+"");
			tv_item_couponnum.setTextSize(17);
			tv_item_couponnum.setText(".0" + "折");
			
			// 设置背景
			rl_item_couponlistview.setBackgroundResource(R.drawable.coupon_zhekouquan);
		} else {//是同一面值的优惠券
			// 设置过期时间
			SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			Date d;
			try {
				d = sim.parse(bean.expireTime);
				String date = formate.format(d);
				tv_item_coupon_zhekouquanyouxiaoqi.setText("有效期至："+date);
				// 设置优惠券数值
				tv_item_couponnum.setText(bean.value);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public View initView() {

		View view = View.inflate(UIUtils.getContext(), R.layout.item_count_list, null);
		tv_item_coupon_zhekouquanname = (TextView) view.findViewById(R.id.tv_item_coupon_zhekouquanname);
		rl_item_couponlistview = (RelativeLayout) view.findViewById(R.id.rl_item_couponlistview);
		tv_item_couponnum = (TextView) view.findViewById(R.id.tv_item_couponnum);
		tv_item_couponnum_danwei = (TextView) view.findViewById(R.id.tv_item_couponnum_danwei);
		tv_item_coupon_zhekouquanyouxiaoqi = (TextView) view.findViewById(R.id.tv_item_coupon_zhekouquanyouxiaoqi);
		return view;
	}
}
