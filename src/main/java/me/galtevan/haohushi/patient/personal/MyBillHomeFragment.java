/*
 * Shows the two entry rows of the invoice home page and turns each tap into an empty message on
 * the Handler supplied by the hosting screen. The message's what is the target state, and the
 * fragment keeps no other state.
 */
package me.galtevan.haohushi.patient.personal;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import me.galtevan.haohushi.patient.R;

/**
 * 发票首页：两个入口，只把目标状态作为 msg.what 交给 MyBillActivity 的 handler，
 * 1 是按历史开票（STATE_BILLING），2 是开票历史（STATE_BILLHISTORY）。
 */
@SuppressLint("ValidFragment")
public class MyBillHomeFragment extends Fragment implements View.OnClickListener {

	private static final int STATE_BILLING = 1;
	private static final int STATE_BILLHISTORY = 2;

	private View view;
	private RelativeLayout mBillingRl;
	private RelativeLayout mHistoryRl;
	private Handler handler;

	/**
	 * The handler is stored once and used on every tap. A null handler fails only when a row is
	 * clicked.
	 */
	public MyBillHomeFragment(Handler handler) {
		this.handler = handler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent, so the root's layout_* attributes are not
		// applied before the view becomes the fragment's content.
		view = inflater.inflate(R.layout.pager_my_bill_home, null);
		mBillingRl = (RelativeLayout) view.findViewById(R.id.rl_pager_mybill_billing);
		mHistoryRl = (RelativeLayout) view.findViewById(R.id.rl_pager_mybill_history);
		mBillingRl.setOnClickListener(this);
		mHistoryRl.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_pager_mybill_billing:
			handler.sendEmptyMessage(STATE_BILLING);
			break;
		case R.id.rl_pager_mybill_history:
			handler.sendEmptyMessage(STATE_BILLHISTORY);
			break;
		default:
			break;
		}
	}
}
