package me.galtevan.haohushi.patient.personal;

import android.view.View;
import android.widget.TextView;

import me.galtevan.haohushi.patient.R;

public class MyShareActivity extends BaseMyActivity {
	private View sharePager;
	private TextView mShareTv;
	private DialogUtils dialogUtils;

	@Override
	public void initView() {
		super.initView();
		// Inflated with no parent; it is attached only when it is passed to addPager below.
		sharePager = View.inflate(MyShareActivity.this, R.layout.pager_my_share, null);

		mShareTv = (TextView) sharePager.findViewById(R.id.btn_pager_myshare_share);

		dialogUtils=new DialogUtils();

		mShareTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		addPager(sharePager);
	}

}
