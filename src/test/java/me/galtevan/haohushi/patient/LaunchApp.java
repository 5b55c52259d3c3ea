/*
 * Starts the launcher against the local server and prints every text it shows once hospitals have
 * loaded.
 */
package me.galtevan.haohushi.patient;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a phone's launcher does and prints what the home screen shows. Not a test:
 * run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
	@Test
	public void launch() throws Exception {
		Support.startServer();
		ShouyeActivity home = Robolectric.buildActivity(ShouyeActivity.class).setup().get();
		ListView hospitals = (ListView) home.findViewById(R.id.lv_index);
		// The wait's result is not asserted, so the screen is printed even if no hospital row
		// arrives.
		Support.waitUntil(() -> hospitals.getCount() > 0);
		System.out.println("---- home screen ----");
		for (String text : Support.texts(home.getWindow().getDecorView())) {
			System.out.println(text);
		}
	}
}
