/*
 * Gives order pages a title-less window whose content is a single FrameLayout. Page views are
 * inserted into it through addPager.
 */
package me.galtevan.haohushi.patient.orderpager;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import me.galtevan.haohushi.patient.R;

/**
 * 订单基类页面
 */
public class BaseOrderActivity extends FragmentActivity {
	private FrameLayout mContainerFl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_base_orederpager);
		initView();
	}
	
	public void initView(){
		mContainerFl = (FrameLayout) findViewById(R.id.fl_baseorder_container);
	}
	
	//在FrameLayout中添加新页面
	public void addPager(View v){
		// Relies on initView having run in onCreate; before that, mContainerFl is still null.
		mContainerFl.addView(v);
	}

}
