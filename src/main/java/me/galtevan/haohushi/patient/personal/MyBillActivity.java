/*
 * Hosts the invoice screens as fragments in one container and keeps the one showing in current.
 * Fragments send their next state through the shared handler, which updates current and swaps the
 * fragment. The title-bar back button and the system back key step back by the same rules: commit
 * goes to billing, billing and history go to home, and home closes the activity. The commit screen
 * is built only in the handler, because it needs the bill ids carried in the message.
 */
package me.galtevan.haohushi.patient.personal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import java.util.ArrayList;

import me.galtevan.haohushi.patient.R;

public class MyBillActivity extends BaseMyActivity {
	
	private View billPager;

	private final int STATE_HOME = 0;
	private final int STATE_BILLING = 1;
	private final int STATE_BILLHISTORY = 2;
	private final int STATE_BILLCOMMIT = 3;
	private FragmentManager fragmentManager;
	/**
	 * Starts on the home screen; it is also the first value passed to selectFragment.
	 */
	private int current = STATE_HOME;

	@Override
	public void initView() {
		super.initView();
		
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (current == STATE_HOME) {
					MyBillActivity.this.finish();
				}else if (current == STATE_BILLING||current == STATE_BILLHISTORY) {
					current = STATE_HOME;
					selectFragment(current);
				}else if (current == STATE_BILLCOMMIT) {
					current = STATE_BILLING;
					selectFragment(current);
				}
			}
		});
		billPager = View.inflate(this, R.layout.pager_my_bill, null);
		fragmentManager = getSupportFragmentManager();
		// The handler field is already set here, because field initializers run before onCreate
		// calls initView. Commit only schedules the swap, so adding billPager on the next line
		// still puts the container in place in time.
		selectFragment(current);
		addPager(billPager);
	}

	private void selectFragment(int current) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// Any other value, including the commit state, only commits a transaction with nothing in
		// it.
		switch (current) {
		case STATE_HOME:
			mTitleTv.setText("发票");
			ft.replace(R.id.fl_billfragment_container, new MyBillHomeFragment(handler));
			break;
		case STATE_BILLING:
			mTitleTv.setText("按历史开票");
			ft.replace(R.id.fl_billfragment_container, new MyBillingFragment(handler));
			break;
		case STATE_BILLHISTORY:
			mTitleTv.setText("开票历史");
			ft.replace(R.id.fl_billfragment_container, new MyBillHistoryFragment());
			break;

		default:
			break;
		}
		ft.commit();
	}
	private Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// current takes the requested state before the branch; for example, what 1 sets
			// current to 1 and shows the billing fragment.
			current = msg.what;
			if (msg.what == STATE_BILLCOMMIT) {
				mTitleTv.setText("发票");
				FragmentTransaction ft = fragmentManager.beginTransaction();
				Bundle args = new Bundle();
				// msg.obj has to be an ArrayList of Integer bill ids; the cast is unchecked, so a
				// wrong type fails only when the list is read.
				args.putIntegerArrayList("billIdList", (ArrayList<Integer>) msg.obj);
				MyBillingCommitFragment fragment = new MyBillingCommitFragment(handler);
				fragment.setArguments(args );
				ft.replace(R.id.fl_billfragment_container,fragment);
				ft.commit();
			}else {
				selectFragment(current);
			}
		}
		
	};
	@Override
	public void onBackPressed() {
		if (current == STATE_HOME) {
			MyBillActivity.this.finish();
		}else if (current == STATE_BILLING||current == STATE_BILLHISTORY) {
			current = STATE_HOME;
			selectFragment(current);
		}else if (current == STATE_BILLCOMMIT) {
			current = STATE_BILLING;
			selectFragment(current);
		}
	}
}
