/*
 * Builds the home screen: it sizes a banner pager, asks the server for home data, and fills the
 * banner, four department shortcuts and a hospital list. onCreateView runs initView and then
 * initData. initData sends the request and wires the click listeners. The success callback parses
 * deptList, hospitalList and pagePicList into fields, saves the commonSet and specialSet id/info
 * pairs to preferences, then calls setHot and attaches the list adapter. A Handler moves the
 * banner one page every 4000 ms; initView and onResume start it and onStop clears it. Clicks open
 * other screens using the fields the request filled.
 */
package me.galtevan.haohushi.patient.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.galtevan.haohushi.patient.CommonNurseOrderActivity;
import me.galtevan.haohushi.patient.HospitalDescriptionActivity;
import me.galtevan.haohushi.patient.InfomationActivity;
import me.galtevan.haohushi.patient.R;
import me.galtevan.haohushi.patient.SpecialActivity;
import me.galtevan.haohushi.patient.adapter.IndexHospitalListAdapter;
import me.galtevan.haohushi.patient.bean.Bannerbean;
import me.galtevan.haohushi.patient.bean.HotKeshiBean;
import me.galtevan.haohushi.patient.bean.IndexListItemBean;
import me.galtevan.haohushi.patient.global.ImageloaderOptions;
import me.galtevan.haohushi.patient.global.SPContans;
import me.galtevan.haohushi.patient.http.ApiHttpClient;
import me.galtevan.haohushi.patient.utils.SPutils;
import me.galtevan.haohushi.patient.utils.UIUtils;
import me.galtevan.haohushi.patient.view.CustomerScrollView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模块 范围 说明
 * 
 * 首页 <code>IndexFragment</code> 首页
 */

public class IndexFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Holds one dot per banner. setHot adds the dots and the page listener enables only the one
	 * for the shown banner.
	 */
	private LinearLayout ll_point;
	private ViewPager vp_index_banner;
	private RelativeLayout rl_common;
	private RelativeLayout rl_special;
	private RelativeLayout rl_office;
	private TextView tv_women_child;
	private TextView tv_child;
	private TextView tv_eye;
	private TextView tv_women;
	private RelativeLayout rl_hospital;
	private ImageView iv_flag_keshi_hos;
	private ListView lv_index;
	private CustomerScrollView sc;
	private CustomerScrollView sc2;
	private LinearLayout ll_child;
	private View mRootView;
	/**
	 * Stays empty until a successful response replaces it, which is why onClick checks its size
	 * before indexing 0 to 3.
	 */
	private ArrayList<HotKeshiBean> mListHotkeshi = new ArrayList<HotKeshiBean>();
	/**
	 * A successful response replaces this list rather than filling it, so refreshAdapter must hand
	 * the new reference to the adapter.
	 */
	private ArrayList<IndexListItemBean> mIndexHospitalList = new ArrayList<IndexListItemBean>();
	private IndexHospitalListAdapter<IndexListItemBean> adapter;
	private ACProgressFlower dialog;
	/**
	 * Banners from pagePicList. HomeHeaderAdapter and the page listener read it by position modulo
	 * its size.
	 */
	ArrayList<Bannerbean> list_temp;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mRootView = View.inflate(UIUtils.getActivity(), R.layout.fragment_index,
				null);
		// initView must run first, because initData and setdefault use the views it looks up.
		initView();
		initData();
		return mRootView;
	}

	/**
	 * 初始化数据 并且 设置了监听
	 */
	private void initData() {
		setdefault();
		list_temp = new ArrayList<Bannerbean>();
		// The library delivers the callbacks after this method returns, so adapter and the
		// listeners below are already set when they run.
		getIndexHospitalList();
		// The adapter starts on the still-empty list; refreshAdapter later points it at the parsed
		// one.
		adapter = new IndexHospitalListAdapter<IndexListItemBean>(lv_index, mIndexHospitalList);
		lv_index.setOnItemClickListener(this);
		rl_common.setOnClickListener(this);
		tv_child.setOnClickListener(this);
		tv_eye.setOnClickListener(this);
		tv_women.setOnClickListener(this);
		tv_women_child.setOnClickListener(this);
		rl_special.setOnClickListener(this);

	}

	private void getIndexHospitalList() {
		// The city id is fixed at 1 for every request.
		RequestParams params = new RequestParams("cityId", 1);
		dialog = new ACProgressFlower.Builder(getActivity()).text("加载中")
				.build();
		// Touching outside closes only the dialog; the request keeps running and its callback
		// still calls dismiss.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		ApiHttpClient.postParamsWithoutToken(
				"https://api.nursing.example:443/app/accompany/public/getHomePageInfo", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						dialog.dismiss();
						Gson gson = new Gson();
						Type HospitalType = new TypeToken<List<IndexListItemBean>>() {
						}.getType();
						Type HotKeshiType = new TypeToken<List<HotKeshiBean>>() {
						}.getType();
						Type BannerType = new TypeToken<List<Bannerbean>>() {
						}.getType();

						// Fields are parsed in order. A missing key throws and stops at that step,
						// leaving later fields unchanged. For example, if pagePicList is missing,
						// list_temp stays the empty list from initData and the banner gets zero
						// pages. setHot still runs after the catch.
						try {
							mListHotkeshi = gson.fromJson(response
									.getJSONObject("data")
									.getJSONArray("deptList").toString(),
									HotKeshiType);
							mIndexHospitalList = gson.fromJson(response
									.getJSONObject("data")
									.getJSONArray("hospitalList").toString(),
									HospitalType);

							list_temp = gson.fromJson(response
									.getJSONObject("data")
									.getJSONArray("pagePicList").toString(),
									BannerType);
							// Stores the commonSet and specialSet id and info values under
							// SPContans keys; this class never reads them back.
							SPutils.put(UIUtils.getContext(), SPContans.SETID, response
									.getJSONObject("data")
									.getJSONObject("commonSet").get("id"));
							SPutils.put(UIUtils.getContext(), SPContans.SETVALUE,
									response.getJSONObject("data")
											.getJSONObject("commonSet")
											.get("info"));
							SPutils.put(UIUtils.getContext(), SPContans.SETID_SP,
									response.getJSONObject("data")
											.getJSONObject("specialSet")
											.get("id"));
							SPutils.put(UIUtils.getContext(), SPContans.SETVALUE_SP,
									response.getJSONObject("data")
											.getJSONObject("specialSet")
											.get("info"));

						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// setHot sizes nothing. It installs the banner adapter, labels the
						// shortcuts and builds the dots from the fields just parsed.
						setHot();
						lv_index.setAdapter(adapter);
						refreshAdapter();
						Log.i("ssdfsdfsdf", mListHotkeshi.size() + "");

					}

					// Reassigns mDatas because mIndexHospitalList is now a new list object, then
					// scrolls the outer scroll view back to the top.
					private void refreshAdapter() {
						adapter.mDatas = mIndexHospitalList;
						adapter.notifyDataSetChanged();
						sc.smoothScrollTo(0, 0);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject response) {
						super.onFailure(statusCode, headers, throwable,
								response);
						// On failure, setHot never runs, so the banner has no adapter and the
						// shortcut labels stay empty.
						dialog.dismiss();
						UIUtils.showToastSafe("网络不给力，请稍后再试");
					}
				});
	}

	private void setdefault() {

		int width = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		// Keeps the banner at a width-to-height ratio of 1.67. For example, a 1080 px wide screen
		// gives 646.7, which the int cast cuts to 646.
		float height = width / 1.67F;
		// The cast only works while the pager's parent in the layout is a RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vp_index_banner.getLayoutParams();
		params.height = (int) height;
		vp_index_banner.setLayoutParams(params);
	}

	@SuppressLint("CutPasteId")
	private void initView() {

		ll_point = (LinearLayout) mRootView.findViewById(R.id.ll_point);
		vp_index_banner = (ViewPager) mRootView
				.findViewById(R.id.vp_index_banner);
		rl_common = (RelativeLayout) mRootView.findViewById(R.id.rl_common);
		rl_special = (RelativeLayout) mRootView.findViewById(R.id.rl_special);
		rl_office = (RelativeLayout) mRootView.findViewById(R.id.rl_office);
		tv_women_child = (TextView) mRootView.findViewById(R.id.tv_women_child);
		tv_child = (TextView) mRootView.findViewById(R.id.tv_child);
		tv_eye = (TextView) mRootView.findViewById(R.id.tv_eye);
		tv_women = (TextView) mRootView.findViewById(R.id.tv_women);
		rl_hospital = (RelativeLayout) mRootView
				.findViewById(R.id.rl_hospital);
		iv_flag_keshi_hos = (ImageView) mRootView
				.findViewById(R.id.iv_flag_keshi_hos);
		lv_index = (ListView) mRootView.findViewById(R.id.lv_index);
		sc = (CustomerScrollView) mRootView.findViewById(R.id.sc);
		ll_child = (LinearLayout) mRootView.findViewById(R.id.ll_child);
		sc2 = (CustomerScrollView) mRootView.findViewById(R.id.sc);
		// Starts the auto-advance loop: every 4000 ms the handler moves the banner one page and
		// posts itself again. onResume replaces this first tick with its own.
		handler.sendEmptyMessageDelayed(0, 4000);
	}

	// 2.由于当前已经有消息在发送，所以请移除消息
	@Override
	public void onStop() {
		super.onStop();
		// Clears every pending tick, so the 4000 ms loop stops while the fragment is not visible.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onClick(View v) {
		// The department shortcuts need the four hot departments of the home request.
		if (v != rl_common && v != rl_special && mListHotkeshi.size() < 4) {
			return;
		}
		// Each department label sends the deptId at the index whose name setHot wrote on it:
		// tv_child uses 0, tv_eye 1, tv_women 2 and tv_women_child 3.
		switch (v.getId()) {

		case R.id.rl_common:
			// Records a TalkingData event before opening the order screen.
			TCAgent.onEvent(getActivity(),"用户点击陪诊按钮","用户点击陪诊按钮");
			UIUtils.startActivity(new Intent(UIUtils.getActivity(),
					CommonNurseOrderActivity.class));
			break;
		case R.id.rl_special:
			// Without an ID extra, unlike the department labels below.
			UIUtils.startActivity(new Intent(UIUtils.getActivity(),
					SpecialActivity.class));
			break;

		case R.id.tv_women_child:

			Intent intent4 = new Intent(UIUtils.getActivity(),
					SpecialActivity.class);
			intent4.putExtra("ID", mListHotkeshi.get(3).getDeptId());
			UIUtils.startActivity(intent4);
			break;
		case R.id.tv_child:
			Intent intent = new Intent(UIUtils.getActivity(),
					SpecialActivity.class);
			intent.putExtra("ID", mListHotkeshi.get(0).getDeptId());
			UIUtils.startActivity(intent);
			break;
		case R.id.tv_women:
			Intent intent3 = new Intent(UIUtils.getActivity(),
					SpecialActivity.class);
			intent3.putExtra("ID", mListHotkeshi.get(2).getDeptId());
			UIUtils.startActivity(intent3);
			break;
		case R.id.tv_eye:

			Intent intent2 = new Intent(UIUtils.getActivity(),
					SpecialActivity.class);
			intent2.putExtra("ID", mListHotkeshi.get(1).getDeptId());
			UIUtils.startActivity(intent2);
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent = new Intent(UIUtils.getContext(),HospitalDescriptionActivity.class);
		// The row position indexes the same list refreshAdapter gave the adapter, so the row and
		// the bean match.
		intent.putExtra("bean", mIndexHospitalList.get(position));
		UIUtils.startActivity(intent);

	}

	/**
	 * Reports Integer.MAX_VALUE pages and maps each one onto a banner with position %
	 * list_temp.size(), so swiping never reaches an end. An empty list_temp gives no pages.
	 */
	public class HomeHeaderAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// 无限轮播; no pages without banners
			return list_temp.isEmpty() ? 0 : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is the ImageView itself, as instantiateItem returns it.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Banner index is position modulo the banner count. For example, page 300001 with 3
			// banners shows banner 1. A tap opens InfomationActivity only when that banner's
			// linkPath is not empty.
			ImageView imageView = new ImageView(UIUtils.getActivity());
			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(!TextUtils.isEmpty(list_temp.get(position % list_temp.size()).linkPath)){
						Intent intent=new Intent(UIUtils.getContext(),InfomationActivity.class);
						intent.putExtra("url", list_temp.get(position % list_temp.size()).linkPath);
						startActivity(intent);
					}
				};
			});
			ImageLoader.getInstance().displayImage(
					list_temp.get(position % list_temp.size()).imgUrl,
					imageView, ImageloaderOptions.fadein_options);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}

	private void setHot() {
		// A new adapter is installed on each successful response.
		vp_index_banner.setAdapter(new HomeHeaderAdapter());
		// Starts deep in the range so the user can also swipe left. With 3 banners, item 300000
		// shows banner 300000 % 3 = 0, the one the first dot stands for.
		vp_index_banner.setCurrentItem(list_temp.size() * 100000);
		// 热门科室 (the labels stay empty without four of them)
		if (mListHotkeshi.size() >= 4) {
			tv_child.setText(mListHotkeshi.get(0).getDeptName());
			tv_eye.setText(mListHotkeshi.get(1).getDeptName());
			tv_women.setText(mListHotkeshi.get(2).getDeptName());
			tv_women_child.setText(mListHotkeshi.get(3).getDeptName());
		}
		// The first dot stays enabled and the others start disabled with a 20 px left gap,
		// matching the start page chosen above.
		for (int i = 0; i < list_temp.size(); i++) {

			// 1.动态创建小圆点 ,放在线性布局里
			ImageView point = new ImageView(UIUtils.getContext());// 创建一个ImageView
			point.setImageResource(R.drawable.shape_point_selector);// 设置ImageView的shape
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			if (i > 0) {
				params.leftMargin = 20;
				point.setEnabled(false);// 设置点为未选中状态
			}
			point.setLayoutParams(params);// 设置ImageView参数
			ll_point.addView(point);// 加入线性布局
		}
		vp_index_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			// 页面滚动 的时候执行 会执行多次（执行次数取决于手滑动距离的长）
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			// 当某一个页面被选中执行一次
			public void onPageSelected(int position) {
				// Maps the page back to its banner. For example, with 3 banners, page 300004 gives
				// dot 1. This relies on ll_point holding exactly one dot per banner.
				int selected = position % list_temp.size();
				for (int i = 0; i < ll_point.getChildCount(); i++) {

					ll_point.getChildAt(i).setEnabled(false);
				}
				ll_point.getChildAt(selected).setEnabled(true);

			}

			@Override
			// 当页面滚动状态进行改变的时候执行
			public void onPageScrollStateChanged(int state) {

			}
		});
	}
	/**
	 * Each message advances the pager one page and posts the next one. A single pending message
	 * keeps the loop alive, and removing it stops the loop.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 2.接着执行动作
			vp_index_banner.setCurrentItem(vp_index_banner.getCurrentItem() + 1);
			// 3.在发送消息
			handler.sendEmptyMessageDelayed(0, 4000);

		};
	};
	@Override
	public void onResume() {
		super.onResume();
		// Replaces the tick initView posted, so only one loop runs.
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, 4000);
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Runs on both hide and show, so the page is back at the top either way.
		sc.smoothScrollTo(0, 0);
	}
}
