package me.galtevan.haohushi.patient;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

/**
 * Shows only its layout. Returning true makes the wait_order menu appear.
 */
public class WaitOrderActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wait_order);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.wait_order, menu);
		return true;
	}

}
