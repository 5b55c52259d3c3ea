/*
 * Binds a list of unfinished orders to list rows, showing hospital, patient, schedule time, order
 * type and a status-driven icon, label and action button. Order type (0 or 1), then order status
 * and for type 1 also pay status, decide what the button does: show a toast, open a confirm dialog
 * that dials the order's phone number, do nothing, or start PayActivity with the order number, id
 * and amount. Tapping the row's container opens OrderDetailsActivity for that order's id. The
 * adapter keeps the list reference it was given, and every lookup reads that list by position.
 */
package me.galtevan.haohushi.patient.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import me.galtevan.haohushi.patient.PayActivity;
import me.galtevan.haohushi.patient.R;
import me.galtevan.haohushi.patient.domain.UnFinishOrederListIndo.OrderInfo;
import me.galtevan.haohushi.patient.orderpager.OrderDetailsActivity;
import me.galtevan.haohushi.patient.personal.ToastDialog;
import me.galtevan.haohushi.patient.personal.ToastDialog.DialogClickListener;
import me.galtevan.haohushi.patient.utils.UIUtils;

public class OrderHomeLvAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows, build dialogs and start the call and details screens; the pay screen
	 * is started through UIUtils instead.
	 */
	private Activity context;
	/**
	 * Backs the count, item lookups and every row; positions index straight into it.
	 */
	public ArrayList<OrderInfo> UnFinishOrderList;
	
	public OrderHomeLvAdapter(Activity context,ArrayList<OrderInfo> UnFinishOrderList){
		this.context=context;
		this.UnFinishOrderList=UnFinishOrderList;
	}
	
	@Override
	public  int getCount() {
		// The count matches the list size, so every position the list view passes to getView
		// indexes an existing order.
		return UnFinishOrderList.size();
	}

	@Override
	public OrderInfo getItem(int position) {
		return UnFinishOrderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the orders
		// themselves.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are inflated only when no recycled view is offered; the holder saved in the tag
		// lets later binds skip the findViewById lookups.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_order_tab, null);
			holder = new ViewHolder();
			holder.mAddressTv = (TextView) convertView
					.findViewById(R.id.tv_orderitem_address);
			holder.mContainerLl = (LinearLayout) convertView
					.findViewById(R.id.ll_orderitem_container);
			holder.mDoctorNameTv = (TextView) convertView
					.findViewById(R.id.tv_orderitem_doctorname);
			holder.mPaintNameTv = (TextView) convertView
					.findViewById(R.id.tv_orderitem_name);
			holder.mStateTv = (TextView) convertView
					.findViewById(R.id.tv_orderitem_status);
			holder.mTimeTv = (TextView) convertView
					.findViewById(R.id.tv_orderitem_time);
			holder.mTypeTv = (TextView) convertView
					.findViewById(R.id.tv_orderitem_type);
			holder.mStateImg = (ImageView)convertView.findViewById(R.id.img_orderitem_status);
			holder.mSureBtn = (Button)convertView.findViewById(R.id.btn_orderitem_sure);
			convertView.setTag(holder);
		} else {
			// A recycled row still shows the previous order's values, so each field below must be
			// reassigned on every bind.
			holder = (ViewHolder) convertView.getTag();
		}

		holder.mAddressTv.setText(UnFinishOrderList.get(position).hospitalName);
		holder.mPaintNameTv.setText(UnFinishOrderList.get(position).patientName);
		// scheduleTime is parsed with this full pattern and rewritten as month, day, hour and
		// minute, dropping the year and seconds.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			holder.mTimeTv.setText(new SimpleDateFormat("MM-dd HH:mm")
					.format(sdf1.parse(UnFinishOrderList.get(position).scheduleTime)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (UnFinishOrderList.get(position).orderType == 0) {
			holder.mTypeTv.setText("普通陪诊");
			// Type 0 blanks the doctor name so a recycled type 1 row does not keep showing its
			// doctor.
			holder.mDoctorNameTv.setText("");
			switch (UnFinishOrderList.get(position).orderStatus) {
			case 0:
				holder.mStateImg.setImageResource(R.drawable.ic_dengdai2x);
				holder.mStateTv.setText("等待护士接单");
				holder.mSureBtn.setText("正在派单");
				// While the order is waiting for a nurse, the button only shows a toast.
				holder.mSureBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(context, "普通陪诊正在派单", Toast.LENGTH_SHORT).show();
					}
				});
				break;
			case 1:
				holder.mStateImg.setImageResource(R.drawable.ic_chenggong2x);
				holder.mStateTv.setText("护士已接单");
				holder.mSureBtn.setText("联系护士");
				holder.mSureBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The confirm dialog dismisses on either button; only the right one goes
						// on to place the call.
						new ToastDialog(context,
								R.style.ToastDialog, "确定拨打电话？", "取消", "确定",
								new DialogClickListener() {
									@Override
									public void onRightBtnClick(Dialog dialog) {
										dialog.dismiss();
										Intent telIntent = new Intent(
								                Intent.ACTION_CALL, Uri.parse("tel:"+UnFinishOrderList.get(position).phoneNumber));
										context.startActivity(telIntent);
									}
									@Override
									public void onLeftBtnClick(Dialog dialog) {
										dialog.dismiss();
									}
								}).show();
					}
				});
				break;
			case 2:
				holder.mStateImg.setImageResource(R.drawable.ic_chenggong2x);
				holder.mStateTv.setText("陪诊中");
				holder.mSureBtn.setText("联系护士");
				holder.mSureBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						new ToastDialog(context,
								R.style.ToastDialog, "确定拨打电话？", "取消", "确定",
								new DialogClickListener() {
									@Override
									public void onRightBtnClick(Dialog dialog) {
										dialog.dismiss();
										Intent telIntent = new Intent(
								                Intent.ACTION_CALL, Uri.parse("tel:"+UnFinishOrderList.get(position).phoneNumber));
										context.startActivity(telIntent);
									}
									@Override
									public void onLeftBtnClick(Dialog dialog) {
										dialog.dismiss();
									}
								}).show();
					}
				});
				break;
			case 3:
				holder.mStateImg.setImageResource(R.drawable.ic_dengdai2x);
				holder.mStateTv.setText("等待支付");
				holder.mSureBtn.setText("完成支付");
				holder.mSureBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// PayActivity receives the order number under "NO", the id turned into a
						// string under "id", and the total amount under "value".
						Intent intent=new Intent(UIUtils.getContext(),PayActivity.class);
						intent.putExtra("NO",UnFinishOrderList.get(position).orderNo);
						intent.putExtra("id",UnFinishOrderList.get(position).id+"");
						intent.putExtra("value", UnFinishOrderList.get(position).totalAmount);
						UIUtils.startActivity(intent);
					}
				});
				break;
			}
		} else if (UnFinishOrderList.get(position).orderType == 1) {
			// Type 1 rows prefix the doctor's name with a label, filling the field that type 0
			// rows blank.
			holder.mDoctorNameTv.setText(" 医生:"+UnFinishOrderList.get(position).doctorName);
			holder.mTypeTv.setText("特需陪诊");
			switch (UnFinishOrderList.get(position).orderStatus) {
			case 0:
				holder.mStateImg.setImageResource(R.drawable.ic_dengdai2x);
				// For type 1 at status 0 the pay status picks the button: 0 offers payment, 1
				// shows the dispatch label.
				if(UnFinishOrderList.get(position).payStatus==0){
					holder.mStateTv.setText("等待支付");
					holder.mSureBtn.setText("完成支付");
					holder.mSureBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(UIUtils.getContext(),PayActivity.class);
							intent.putExtra("id", UnFinishOrderList.get(position).id+"");
							intent.putExtra("NO", UnFinishOrderList.get(position).orderNo);
							intent.putExtra("value", UnFinishOrderList.get(position).totalAmount);
							UIUtils.startActivity(intent);
						}
					});
				}else if(UnFinishOrderList.get(position).payStatus==1){
					holder.mStateTv.setText("等待护士接单");
					holder.mSureBtn.setText("正在派单");
					// The empty listener still replaces any action left on a recycled button, so
					// tapping does nothing here.
					holder.mSureBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
				}
				break;
			case 1:
				holder.mStateImg.setImageResource(R.drawable.ic_chenggong2x);
				holder.mStateTv.setText("护士已接单");
				holder.mSureBtn.setText("联系护士");
				holder.mSureBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						new ToastDialog(context,
								R.style.ToastDialog, "确定拨打电话？", "取消", "确定",
								new DialogClickListener() {
							@Override
							public void onRightBtnClick(Dialog dialog) {
								dialog.dismiss();
								Intent telIntent = new Intent(
						                Intent.ACTION_CALL, Uri.parse("tel:"+UnFinishOrderList.get(position).phoneNumber));
								context.startActivity(telIntent);
							}
							@Override
							public void onLeftBtnClick(Dialog dialog) {
								dialog.dismiss();
							}
						}).show();
					}
				});
				break;
			case 2:
				holder.mStateImg.setImageResource(R.drawable.ic_chenggong2x);
				holder.mStateTv.setText("陪诊中");
				holder.mSureBtn.setText("联系护士");
				holder.mSureBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						new ToastDialog(context,
								R.style.ToastDialog, "确定拨打电话？", "取消", "确定",
								new DialogClickListener() {
							@Override
							public void onRightBtnClick(Dialog dialog) {
								dialog.dismiss();
								Intent telIntent = new Intent(
						                Intent.ACTION_CALL, Uri.parse("tel:"+UnFinishOrderList.get(position).phoneNumber));
								context.startActivity(telIntent);
							}
							@Override
							public void onLeftBtnClick(Dialog dialog) {
								dialog.dismiss();
							}
						}).show();
					}
				});
				break;
			case 3:
				// At status 3 a type 1 order shows the finished icon yet still offers to call the
				// nurse.
				holder.mStateImg.setImageResource(R.drawable.ic_jiesu2x);
				holder.mStateTv.setText("陪诊已结束");
				holder.mSureBtn.setText("联系护士");
				holder.mSureBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						new ToastDialog(context,
								R.style.ToastDialog, "确定拨打电话？", "取消", "确定",
								new DialogClickListener() {
							@Override
							public void onRightBtnClick(Dialog dialog) {
								dialog.dismiss();
								Intent telIntent = new Intent(
						                Intent.ACTION_CALL, Uri.parse("tel:"+UnFinishOrderList.get(position).phoneNumber));
								context.startActivity(telIntent);
							}
							@Override
							public void onLeftBtnClick(Dialog dialog) {
								dialog.dismiss();
							}
						}).show();
					}
				});
				break;
			}
		}
		// A new listener is attached on every bind so the row opens the order now at this
		// position, not the one a recycled view last held.
		holder.mContainerLl.setOnClickListener(new MydListener(position)  );
		return convertView;
	}
	
	
	// Opens the details page of the order at the given list position
	class MydListener implements OnClickListener{

		/**
		 * Fixed when the row is bound; the order id is read from the list only when the row is
		 * tapped.
		 */
		private int position;

		MydListener(int position){
			this.position=position;
		}

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(context,OrderDetailsActivity.class);
			// The id is passed as it is stored, unlike the string form PayActivity receives under
			// "id".
			intent.putExtra("orderId",UnFinishOrderList.get(position).id);
			context.startActivity(intent);
		}
		
	}
	/**
	 * Holds the row's child views, found once at inflation and reused for every later bind of the
	 * same row.
	 */
	class ViewHolder {
		TextView mPaintNameTv;
		TextView mAddressTv;
		TextView mTypeTv;
		TextView mDoctorNameTv;
		TextView mTimeTv;
		TextView mStateTv;
		LinearLayout mContainerLl;
		ImageView mStateImg;
		Button mSureBtn;
	}

}
