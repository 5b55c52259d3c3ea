/*
 * Settings home screen whose rows either delegate to the host or act directly. About, advise and
 * help clicks are only forwarded as empty messages 1, 2 and 3 to the Handler given to the
 * constructor, so the host decides what opens. The service phone row asks for confirmation in a
 * ToastDialog and then dials. Logout removes the stored token and username, resets
 * BaseApplication.is_deadline, and starts ShouyeActivity.
 */
package me.galtevan.haohushi.patient.personal;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.galtevan.haohushi.patient.R;
import me.galtevan.haohushi.patient.ShouyeActivity;
import me.galtevan.haohushi.patient.application.BaseApplication;
import me.galtevan.haohushi.patient.global.SPContans;
import me.galtevan.haohushi.patient.utils.SPutils;
import me.galtevan.haohushi.patient.utils.UIUtils;

/**
 * 设置首页
 */
@SuppressLint("ValidFragment")
public class MySetHomeFragment extends Fragment implements View.OnClickListener{
	private View view;
	private RelativeLayout mAboutRl;
	private RelativeLayout mAdviseRl;
	private RelativeLayout mHelpRl;
	private RelativeLayout mServiceTelRl;
	private TextView mLogoutBtn;
	
	/**
	 * Set only by the one-argument constructor; the no-argument one leaves it unset.
	 */
	private Handler handler;
	
	public MySetHomeFragment(Handler handler) {
		this.handler=handler;
	}

	/** For the framework, which recreates a fragment with no arguments. */
	public MySetHomeFragment() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root layout params are not applied.
		view = inflater.inflate(R.layout.pager_my_set_home, null);
		
		mAboutRl=(RelativeLayout) view.findViewById(R.id.rl_pager_myset_about);
		mAdviseRl=(RelativeLayout) view.findViewById(R.id.rl_pager_myset_advise);
		mHelpRl=(RelativeLayout) view.findViewById(R.id.rl_pager_myset_help);
		mServiceTelRl=(RelativeLayout) view.findViewById(R.id.rl_pager_myset_servicetel);
		mLogoutBtn=(TextView) view.findViewById(R.id.btn_pager_myset_outload);
		
		mAboutRl.setOnClickListener(this);
		mAdviseRl.setOnClickListener(this);
		mHelpRl.setOnClickListener(this);
		mServiceTelRl.setOnClickListener(this);
		mLogoutBtn.setOnClickListener(this);
		
		return view;
	}
	
	@Override
	public void onClick(View v) {
		// Codes sent to the handler: 1 about, 2 advise, 3 help.
		switch (v.getId()) {
		case R.id.rl_pager_myset_about:
			handler.sendEmptyMessage(1);
			break;
		case R.id.rl_pager_myset_advise:
			handler.sendEmptyMessage(2);
			break;
		case R.id.rl_pager_myset_help:
			handler.sendEmptyMessage(3);
			break;
		case R.id.rl_pager_myset_servicetel:		

			// The left button cancels and the right one confirms.
			ToastDialog toastDialog = new ToastDialog(getActivity(), R.style.ToastDialog,
					"确定拨打客服电话吗？", "取消",
					"确定",new ToastDialog.DialogClickListener() {

						@Override
						public void onRightBtnClick(Dialog d) {
							// ACTION_CALL dials at once without the dialer screen, which Android
							// allows only with the CALL_PHONE permission.
							Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:10010"));
							startActivity(callIntent);
							d.dismiss();
						}

						@Override
						public void onLeftBtnClick(Dialog d) {
							d.dismiss();

						}
					});
			toastDialog.show();
			break;
		case R.id.btn_pager_myset_outload:
            // Clearing both keys logs the user out locally; the host activity is not finished
            // here.
            SPutils.remove(UIUtils.getContext(), SPContans.TOKEN);
            SPutils.remove(UIUtils.getContext(), SPContans.USERNAME);
            BaseApplication.is_deadline = false;
            UIUtils.startActivity(new Intent(UIUtils.getContext(), ShouyeActivity.class));
			break;
		default:
			break;
		}
	}
	
	
}
