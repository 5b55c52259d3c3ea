/*
 * Lets the user pick a hospital from two columns: the left ListView lists areas fetched for city
 * id 1, and the right one lists the hospitals of the selected area. Selections are kept as
 * Is_select/Is_Select flags on the beans and as indices in BaseApplication, so the last choice is
 * restored after each fetch. Picking a hospital writes its id into the shared order bean, returns
 * result code 10 with the hospital's address and name, and finishes. mArea and mHospital are
 * replaced rather than modified, so refreshLeft and refreshRight hand the current lists to the
 * adapters before notifying them.
 */
package me.galtevan.haohushi.patient;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.galtevan.haohushi.patient.adapter.LeftAdapter;
import me.galtevan.haohushi.patient.adapter.RightAdapter;
import me.galtevan.haohushi.patient.application.BaseApplication;
import me.galtevan.haohushi.patient.bean.AreaBean;
import me.galtevan.haohushi.patient.holder.RightHolder;
import me.galtevan.haohushi.patient.http.ApiClientHelper;
import me.galtevan.haohushi.patient.http.ApiHttpClient;
import me.galtevan.haohushi.patient.utils.UIUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderdAddressActivity extends BaseActivity {

	private ListView lv_left;

	private ListView lv_right;

	private LeftAdapter<AreaBean> adapter_left;

	private RightAdapter<AreaBean.HospitalBean> adapter_right;

	private ImageView iv_back;

	private ACProgressFlower dialog;
	

	public int mTempTempPosition_left = 0;
	// 点击第二层的位置
	public int mTempPosition_right = 0;
	// 点击第一层的位置
	public int mTempPosition_left = 0;
	public boolean flag = false;
	/**
	 * The parsed response replaces this list wholesale, so refreshLeft must point the left adapter
	 * at it again.
	 */
	private ArrayList<AreaBean> mArea;
	private ArrayList<AreaBean.HospitalBean> mHospital;
	public RightHolder<AreaBean.HospitalBean> holder;
	public AreaBean Temp_area;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderd_address);
		initView();
		// initView must come first because initDate attaches listeners to the views it finds.
		initDate();
	}

	private void initDate() {
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mArea = new ArrayList<AreaBean>();
		mHospital = new ArrayList<AreaBean.HospitalBean>();
		// The request starts before the adapters exist; its success callback calls refreshLeft,
		// which needs adapter_left, assigned just below.
		getDataFromHttp();

		adapter_left = new LeftAdapter<AreaBean>(lv_left, mArea);
		adapter_right = new RightAdapter<AreaBean.HospitalBean>(lv_right, mHospital);

		lv_left.setAdapter(adapter_left);
		lv_right.setAdapter(adapter_right);

		// 左侧
		lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 取消上次的选中,记录当前position并选中该item
				// 根据第一个list创建第二个View
				mArea.get(mTempPosition_left).Is_select = false;
				// Remembers which area carries the flag so the next click can clear it; it starts
				// at 0, and creatFirstView sets it to the restored index.
				mTempPosition_left = position;
				mArea.get(position).Is_select = true;
				// mHospital now refers to the area's own hospital list, so Is_Select flags set
				// through it stay on those beans.
				mHospital = mArea.get(position).hospitalList;
				// 刷新第一个和第二个图层
				refreshLeft();
				refreshRight();
			}
		});
		// 右侧
		lv_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mTempPosition_right = position;
				mHospital.get(position).Is_Select = true;
				refreshRight();
				// The indices are kept in BaseApplication so creatFirstView can restore this
				// choice the next time the screen loads; hospitalId is turned into a String by
				// concatenating it with "".
				BaseApplication.position_left = mTempPosition_left;
				BaseApplication.position_right = position;
				BaseApplication.getOrderBean().hospitalId = mHospital
						.get(position).hospitalId + "";

				Intent intent = new Intent(UIUtils.getContext(),
						CommonNurseOrderActivity.class);
				intent.putExtra("address", mHospital.get(position).getAddress());
				intent.putExtra("name", mHospital.get(position).getHospitalName());
				// The caller receives result code 10 with the address and name extras; the
				// Intent's target class only serves as its component, and setResult does not start
				// it.
				setResult(10, intent);
				finish();
			}
		});
	}

	/**
	 * 从网络获取数据
	 */
	private void getDataFromHttp() {
		dialog = new ACProgressFlower.Builder(this).text("加载中").build();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// Requests the area and hospital list for city id 1 through postParamsWithToken.
		RequestParams params = new RequestParams("cityId", 1);
		ApiHttpClient
				.postParamsWithToken(
						"https://app.nurse-app.example:443/nurse/accompany/public/getAreaHospitalList",
						params, new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								super.onSuccess(statusCode, headers, response);
								dialog.dismiss();
								try {
									/*** 数据请求成功 */
									if (response.getString("status").equals("SUCCESS")) {
										// TypeToken keeps the generic List<AreaBean> type, so Gson
										// builds AreaBean elements rather than generic maps.
										Type areaListType = new TypeToken<List<AreaBean>>() {
										}.getType();
										Gson gson = new Gson();
										try {
											mArea = gson
													.fromJson(response
															.getJSONArray(
																	"data")
															.toString(),
															areaListType);
										} catch (JsonSyntaxException e) {
											// On a parse error mArea keeps its earlier list, which
											// is empty on first load, so the left column stays
											// empty and creatFirstView returns early.
											Log.i("hotkeshi", "json解析错误");
											e.printStackTrace();

										} catch (JSONException e) {
											Log.i("hotkeshi", "json解析错误");
											e.printStackTrace();
										}
										refreshLeft();
										// This restores the stored selection where the stored
										// indices are in range for the fetched data.
										creatFirstView();
										Log.i("ssdfsdfsdf",
												(mArea.isEmpty() ? "" : mArea.get(0).area) + "");
									} else {
										dealUnusedToken(response);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable throwable,
									JSONObject response) {
								super.onFailure(statusCode, headers, throwable,
										response);
								dialog.dismiss();
								dealFailure(response);
							}
						});
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		lv_left = (ListView) findViewById(R.id.lv_left);
		lv_right = (ListView) findViewById(R.id.lv_right);
		iv_back = (ImageView) findViewById(R.id.iv_back);
	}

	/**
	 * 刷新条目
	 */
	private void refreshLeft() {
		// The adapter reads mDatas, so the current list must be assigned before notifying;
		// otherwise a replaced mArea would never be shown.
		adapter_left.mDatas = mArea;
		adapter_left.notifyDataSetChanged();
	}

	private void refreshRight() {
		adapter_right.mDatas = mHospital;
		adapter_right.notifyDataSetChanged();
	}

	/**
	 * 创建第一个第二个视图
	 */
	private void creatFirstView() {
		// Indices kept from a longer area list than the fetched one start again at the first area.
		if (BaseApplication.position_left >= mArea.size()) {
			// Example: stored indices 3 and 5 with two fetched areas both become 0. An empty fetch
			// also resets both, since any index is at least the size 0.
			BaseApplication.position_left = BaseApplication.position_right = 0;
		}
		if (mArea.isEmpty()) {
			return;
		}
		// 第一个图层的位置
		mTempPosition_left = BaseApplication.position_left;
		// position_left indexes the new mArea and position_right indexes that area's hospitalList.
		mHospital = mArea.get(BaseApplication.position_left).hospitalList;
		// Marks the restored area so the left column highlights it; mTempPosition_left was set to
		// the same index, so the next left click clears this flag.
		mArea.get(BaseApplication.position_left).Is_select = true;
		// A hospital index past the area's fetched hospitals marks none.
		if (BaseApplication.position_right < mHospital.size()) {
			mHospital.get(BaseApplication.position_right).Is_Select = true;
		}
		refreshRight();
		refreshLeft();
	}
	//非法token处理
	private void dealUnusedToken(JSONObject response) {
		// Non-SUCCESS replies go to ApiClientHelper.showFailMessage together with this activity
		// and the whole response.
		ApiClientHelper.showFailMessage(this, response);
	}
	//访问错误处理
	private void dealFailure(JSONObject response) {
		ApiClientHelper.ShowNetUnused(response);
	}

}
