/*
 * Settings screen whose back, about, help, advice, hotline and logout entries all go through one
 * onClick switch on the view id. The logout entry is visible only while
 * BaseApplication.is_deadline is true. Confirming logout removes the stored token and user name,
 * clears that flag and returns to ShouyeActivity. showCallDialog reuses a photo-choice layout as a
 * bottom sheet: one button is relabeled with the stored hotline and the other dials it.
 */
package me.galtevan.haohushi.patient.personal;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.galtevan.haohushi.patient.BaseActivity;
import me.galtevan.haohushi.patient.InfomationActivity;
import me.galtevan.haohushi.patient.R;
import me.galtevan.haohushi.patient.ShouyeActivity;
import me.galtevan.haohushi.patient.application.BaseApplication;
import me.galtevan.haohushi.patient.global.SPContans;
import me.galtevan.haohushi.patient.utils.SPutils;
import me.galtevan.haohushi.patient.utils.UIUtils;
import me.galtevan.haohushi.patient.view.MyAlertDialog;

/**
 * 个人设置类:点击个人界面进入个人设置界面
 */
public class MySetActivity extends BaseActivity implements OnClickListener{

	private RelativeLayout rl_pager_myset_servicetel;
	private RelativeLayout rl_pager_myset_about;
	private RelativeLayout rl_pager_myset_help;
	private RelativeLayout rl_pager_myset_advise;
	private View setPager;
	private TextView tv_title;
	private ImageView iv_back;
	private TextView btn_pager_myset_outload;
	private TextView mTitleTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pager_my_set_home);
		initView();
		initData();
	}

	private void initData() {
		iv_back.setOnClickListener(this);
		rl_pager_myset_about.setOnClickListener(this);
		rl_pager_myset_advise.setOnClickListener(this);
		rl_pager_myset_help.setOnClickListener(this);
		rl_pager_myset_servicetel.setOnClickListener(this);
		btn_pager_myset_outload.setOnClickListener(this);
	}

	private void initView() {
		tv_title=(TextView) findViewById(R.id.tv_title);
		iv_back=(ImageView)findViewById (R.id.iv_back);
		rl_pager_myset_about=(RelativeLayout) findViewById(R.id.rl_pager_myset_about);
		rl_pager_myset_advise=(RelativeLayout) findViewById(R.id.rl_pager_myset_advise);
		rl_pager_myset_help=(RelativeLayout) findViewById(R.id.rl_pager_myset_help);
		rl_pager_myset_servicetel=(RelativeLayout) findViewById(R.id.rl_pager_myset_servicetel);
		btn_pager_myset_outload=(TextView) findViewById(R.id.btn_pager_myset_outload);
		// The flag is read once at creation, so a change while this screen is open does not show
		// or hide the button.
		if(BaseApplication.is_deadline==true){
			btn_pager_myset_outload.setVisibility(View.VISIBLE);
		}else {
			btn_pager_myset_outload.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_pager_myset_about://关于我们
			// InfomationActivity is opened for both "about" and "help". The extra key and value
			// ("about"/"1" or "help"/"2") tell it which content to load.
			Intent intent=new Intent(UIUtils.getContext(), InfomationActivity.class);
			intent.putExtra("about", "1");
			startActivity(intent );
			break;
		case R.id.rl_pager_myset_advise://意见与建议
			startActivity(new Intent(UIUtils.getContext(),MySetAdviseActivity.class));
			break;
		case R.id.rl_pager_myset_help://教程与帮助
			Intent intent_help=new Intent(UIUtils.getContext(), InfomationActivity.class);
			intent_help.putExtra("help", "2");
			startActivity(intent_help);
			break;
		case R.id.rl_pager_myset_servicetel://服务电话
			showCallDialog();
			break;
		case R.id.btn_pager_myset_outload://退出登录
			new MyAlertDialog(this).builder().setMsg("是否确认退出登录")
			.setCancelable(false)
			.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removing the token and user name and clearing is_deadline makes the logout
					// entry hidden the next time this screen is built.
					SPutils.remove(UIUtils.getContext(), SPContans.TOKEN);
					SPutils.remove(UIUtils.getContext(), SPContans.USERNAME);
					BaseApplication.is_deadline=false;
					Intent intent_finish=new Intent(UIUtils.getContext(), ShouyeActivity.class);
					// With CLEAR_TOP, an existing ShouyeActivity in the task has every activity
					// above it finished, including this one.
					intent_finish.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent_finish);
				}
			}).setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}).show();
			break;


		default:
			break;
		}
	}
	/**
	 * 显示拨打服务电话的对话框
	 */
	private void showCallDialog() {
		View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog,
				null);
		Button bt_local = (Button) view.findViewById(R.id.bt_local);
		Button bt_camera = (Button) view.findViewById(R.id.bt_camera);
		Button bt_cancel = (Button) view.findViewById(R.id.bt_cancel);
		// When no hotline is stored, SPutils returns the default string "null", which is then both
		// the label and the dialed number.
		bt_camera.setText((String)SPutils.get(UIUtils.getContext(), SPContans.HOTLINE, "null"));
		bt_local.setText("拨打");
		//将布局设置给Dialog
		final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		bt_local.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ACTION_CALL dials immediately without the dialer screen, which requires the
				// CALL_PHONE permission on the device.
				Intent in = new Intent().setAction(Intent.ACTION_CALL);
				in.setData(Uri.parse("tel:" + SPutils.get(UIUtils.getContext(), SPContans.HOTLINE, "null")));
				startActivity(in);
				dialog.dismiss();
			}
		});
		// The content spans the full width, and its height follows the three buttons.
		dialog.setContentView(view,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		//获得dialog的window窗口
		Window window = dialog.getWindow();
		//设置dialog在屏幕底部
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// The vertical offset is the display height in pixels.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		//设置dialog的宽度为屏幕宽度，高度自适应
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		// Cancel only closes the dialog. No call is placed.
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		//设置进去，更新
		dialog.onWindowAttributesChanged(wl);
		//设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		// Tapping outside also closes the dialog.
		dialog.show();
	}

}
