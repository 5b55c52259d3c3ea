/*
 * Checks that four entry points open InfomationActivity with the expected page: the service terms
 * link on the login screen, reached by clicking the home screen's middle tab while signed out; the
 * current home banner; and the About and Help rows of the settings screen. Robolectric only
 * records the intents an activity starts, so each next screen is built from the previous screen's
 * getNextStartedActivity(). assertPage then compares the URL handed to the WebView and the title
 * text.
 */
package me.galtevan.haohushi.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import me.galtevan.haohushi.patient.personal.MySetActivity;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
	@After
	public void settle() throws Exception {
		Support.settle();
	}

	/**
	 * Builds InfomationActivity through setup() from the recorded intent. Robolectric's WebView
	 * fetches nothing, so getLastLoadedUrl is simply the URL the activity passed to loadUrl.
	 */
	private static void assertPage(Intent intent, String url, String title) {
		Activity page = Robolectric.buildActivity(InfomationActivity.class, intent).setup().get();
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wv_information)).getLastLoadedUrl());
		assertEquals(title, ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void termsBannerAboutAndHelpOpenTheirPages() throws Exception {
		Support.startServer();
		Support.signOut();
		ShouyeActivity home = Robolectric.buildActivity(ShouyeActivity.class).setup().get();
		// 服务条款: order tab → login screen → tv_service
		home.findViewById(R.id.iv_middle).performClick();
		// The user is signed out, so the middle-tab click started a login intent, and that intent
		// builds the login screen here.
		Activity login = Robolectric.buildActivity(LoginActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		login.findViewById(R.id.tv_service).performClick();
		assertPage(shadowOf(login).getNextStartedActivity(),
				"http://wx.nursing.example/web/#/commonpage/agreement/android/0", "康伴用户服务协议");
		// 首页轮播图
		ListView list = (ListView) home.findViewById(R.id.lv_index);
		// The banner pager is read only after the home list has rows, which is taken here as the
		// sign that the home-page reply has been applied.
		assertTrue(Support.waitUntil(() -> list.getCount() > 0));
		ViewPager pager = (ViewPager) home.findViewById(R.id.vp_index_banner);
		int item = pager.getCurrentItem();
		for (int i = 0; i < pager.getChildCount(); i++) { // 当前页（第 1 张）在 item × 宽度处
			// The pager's children are not kept in page order, so the current page is found by its
			// left edge rather than by getChildAt(item).
			if (pager.getChildAt(i).getLeft() == item * pager.getWidth()) {
				pager.getChildAt(i).performClick();
			}
		}
		assertPage(shadowOf(home).getNextStartedActivity(), "http://wx.carehub.example/web/#/activity/newuser", "推广");
		// 我的 → 设置 → 关于我们 / 帮助
		Activity set = CouponTest.fromMineTab(R.id.rl_person_set, MySetActivity.class);
		set.findViewById(R.id.rl_pager_myset_about).performClick();
		assertPage(shadowOf(set).getNextStartedActivity(),
				"http://wx.nursing.example/web/#/commonpage/about/android/0", "关于我们");
		set.findViewById(R.id.rl_pager_myset_help).performClick();
		assertPage(shadowOf(set).getNextStartedActivity(),
				"http://wx.nursing.example/web/#/userCenter/help/android/0", "帮助");
	}
}
