/*
 * Checks the home tab against the test server: the hospital list, a banner pager with one dot per
 * banner and a 4-second auto-advance, loaded images, hot-department labels, and the two service
 * prices written to preferences. It also covers a bare home with no banners or departments, and a
 * repeated sign-in that renews a missing or expired token.
 */
package me.galtevan.haohushi.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import me.galtevan.haohushi.patient.application.BaseApplication;
import me.galtevan.haohushi.patient.server.StubServer;
import me.galtevan.haohushi.patient.utils.SPutils;
import me.galtevan.haohushi.patient.utils.UIUtils;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@After
	public void settle() throws Exception {
		Support.settle();
	}

	@Test
	public void homeTabShowsServerDataAndStoresSetPrices() throws Exception {
		Support.startServer();
		ShouyeActivity home = Robolectric.buildActivity(ShouyeActivity.class).setup().get();
		ListView hospitals = (ListView) home.findViewById(R.id.lv_index);
		assertTrue(Support.waitUntil(() -> hospitals.getCount() == 5));
		assertTrue(Support.texts(hospitals).contains("东城仁和医院"));
		ViewPager banners = (ViewPager) home.findViewById(R.id.vp_index_banner);
		assertTrue(banners.getChildCount() > 0);
		assertEquals(3, ((LinearLayout) home.findViewById(R.id.ll_point)).getChildCount());
		int page = banners.getCurrentItem();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(page + 1, banners.getCurrentItem()); // one page each 4 s
		// Images load asynchronously, so the first banner and the first hospital picture are
		// polled.
		assertTrue(Support.waitUntil(() -> Support.loaded((ImageView) banners.getChildAt(0)) != null
				&& Support.loaded(hospitals.getChildAt(0).findViewById(R.id.iv_hospital_pic)) != null));
		int[] hot = {R.id.tv_child, R.id.tv_eye, R.id.tv_women, R.id.tv_women_child};
		String[] names = {"儿科", "眼科", "妇科", "妇产科"};
		for (int i = 0; i < 4; i++) {
			assertEquals(names[i], ((TextView) home.findViewById(hot[i])).getText().toString());
		}
		Context c = UIUtils.getContext();
		// The defaults differ from the expected values, so a missing key fails. The Integer
		// default reads with getInt, and the String default reads any stored type as text.
		assertEquals(1, SPutils.get(c, "setid", 1000));
		assertEquals(2, SPutils.get(c, "setid_sp", 22));
		assertEquals("150", SPutils.get(c, "setvalue", ""));
		assertEquals("300", SPutils.get(c, "setvalue_sp", ""));
	}

	@Test
	public void homeWithoutBannersOrHotDepartmentsStillListsHospitals() throws Exception {
		Support.startServer();
		// Switches the server to a home without banners or departments. The finally block restores
		// it so later tests see the full home.
		StubServer.bareHome(true);
		try {
			ShouyeActivity home = Robolectric.buildActivity(ShouyeActivity.class).setup().get();
			ListView hospitals = (ListView) home.findViewById(R.id.lv_index);
			assertTrue(Support.waitUntil(() -> hospitals.getCount() == 5));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
			// No banners means no dots, even after an auto-advance period has passed.
			assertEquals(0, ((LinearLayout) home.findViewById(R.id.ll_point)).getChildCount());
			home.findViewById(R.id.tv_child).performClick();
			// Tapping the empty hot-department slot starts nothing.
			assertNull(shadowOf(home).getNextStartedActivity());
		} finally {
			StubServer.bareHome(false);
		}
	}

	@Test
	public void signsInAgainOnReturnAndRenewsADeadToken() throws Exception {
		Context c = UIUtils.getContext();
		Support.signIn("13900000304");
		// Removing the token and clearing is_deadline makes home sign in again on start, and
		// is_deadline turning true marks that sign-in.
		SPutils.remove(c, "token");
		BaseApplication.is_deadline = false;
		ShouyeActivity home = Robolectric.buildActivity(ShouyeActivity.class).setup().get();
		assertTrue(Support.waitUntil(() -> BaseApplication.is_deadline));
		String token = (String) SPutils.get(c, "token", "");
		assertFalse(token.isEmpty());

		// Invalidates the saved token on the server, so the next request has to renew it.
		StubServer.expireTokens();
		home.findViewById(R.id.iv_right).performClick();
		// The mine tab's views exist only after the tab switch is processed.
		assertTrue(Support.waitUntil(() -> home.findViewById(R.id.rl_person_member) != null));
		home.findViewById(R.id.rl_person_member).performClick();
		// Starting the member list makes a request with the old token, after which a new token
		// must replace it in preferences.
		Robolectric.buildActivity(ChooseMemberActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		assertTrue(Support.waitUntil(() -> !token.equals(SPutils.get(c, "token", ""))));
		assertFalse(((String) SPutils.get(c, "token", "")).isEmpty());
	}
}
