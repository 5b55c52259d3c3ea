/*
 * Binds a list of order records to rows inflated from item_order_tab and reuses each row through a
 * ViewHolder stored in its tag. Every row is drawn in the ended style: the confirm button is
 * hidden, the icon is fixed, and the status text is grey. Type and doctor, hospital, patient and a
 * shortened end time are filled from each record.
 */
package me.galtevan.haohushi.patient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import me.galtevan.haohushi.patient.R;
import me.galtevan.haohushi.patient.domain.UnFinishOrederListIndo;

public class OrderHistioryLvAdapter extends BaseAdapter {
	/**
	 * 上下文对象
	 */
	private Context context;
	/**
	 * 存放数据的List
	 */
	private ArrayList<UnFinishOrederListIndo.OrderInfo> OrderHistoryList;

	/**
	 * The adapter keeps the list it is given, so changes made to it later show after the list view
	 * is refreshed.
	 */
	public OrderHistioryLvAdapter(Context context,
			ArrayList<UnFinishOrederListIndo.OrderInfo> OrderHistoryList) {
		super();
		this.context = context;
		this.OrderHistoryList = OrderHistoryList;
	}

	@Override
	public int getCount() {
		return OrderHistoryList.size();
	}

	@Override
	public UnFinishOrederListIndo.OrderInfo getItem(int position) {
		return OrderHistoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * findViewById runs only when a row is inflated. Recycled rows get their views from the holder
	 * in the tag.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			//用viewholder优化listview
			convertView = View.inflate(context, R.layout.item_order_tab, null);
			holder = new ViewHolder();
			holder.mAddressTv = (TextView) convertView
					.findViewById(R.id.tv_orderitem_address);
			holder.mDoctorNameTv = (TextView) convertView
					.findViewById(R.id.tv_orderitem_doctorname);
			holder.mNameTv = (TextView) convertView
					.findViewById(R.id.tv_orderitem_name);
			holder.mStateTv = (TextView) convertView
					.findViewById(R.id.tv_orderitem_status);
			holder.mTimeTv = (TextView) convertView
					.findViewById(R.id.tv_orderitem_time);
			holder.mTypeTv = (TextView) convertView
					.findViewById(R.id.tv_orderitem_type);
			holder.mStateImg = (ImageView) convertView
					.findViewById(R.id.img_orderitem_status);
			holder.mSureBtn = (Button) convertView
					.findViewById(R.id.btn_orderitem_sure);
			// 设置tag，将一个对象绑定到view中
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();// 取出tag
		}
		UnFinishOrederListIndo.OrderInfo bean = OrderHistoryList.get(position);
		// The confirm button is hidden on every bind, because a recycled row could otherwise still
		// show it.
		holder.mSureBtn.setVisibility(View.GONE);
		holder.mAddressTv.setText(bean.hospitalName);
		holder.mNameTv.setText(bean.patientName);
		//设置订单已结束的界面UI
		holder.mStateImg.setImageResource(R.drawable.ic_jiesu2x);
		holder.mStateTv.setTextColor(Color.parseColor("#FFC7CAD1"));
		// Only status 4 and 5 set a label. Any other value sets no text, so a recycled row shows
		// whatever status text it had before.
		if(bean.orderStatus == 4){
			holder.mStateTv.setText("订单已结束");
		}else if(bean.orderStatus == 5){
			holder.mStateTv.setText("订单已取消");
		}
		// A type other than 0 or 1 leaves both the type and doctor fields as they were on the
		// recycled row.
		if (bean.orderType == 0) {
			holder.mTypeTv.setText("普通陪诊");
			holder.mDoctorNameTv.setText("");
		} else if (bean.orderType == 1) {
			holder.mTypeTv.setText("特需陪诊");
			// Special orders show the doctor's name with a " 医生:" prefix. Normal orders clear that
			// field.
			holder.mDoctorNameTv.setText(" 医生:" + bean.doctorName);
		}
		// The end time shows only when endTime is non-empty, otherwise the time is blank. It is
		// reduced from "yyyy-MM-dd HH:mm:ss" to "MM-dd HH:mm", dropping year and seconds. If
		// parsing fails, the old text stays.
		holder.mTimeTv.setText("");
		// Clearing the text first means a blank endTime, or one that fails to parse, leaves the
		// time empty.
		if (!TextUtils.isEmpty(OrderHistoryList.get(position).endTime)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				holder.mTimeTv.setText(new SimpleDateFormat("MM-dd HH:mm").format(sdf.parse(OrderHistoryList.get(position).endTime)));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return convertView;
	}

	/**
	 * Caches the row's child views so a recycled row skips the lookups. mData and its accessors
	 * are not read by getView.
	 */
	class ViewHolder {
		private UnFinishOrederListIndo.OrderInfo mData;

		public void setData(UnFinishOrederListIndo.OrderInfo data) {
			mData = data;
		}

		public UnFinishOrederListIndo.OrderInfo getData() {
			return mData;
		}

		TextView mNameTv;
		TextView mTypeTv;
		TextView mDoctorNameTv;
		TextView mAddressTv;
		TextView mTimeTv;
		TextView mStateTv;
		Button mSureBtn;
		ImageView mStateImg; 
	}
}
