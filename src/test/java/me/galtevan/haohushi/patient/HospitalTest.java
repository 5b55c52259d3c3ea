/*
 * Drives the launcher into a hospital's page, then checks that page, the map screen and the order
 * form it opens. Each screen is built from the intent the previous one started. The server is
 * started first so the launcher's list can load.
 */
package me.galtevan.haohushi.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import me.galtevan.haohushi.patient.application.BaseApplication;

@RunWith(RobolectricTestRunner.class)
public class HospitalTest {
	@After
	public void settle() throws Exception {
		Support.settle();
	}

	/**
	 * Reads the current text of a TextView found on the given screen.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void hospitalPageShowsTheHospitalItsMapAndOrderForm() throws Exception {
		Support.startServer();
		ShouyeActivity home = Robolectric.buildActivity(ShouyeActivity.class).setup().get();
		ListView list = (ListView) home.findViewById(R.id.lv_index);
		// The tap below uses position 1, so at least two rows must have loaded before it.
		assertTrue(Support.waitUntil(() -> list.getCount() > 1));
		list.performItemClick(null, 1, 1);
		Activity page = Robolectric.buildActivity(HospitalDescriptionActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("西城康宁医院", text(page, R.id.tv_title));
		assertEquals("北京市西城区康宁路8号", text(page, R.id.tv_address));
		assertTrue(text(page, R.id.tv_description).startsWith("西城康宁医院以眼科和骨科见长"));
		// The picture arrives asynchronously, so the check waits until Support.loaded reports
		// something other than null for the ImageView instead of reading it at once.
		assertTrue(Support.waitUntil(() -> Support.loaded((ImageView) page.findViewById(R.id.iv_pic)) != null));

		page.findViewById(R.id.rl_position).performClick();
		Activity position = Robolectric.buildActivity(PositionActivity.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		BaiduMap map = ((MapView) position.findViewById(R.id.bmapView)).getMap();
		String at = "LatLng(39.9122, 116.3661)";
		// The map centres on the hospital's point, and its first marker carries the hospital name
		// as title at that same point. Both are compared through LatLng's toString.
		assertEquals(at, map.getMapStatus().target.toString());
		assertEquals("西城康宁医院 " + at, map.getMarkers().get(0).getTitle() + " " + map.getMarkers().get(0).getPosition());

		page.findViewById(R.id.rl_common).performClick();
		Activity form = Robolectric.buildActivity(CommonNurseOrderActivity.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		assertEquals("西城康宁医院\n北京市西城区康宁路8号", text(form, R.id.tv_order_address));
		// Opening the form records the tapped hospital on the shared order bean; the hospital in
		// row 1 has id "2".
		assertEquals("2", BaseApplication.getOrderBean().hospitalId);
	}
}
