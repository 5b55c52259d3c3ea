/*
 * Lays out each hospital entry of a list as rows of up to four tappable time cells, and on a tap
 * opens SendSpecialOrderActivity for the chosen slot. getView builds new rows on every call. It
 * tags each cell with its hospital and uses the cell's slot index as its view id. onClick puts
 * that hospital back into the shared bean field. sendIntent then reads the slot by that index,
 * stores its ids in the application's special-order bean, starts the next screen and finishes the
 * host activity.
 */
package me.galtevan.haohushi.patient.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import me.galtevan.haohushi.patient.R;
import me.galtevan.haohushi.patient.SendSpecialOrderActivity;
import me.galtevan.haohushi.patient.application.BaseApplication;
import me.galtevan.haohushi.patient.bean.CheckAppointbean;
import me.galtevan.haohushi.patient.bean.HotKeshiBean;
import me.galtevan.haohushi.patient.holder.CheckAppointHolder;
import me.galtevan.haohushi.patient.utils.UIUtils;

public class CheckAppointAdapter<T> extends BaseAdapter implements View.OnClickListener{
	
	/**
	 * Replaced by a new holder on each getView call, so it always refers to the row built last.
	 */
	public CheckAppointHolder<T> holder;
	public List<T> mDatas;
	public Activity activity;
	public ListView mListView;
	/**
	 * Passed unchanged to the next screen as the "docbean" extra.
	 */
	public HotKeshiBean.DDoctorListBean docbean;
	/**
	 * Shared by getView, getTextView and sendIntent. It holds the hospital of the row being built,
	 * or of the cell tapped last.
	 */
	public CheckAppointbean.showdays.showhospital bean;


	/**
	 * The ListView is only stored here. The activity supplies the optional "hospitalid" extra and
	 * is finished after a slot is picked.
	 */
	public CheckAppointAdapter(ListView list, List<T> datas,
			HotKeshiBean.DDoctorListBean docbean, Activity activity) {
		super();
		this.mListView = list;
		this.mDatas = datas;
		this.docbean = docbean;
		this.activity = activity;
	}

	

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	
	/**
	 * Cells are created as new views on every call, with no reuse.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView != null){
			holder = (CheckAppointHolder<T>) convertView.getTag();
		}
		// Items must be showhospital objects whatever T is, or this cast throws. Each cell keeps
		// its hospital as tag; onClick puts it back here before sendIntent reads it.
		bean = (CheckAppointbean.showdays.showhospital) mDatas.get(position);
			// A new holder is made even when convertView held one, so its ll_one container gets
			// only this row's cells.
			holder =  new CheckAppointHolder<T>();
		holder.setData(mDatas.get(position));
		// An empty appointList takes the first branch with zero rows, so the item shows no time
		// cells.
		int num = bean.appointList.size();
		// When num is a multiple of four, only full rows are built: num=8 gives two rows holding
		// indices 0–3 and 4–7.
		if(num%4 == 0){
			for (int i = 0; i < num/4; i++) {
				LinearLayout ll_container = new LinearLayout(UIUtils.getActivity());
				ll_container.setOrientation(LinearLayout.HORIZONTAL);
				ll_container.setPadding(0, 30, 0, 30);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				//参数需要写在addview之前
				for (int j = 0; j < 4; j++) {
					TextView text =  (TextView) getTextView(bean.appointList.get(i*4+j),i*4+j);
					text.setOnClickListener(this);
					ll_container.addView(text);
				}
				ll_container.setLayoutParams(params);
				holder.ll_one.addView(ll_container);
			}
			
		}else{
			// Declared outside the loop because the remainder row below starts at index i*4 once
			// the full rows are done.
			int i;
			for (i = 0; i < num/4; i++) {
				LinearLayout ll_container = new LinearLayout(UIUtils.getActivity());
				ll_container.setOrientation(LinearLayout.HORIZONTAL);
				ll_container.setPadding(0, 30, 0, 30);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				for (int j = 0; j < 4; j++) {
					TextView text =  (TextView) getTextView(bean.appointList.get(i*4+j),i*4+j);
					flag ++;
					text.setOnClickListener(this);
					ll_container.addView(text);
				}
				ll_container.setLayoutParams(params);
				holder.ll_one.addView(ll_container);
			}
				// Builds the final, shorter row. For num=10, i ends at 2, so this row holds
				// indices 8 and 9 (10 % 4 = 2 cells).
				LinearLayout ll_container = new LinearLayout(UIUtils.getActivity());
				ll_container.setOrientation(LinearLayout.HORIZONTAL);
				ll_container.setPadding(0, 30, 0, 30);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				for (int j = 0; j < num%4; j++) {
					TextView text =  (TextView) getTextView(bean.appointList.get(i*4+j),i*4+j);
					flag ++;
					text.setOnClickListener(this);
					ll_container.addView(text);
				}
				ll_container.setLayoutParams(params);
				holder.ll_one.addView(ll_container);
		}
		return holder.getRootView();
	}
	
	/**
	 * Builds one time cell. The status string must be non-null, since equals is called on it. A
	 * status other than "0", "1" or "2" gets no background and the cell stays clickable.
	 */
	public View getTextView(CheckAppointbean.showdays.showhospital.appointtime timebean,int posit ){
		TextView text = new TextView(UIUtils.getActivity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		text.setText(timebean.startTime);
		text.setTextSize(18);
		text.setTextColor(Color.BLACK);
		text.setHeight(28);
		text.setWidth(72);
		text.setPadding(17,6,17,6);
		// The view id is the slot's index in appointList, which onClick passes to sendIntent.
		text.setId(posit);
		// Tags the cell with the hospital that is current while the row is being built.
		text.setTag(bean);
		text.setGravity(Gravity.CENTER);
		// Set on params that are applied only at the end, so each cell gets a 40px gap on its
		// left.
		params.leftMargin = 40;
		if(timebean.status.equals("2")){//状态: 0 可选 1.占用 2.不可选
			text.setBackgroundResource(R.drawable.bukexuan);
			text.setEnabled(false);
			text.setTextColor(Color.GRAY);
		}
		if(timebean.status.equals("0")){
			text.setBackgroundResource(R.drawable.kexuan);
		}
		if(timebean.status.equals("1")){
			text.setBackgroundResource(R.drawable.zhanyong);
			text.setEnabled(false);
		}
		text.setLayoutParams(params);
		return text;
	}

	private int flag = 0;

	/**
	 * position must be a valid index in bean.appointList, and bean must already hold the tapped
	 * cell's hospital.
	 */
	private void sendIntent(int position) {
		Intent intent = new Intent(UIUtils.getContext(), SendSpecialOrderActivity.class);
		intent.putExtra("docbean", docbean);
		intent.putExtra("time", bean.appointList.get(position).startTime);
		intent.putExtra("address",bean.hospitalAddress );
		// The hospital id is copied only when the host activity was itself started with that
		// extra.
		if(activity.getIntent().hasExtra("hospitalid")){
			intent.putExtra("hospitalid", activity.getIntent().getStringExtra("hospitalid"));
		}
		// The slot and hospital ids travel through the application-wide special-order bean, not
		// through the intent.
		BaseApplication.getSpecialOrderBean().appointId = bean.appointList.get(position).id;
		BaseApplication.getSpecialOrderBean().hospitalId = bean.hospitalId;
		UIUtils.startActivity(intent);
		// Finishing here closes the slot-picking screen, so going back from the next screen does
		// not return to it.
		activity.finish();
	}



	/**
	 * Disabled cells (status "1" or "2") deliver no clicks, so only status "0" cells and cells
	 * with an unlisted status reach this.
	 */
	@Override
	public void onClick(View v) {
		bean = (CheckAppointbean.showdays.showhospital) v.getTag();
		sendIntent(v.getId());
	}

}
