/*
 * Shows a three-tab home screen: three image views at the bottom switch one container between
 * three fragments from FragmentFactory, and the tab icons are swapped to mark the selected tab.
 * onCreate finds the views, creates the middle and right fragments, wires the tab listeners and
 * sends a request whose reply stores the service hotline in shared preferences. onStart requests a
 * token on every start but adds the home fragment only once, guarded by flag. fragment_from tracks
 * the visible fragment, and switchContent hides it and shows or adds the target, so fragments are
 * kept rather than replaced. The middle tab opens the order screen only when
 * BaseApplication.is_deadline is true, and the login screen otherwise.
 */
package me.galtevan.haohushi.patient;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import me.galtevan.haohushi.patient.application.BaseApplication;
import me.galtevan.haohushi.patient.bean.UpdateBean;
import me.galtevan.haohushi.patient.fragment.FragmentFactory;
import me.galtevan.haohushi.patient.global.SPContans;
import me.galtevan.haohushi.patient.http.ApiClientHelper;
import me.galtevan.haohushi.patient.http.ApiHttpClient;
import me.galtevan.haohushi.patient.http.HttpInterface;
import me.galtevan.haohushi.patient.orderpager.OrderHomeActivity;
import me.galtevan.haohushi.patient.utils.SPutils;
import me.galtevan.haohushi.patient.utils.UIUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class ShouyeActivity extends BaseActivity {

	private ImageView iv_left;
	private ImageView iv_middle;
	private ImageView iv_right;
	private LinearLayout ll_fragment;
	private Fragment fragment_left;
	private Fragment fragment_middle;
	private Fragment fragment_right;
	private Fragment fragment_from; // 当前显示的fragment
	// fragmentmanager用于管理fragment
	FragmentManager fm = getSupportFragmentManager();

	/**
	 * Begun when the activity is constructed and committed only in the first onStart. A
	 * transaction can be committed only once, which is why flag gates its use.
	 */
	FragmentTransaction ft = fm.beginTransaction();
	
	/**
	 * True until the first onStart has added the home fragment. Later starts, such as returning
	 * from another screen, skip that block so the fragment is not added a second time.
	 */
	private boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Saved fragments are not restored: onStart adds a new home fragment and the tabs are new.
		super.onCreate(null);

		setContentView(R.layout.activity_shouye);

		initView();
		initData();
		getVersionInfo();
	}

	/**
	 * Stores the service hotline of the version info for the settings screen.
	 */
	private void getVersionInfo() {
		// Sent without a token or params. Only a successful reply with a non-null service object
		// updates the stored hotline; in every other case the previous value stays.
		ApiHttpClient.postParamsWithoutToken(HttpInterface.UPDATA, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// Gson can return null here, which is why both info and info.service are checked
				// before use.
				UpdateBean info = new Gson().fromJson(response.optString("data"), UpdateBean.class);
				if (info != null && info.service != null) {
					SPutils.put(UIUtils.getContext(), SPContans.HOTLINE, info.service.telnum);
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, before the one-time fragment setup below.
		ApiClientHelper.getToken();
		if (flag) {
			// 默认选中首页
			iv_left.setImageResource(R.drawable.index_pressed);
			iv_middle.setImageResource(R.drawable.order_unpress);
			iv_right.setImageResource(R.drawable.my_unpress);
			// The home fragment is created here. Fragments 1 and 2 are created in initView but are
			// added to the container only when their tab is first selected.
			fragment_left = FragmentFactory.create(0);
			
			ft.add(R.id.ll_fragment, fragment_left);

			fragment_from = fragment_left;
			ft.commit();
			flag = false;
		}
		

	}
	private void initView() {
		fragment_right = FragmentFactory.create(2);
		fragment_middle = FragmentFactory.create(1);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_middle = (ImageView) findViewById(R.id.iv_middle);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		ll_fragment = (LinearLayout) findViewById(R.id.ll_fragment);
	}

	private void initData() {

		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_left.setImageResource(R.drawable.index_pressed);
				iv_middle.setImageResource(R.drawable.order_unpress);
				iv_right.setImageResource(R.drawable.my_unpress);
				// 首页界面的点击事件处理

				switchContent(fragment_from, fragment_left);
			}
		});

		iv_middle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The order tab is entered only when this flag is set. Otherwise the icons and the
				// visible fragment stay unchanged, and the login screen opens instead.
				if (BaseApplication.is_deadline) {
					iv_left.setImageResource(R.drawable.index_unpress);
					iv_middle.setImageResource(R.drawable.order_press);
					iv_right.setImageResource(R.drawable.my_unpress);
					// 预约界面的点击事件处理
					switchContent(fragment_from, fragment_middle);
					// After the middle fragment is shown, the order screen is also started on top
					// of it.
					startActivity(new Intent(UIUtils.getContext(), OrderHomeActivity.class));
				} else {
					// 未登录时跳转到登录界面
					startActivity(new Intent(UIUtils.getContext(),
							LoginActivity.class));
				}
			}
		});

		iv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_left.setImageResource(R.drawable.index_unpress);
				iv_middle.setImageResource(R.drawable.order_unpress);
				iv_right.setImageResource(R.drawable.my_press);
				// 我的界面的点击事件处理
				switchContent(fragment_from, fragment_right);
			}
		});
	}

	/**
	 * Does nothing when from and to are the same object, as when the selected tab is tapped again.
	 * Otherwise it hides from, then adds to on its first use or shows it on later uses, and
	 * records it in fragment_from so the next switch hides the right fragment. Hiding instead of
	 * removing keeps each fragment's state alive.
	 */
	public void switchContent(Fragment from, Fragment to) {
		if (from != to) {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(from).add(R.id.ll_fragment, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
			fragment_from = to;
		}

	}

}
