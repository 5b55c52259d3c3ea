/*
 * Shows one doctor's appointment slots. It reads the doctor from the "doc" intent extra, posts
 * that doctor's id as JSON, and turns the response's day groups into a seven-day strip above a
 * list. onCreate binds the views first; getData then fills the header and starts the request. Only
 * the success callback parses data.dayGroup into mCheckBeanList and calls initData, which builds
 * the strip and the list. Picking a day swaps the adapter's data to that day's hospital group and
 * stores the day in BaseApplication.day, next to BaseApplication.yearmonth from the response. The
 * back arrow and system back both reopen SpecialActivity, passing "hospitalid" on when present.
 */
package me.galtevan.haohushi.patient;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.galtevan.haohushi.patient.adapter.CheckAppointAdapter;
import me.galtevan.haohushi.patient.application.BaseApplication;
import me.galtevan.haohushi.patient.bean.CheckAppointbean;
import me.galtevan.haohushi.patient.bean.HotKeshiBean;
import me.galtevan.haohushi.patient.global.ImageloaderOptions;
import me.galtevan.haohushi.patient.http.ApiHttpClient;
import me.galtevan.haohushi.patient.utils.UIUtils;
import me.galtevan.haohushi.patient.view.CustomerScrollView;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseNumActivity extends BaseActivity {

	private TextView tv_name;
	private ImageView iv_back;
	private CustomerScrollView sc;
	private ImageView iv_icon;
	private TextView tv_hospital;
	private TextView tv_keshi;
	private ListView lv_number;
	private TextView tv_doc_name;
	private TextView tv_title;
	private RelativeLayout rl_office;
	private TextView tv_yearmonth;
	private TextView tv_top_one;
	private TextView tv_top_two;
	private TextView tv_top_three;
	private TextView tv_top_four;
	private TextView tv_top_five;
	private TextView tv_top_six;
	private TextView tv_top_seven;
	private ImageView iv_flag_keshi;
	private StringEntity entity;
	private ACProgressFlower dialog;
	/**
	 * Day groups parsed from the response. The list starts empty and is replaced wholesale by the
	 * Gson result, so it holds data only after a successful request.
	 */
	private ArrayList<CheckAppointbean.showdays> mCheckBeanList;
	private HotKeshiBean.DDoctorListBean docbean;
	/**
	 * Its mDatas field is reassigned on each day click, so the list always shows the selected
	 * day's hospital group.
	 */
	private CheckAppointAdapter<CheckAppointbean.showdays.showhospital> adapter;
	private LinearLayout ll_day;
	private LinearLayout ll_flag;
	/**
	 * Shown when the selected day has no hospital entries and hidden otherwise, in both initData
	 * and the day click handler.
	 */
	private RelativeLayout rl_null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_num);
		initView();
		getData();
	}

	/**
	 * Requires the "doc" extra, because docbean is dereferenced right away to fill the name,
	 * title, department, hospital and portrait.
	 */
	private void getData() {
		mCheckBeanList = new ArrayList<CheckAppointbean.showdays>();
		docbean = (HotKeshiBean.DDoctorListBean) getIntent().getSerializableExtra("doc");
		tv_keshi.setText(docbean.deptName);
		tv_title.setText(docbean.jobTitle);
		tv_doc_name.setText(docbean.name);
		tv_name.setText(docbean.name);
		tv_hospital.setText(docbean.hospitalName);
		ImageLoader.getInstance().displayImage(docbean.headPortrait, iv_icon,
				ImageloaderOptions.fadein_options); 
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UIUtils.getContext(),SpecialActivity.class);
				if (getIntent().hasExtra("hospitalid")) {
					intent.putExtra("hospitalid", getIntent().getStringExtra("hospitalid"));
				}
				ChooseNumActivity.this.startActivity(intent);
				finish();
			}
		});
		// The request body is {"doctorId": id}. If building it throws, the exception is only
		// printed and entity stays unset before the post.
		JSONObject json = new JSONObject();
		try {
			entity = new StringEntity(json.put("doctorId", docbean.id)
					.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The dialog can be dismissed by touching outside it. Both the success and failure
		// callbacks dismiss it.
		dialog = new ACProgressFlower.Builder(this).text("加载中").build();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		ApiHttpClient.postJsonWithoutToken("https://app.nursing.example:443/service/accompany/public/getAppointListAll",entity,new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						dialog.dismiss();
						Gson gson = new Gson();
						// The TypeToken keeps the generic element type, so Gson builds showdays
						// objects rather than untyped maps.
						Type dayGroupType = new TypeToken<List<CheckAppointbean.showdays>>() {}.getType();
						try {
							mCheckBeanList = gson.fromJson(response
									.getJSONObject("data")
									.getJSONArray("dayGroup").toString(),
									dayGroupType);
							// The same data.yearMonth string fills the header and the static
							// BaseApplication.yearmonth.
							tv_yearmonth.setText(response.getJSONObject("data")
									.getString("yearMonth"));
							BaseApplication.yearmonth = response
									.getJSONObject("data").getString(
											"yearMonth");
							 // Runs only after both the array and yearMonth parse. On a parse
							 // error the dialog is already gone, and the strip and list are never
							 // built.
							 initData();
						} catch (JsonSyntaxException e) {
							Log.i("hotkeshi", "json解析错误");
							e.printStackTrace();
						} catch (JSONException e) {
							Log.i("hotkeshi", "json解析错误");
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						dialog.dismiss();
						UIUtils.showToastSafe("网络连接失败");
					}
				});

	}

	/**
	 * Expects at least seven day groups, because indexes 0 to 6 are read. Day 0 starts selected,
	 * so its dayTime goes into BaseApplication.day and its hospitalGroup feeds the adapter.
	 */
	private void initData() {
		BaseApplication.day = mCheckBeanList.get(0).dayTime;
		adapter = new CheckAppointAdapter<CheckAppointbean.showdays.showhospital>(lv_number,mCheckBeanList.get(0).hospitalGroup, docbean, this);
		lv_number.setAdapter(adapter);
		if (adapter.mDatas.size()==0) {
			rl_null.setVisibility(View.VISIBLE);
		}else {
			rl_null.setVisibility(View.GONE);
		}
		tv_top_one.setText(mCheckBeanList.get(0).week);
		tv_top_two.setText(mCheckBeanList.get(1).week);
		tv_top_three.setText(mCheckBeanList.get(2).week);
		tv_top_four.setText(mCheckBeanList.get(3).week);
		tv_top_five.setText(mCheckBeanList.get(4).week);
		tv_top_six.setText(mCheckBeanList.get(5).week);
		tv_top_seven.setText(mCheckBeanList.get(6).week);

		// Each pass appends a label with id i to ll_day and a dot with id i to ll_flag. A day with
		// no hospital entries gets an INVISIBLE dot, which still keeps its slot so the dots stay
		// under their labels.
		for (int i = 0; i < 7; i++) {
			TextView tv = (TextView) getTextView(mCheckBeanList.get(i), i);
			ImageView iv = (ImageView) getImageView(i);
			if (mCheckBeanList.get(i).hospitalGroup.size() == 0) {
				iv.setVisibility(View.INVISIBLE);
			}
			ll_day.addView(tv);
			// Gives the selection background to the view found by id 0, which marks the first day
			// as selected on start.
			findViewById(0).setBackgroundResource(R.drawable.shape_oval_daygroup);
			ll_flag.addView(iv);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clears the background of the views with ids 0 to 6, then highlights the
					// clicked label. The click uses the view id directly as the index into
					// mCheckBeanList, so label ids must equal day positions.
					for (int i = 0; i < 7; i++) {
						findViewById(i).setBackgroundColor(Color.TRANSPARENT);
					}
					findViewById(v.getId()).setBackgroundResource(R.drawable.shape_oval_daygroup);
					BaseApplication.day = mCheckBeanList.get(v.getId()).dayTime;
					// Swaps in the clicked day's hospitalGroup and toggles rl_null by its size.
					// notifyDataSetChanged then redraws the list with the new data.
					adapter.mDatas = mCheckBeanList.get(v.getId()).hospitalGroup;
					if (adapter.mDatas.size()==0) {
						rl_null.setVisibility(View.VISIBLE);
					}else {
						rl_null.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		sc = (CustomerScrollView) findViewById(R.id.sc);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_hospital = (TextView) findViewById(R.id.tv_hospital);
		tv_keshi = (TextView) findViewById(R.id.tv_keshi);
		tv_doc_name = (TextView) findViewById(R.id.tv_doc_name);
		tv_yearmonth = (TextView) findViewById(R.id.tv_yearmonth);
		tv_top_one = (TextView) findViewById(R.id.tv_top_one);
		tv_top_two = (TextView) findViewById(R.id.tv_top_two);
		tv_top_three = (TextView) findViewById(R.id.tv_top_three);
		tv_top_four = (TextView) findViewById(R.id.tv_top_four);
		tv_top_five = (TextView) findViewById(R.id.tv_top_five);
		tv_top_six = (TextView) findViewById(R.id.tv_top_six);
		tv_top_seven = (TextView) findViewById(R.id.tv_top_seven);
		lv_number = (ListView) findViewById(R.id.lv_number);
		rl_office = (RelativeLayout) findViewById(R.id.rl_office);
		iv_flag_keshi = (ImageView) findViewById(R.id.iv_flag_keshi);
		ll_day = (LinearLayout) findViewById(R.id.ll_day);
		rl_null = (RelativeLayout) findViewById(R.id.rl_null);
		ll_flag = (LinearLayout) findViewById(R.id.ll_flag);
	}

	/**
	 * Builds one day label. Width 0 with weight 1 splits ll_day equally among the seven labels.
	 * The id set to position is what the click handler uses as the index.
	 */
	public View getTextView(CheckAppointbean.showdays bean, int position) {
		TextView text = new TextView(UIUtils.getActivity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT);
		text.setText(bean.day);
		text.setTextSize(18);
		text.setTextColor(Color.WHITE);
		text.setPadding(17, 6, 17, 6);
		text.setId(position);
		text.setGravity(Gravity.CENTER);
		params.weight=1;
		params.gravity = Gravity.CENTER;
		text.setLayoutParams(params);
		return text;
	}

	/**
	 * Builds the white dot under a day, with the same weight-1 layout, so each dot lines up with
	 * the label of the same position.
	 */
	public View getImageView(int position) {
		ImageView dot = new ImageView(UIUtils.getActivity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT);
		params.weight=1;
		dot.setId(position);
		dot.setImageResource(R.drawable.shape_point_white);
		params.gravity = Gravity.CENTER;
		dot.setLayoutParams(params);
		return dot;
	}

	/**
	 * Same as the back arrow: reopens SpecialActivity, carrying "hospitalid" over if it was given,
	 * and finishes this screen.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(ChooseNumActivity.this,SpecialActivity.class);
		if (getIntent().hasExtra("hospitalid")) {
			intent.putExtra("hospitalid", getIntent().getStringExtra("hospitalid"));
		}
		ChooseNumActivity.this.startActivity(intent);
		finish();
	}
}
