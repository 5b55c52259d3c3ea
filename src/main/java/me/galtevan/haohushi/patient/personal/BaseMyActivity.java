/*
 * Base screen for the personal pages: a title bar with back, add and save controls above a frame
 * into which subclasses put their content. A subclass overrides initView, calls super first so
 * these fields are bound, and then passes its page to addPager.
 */
package me.galtevan.haohushi.patient.personal;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import me.galtevan.haohushi.patient.R;

public class BaseMyActivity extends FragmentActivity implements View.OnClickListener{
	public ImageButton mBackBtn;
	private FrameLayout mContainerFl;
	public TextView mAddBtn; 
	public TextView mSavaBtn;
	public TextView mTitleTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android only accepts window features requested
		// before the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_base_my);
		initView();
	}
	public void initView(){
		mBackBtn = (ImageButton)findViewById(R.id.btn_mybase_back);
		mAddBtn = (TextView) findViewById(R.id.tv_mybase_add);
		mSavaBtn = (TextView) findViewById(R.id.tv_mybase_save);
		mBackBtn.setOnClickListener(this);
		mTitleTv = (TextView)findViewById(R.id.tv_mybase_title);
		mContainerFl = (FrameLayout)findViewById(R.id.fl_mybase_container);

	}
	public void  addPager(View view) {
		// Works only after initView has bound the container.
		mContainerFl.addView(view);

	}
	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener; a subclass that sets its own
		// listener on it replaces this one.
		if (v.getId()==R.id.btn_mybase_back) {
			finish();
		}
		
	}

	
}
