/*
 * Shows a two-pane picker: departments on the left, and the doctors of the selected department on
 * the right. initData loads the departments either city-wide or for one hospital, depending on
 * whether the intent carries "hospitalid", then binds both adapters to the mlistLeft and
 * mlistRight fields. Responses and selections replace those lists rather than filling them, so
 * refreshLeft and refreshRight hand the current list to each adapter before notifying it.
 * creatFirstView preselects a department from the "ID" extra, or else the first one. Tapping a
 * doctor starts ChooseNumActivity with that doctor and the hospital id when present, then finishes
 * this screen.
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

import me.galtevan.haohushi.patient.adapter.SpecialLeftAdapter;
import me.galtevan.haohushi.patient.adapter.SpecialRightAdapter;
import me.galtevan.haohushi.patient.bean.HotKeshiBean;
import me.galtevan.haohushi.patient.http.ApiClientHelper;
import me.galtevan.haohushi.patient.http.ApiHttpClient;
import me.galtevan.haohushi.patient.utils.UIUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//专科
public class SpecialActivity extends BaseActivity {
	private ListView lv_left;
	private ListView lv_right;
	private SpecialLeftAdapter<HotKeshiBean> mSpecialLeftListAdapter;
	private SpecialRightAdapter<HotKeshiBean.DDoctorListBean> mSpecialRightListAdapter;
	/**
	 * Replaced by the parsed reply, not filled in place, so the left adapter sees new data only
	 * through refreshLeft.
	 */
	private ArrayList<HotKeshiBean> mlistLeft=new ArrayList<HotKeshiBean>();
	/**
	 * Holds the doctorList of the selected department. The right click handler indexes into it, so
	 * it must be the same list the right adapter shows.
	 */
	private ArrayList<HotKeshiBean.DDoctorListBean> mlistRight=new ArrayList<HotKeshiBean.DDoctorListBean>();
	/**
	 * Shared by both loaders; each loader builds a new dialog and dismisses it in both the success
	 * and failure callbacks.
	 */
	private ACProgressFlower dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_special);
		initView();
		initData();
	}

	private void initView() {
		//listview确定
		lv_left  = (ListView) findViewById(R.id.lv_left);
		
		lv_right  = (ListView) findViewById(R.id.lv_right);
		
		ImageView iv_back=(ImageView) findViewById(R.id.iv_back);
		
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


	private void initData() {
		Intent intent=getIntent();
		// Without the extra the city-wide list is loaded; with it, only the departments of that
		// hospital.
		if (!intent.hasExtra("hospitalid")) {
			getDataFromHttp();
		}else {
			getDataFromHospital(intent.getStringExtra("hospitalid"));
		}
		
		// The adapters start from the empty lists. The request callbacks fill them later through
		// refreshLeft, refreshRight and creatFirstView.
		mSpecialLeftListAdapter=new SpecialLeftAdapter<HotKeshiBean>(lv_left ,mlistLeft);
		mSpecialRightListAdapter=new SpecialRightAdapter<HotKeshiBean.DDoctorListBean>(lv_right ,mlistRight);
		
		lv_left.setAdapter(mSpecialLeftListAdapter);
		lv_right.setAdapter(mSpecialRightListAdapter);
		
		lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the tapped department ends up selected: every flag is cleared, then the
				// flag at position is set. For example, tapping position 2 of 5 clears five flags
				// and sets index 2, and the refresh shows that department's doctors on the right.
				mlistRight=mlistLeft.get(position).doctorList;
				for (int i = 0; i < mlistLeft.size(); i++) {
					mlistLeft.get(i).is_select=false;
					refreshRight();
					refreshLeft();
				}
				mlistLeft.get(position).is_select=true;
				refreshRight();
				refreshLeft();
			}
		});
		lv_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(UIUtils.getContext(), ChooseNumActivity.class);
				// The doctor bean itself travels as an extra, so it must be Serializable or
				// Parcelable for this call to compile.
				intent.putExtra("doc", mlistRight.get(position));
				if (getIntent().hasExtra("hospitalid")) {
					intent.putExtra("hospitalid", getIntent().getStringExtra("hospitalid"));
				}
				UIUtils.startActivity(intent);
				// Finishing here means that pressing back in ChooseNumActivity does not return to
				// this picker.
				SpecialActivity.this.finish();
			}
		});
	}
	/**
	 * 选择首个科室/doc?
	 * 此处有bug：int类型：在是得到为null时为0。
	 * 然后当专科id为0时---默认值为100
	 */
	private void creatFirstView() {
		// With the default 100 the first department is preselected; any other value selects the
		// department whose getDeptId equals it. For example, ID 7 selects the department with
		// deptId 7, while an ID that matches no department leaves nothing selected and the right
		// list unchanged.
		int id=getIntent().getIntExtra("ID", 100);
		if (id!=100) {
			for (int i = 0; i < mlistLeft.size(); i++) {
				if(id==mlistLeft.get(i).getDeptId()){
					mlistRight=mlistLeft.get(i).doctorList;
					Log.i("hotkeshi", mlistRight.size()+"");
					mlistLeft.get(i).is_select=true;
					refreshRight();
					refreshLeft();	
					break;
				}
			}
		}else if (!mlistLeft.isEmpty()) {
			mlistRight=mlistLeft.get(0).doctorList;
			mlistLeft.get(0).is_select=true;
			refreshRight();
			refreshLeft();
		}
	}

	
	private void getDataFromHttp() {
		 dialog = new ACProgressFlower.Builder(this)
	      	.text("加载中")
	      	.build();
		 dialog.setCanceledOnTouchOutside(true);
		 dialog.show();
		 // The city-wide list is requested with cityId 1.
		 RequestParams params=new RequestParams("cityId", 1);
		 ApiHttpClient.postParamsWithoutToken("https://app.example:443/api/accompany/public/getDeptGroupDoctorList", params , new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				dialog.dismiss();
				try {
					
					// A missing status throws JSONException, which the outer catch handles after
					// the dialog has already been dismissed. Any status other than SUCCESS is
					// passed to dealUnusedToken.
					if(response.get("status").equals("SUCCESS")){
					    Gson gson=new Gson();
					    Type HotKeshiType = new TypeToken<List<HotKeshiBean>>() {}.getType();
					    try {
					    	// On a parse error mlistLeft keeps its previous list, and the refresh
					    	// and preselection below still run on that list.
					    	mlistLeft=gson.fromJson(response.getJSONArray("data").toString(), HotKeshiType);
						} catch (JsonSyntaxException e) {
							Log.i("hotkeshi", "json解析错误");
							e.printStackTrace();
						} catch (JSONException e) {
							Log.i("hotkeshi", "json解析错误");
							e.printStackTrace();
						}
					    refreshLeft();
					    creatFirstView();								
						Log.i("ssdfsdfsdf", mlistLeft.size()+"");
					}else {
						dealUnusedToken(response);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				dialog.dismiss();
				dealFailure(errorResponse);
			}
		});
	}

	/**
	 * mDatas is reassigned because mlistRight is swapped for another list rather than changed in
	 * place.
	 */
	private void refreshRight() {
		mSpecialRightListAdapter.mDatas=mlistRight;
		mSpecialRightListAdapter.notifyDataSetChanged();
	}
	private void refreshLeft() {
		mSpecialLeftListAdapter.mDatas=mlistLeft;
		mSpecialLeftListAdapter.notifyDataSetChanged();
	}

	public void getDataFromHospital(String id) {
		dialog = new ACProgressFlower.Builder(this)
				.text("加载中")
				.build();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// The hospital id goes in the query string, with no body params. The reply is handled the
		// same way as in getDataFromHttp.
		ApiHttpClient.postParamsWithoutToken("https://app.example:443/api/accompany/public/getDeptDoctorListByHospital?hospitalId="+id, null , new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				dialog.dismiss();
				try {
					if(response.get("status").equals("SUCCESS")){
						Gson gson=new Gson();
						Type HotKeshiType = new TypeToken<List<HotKeshiBean>>() {}.getType();
						try {
							mlistLeft=gson.fromJson(response.getJSONArray("data").toString(), HotKeshiType);
						} catch (JsonSyntaxException e) {
							Log.i("hotkeshi", "json解析错误");
							e.printStackTrace();
						} catch (JSONException e) {
							Log.i("hotkeshi", "json解析错误");
							e.printStackTrace();
						}
						refreshLeft();
						creatFirstView();								
					}else {
						dealUnusedToken(response);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				dialog.dismiss();
				dealFailure(errorResponse);
			}
		});
	}

	/**
	 * Handles replies whose status is not SUCCESS; transport failures go to dealFailure instead.
	 */
	private void dealUnusedToken(JSONObject response)
	{
		ApiClientHelper.showFailMessage(this , response);
	}
	
	private void dealFailure(JSONObject errorResponse)
	{
		ApiClientHelper.ShowNetUnused(errorResponse);
	}
}
