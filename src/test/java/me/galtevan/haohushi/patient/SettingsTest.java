/*
 * Checks the settings, advice and share screens that are reached from the mine tab. mineTab
 * switches ShouyeActivity to that tab without touching the sign-in state, so each test signs in or
 * out first. open clicks a row, takes the intent the activity started and builds the named class
 * from it, so each screen is reached the way the app starts it. The hotline and the share text
 * come from StubServer, which Support starts.
 */
package me.galtevan.haohushi.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import me.galtevan.haohushi.patient.application.BaseApplication;
import me.galtevan.haohushi.patient.personal.MySetActivity;
import me.galtevan.haohushi.patient.personal.MySetAdviseActivity;
import me.galtevan.haohushi.patient.personal.MyShareActivity;
import me.galtevan.haohushi.patient.utils.SPutils;
import me.galtevan.haohushi.patient.utils.UIUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@After
	public void settle() throws Exception {
		Support.settle();
	}

	@Test
	public void settingsOpenAboutHelpAndCallTheHotline() throws Exception {
		Support.startServer();
		Support.signOut();
		// Signed out, the settings screen hides its log-out button.
		MySetActivity set = (MySetActivity) open(mineTab(), R.id.rl_person_set);
		assertEquals(View.GONE, set.findViewById(R.id.btn_pager_myset_outload).getVisibility());
		// About and help both open InfomationActivity; each pass removes the intent it read, so
		// the two starts are checked separately.
		for (int row : new int[] {R.id.rl_pager_myset_about, R.id.rl_pager_myset_help}) {
			set.findViewById(row).performClick();
			assertEquals(InfomationActivity.class.getName(),
					shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		}
		// the launcher stored the server's hotline
		assertTrue(Support.waitUntil(() -> !"null".equals(SPutils.get(UIUtils.getContext(), "hotline", "null"))));
		set.findViewById(R.id.rl_pager_myset_servicetel).performClick();
		Dialog phone = ShadowDialog.getLatestDialog();
		// The phone dialog reuses the bt_camera view to show the number and bt_local to place the
		// call.
		assertEquals("4008001234", ((TextView) phone.findViewById(R.id.bt_camera)).getText());
		phone.findViewById(R.id.bt_local).performClick();
		Intent call = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call intent carries the number as a tel: URI.
		assertEquals("tel:4008001234", call.getDataString());
	}

	@Test
	public void adviceIsCheckedCountedAndSent() throws Exception {
		Support.signIn("13800006604");
		Activity set = open(mineTab(), R.id.rl_person_set);
		MySetAdviseActivity advise = (MySetAdviseActivity) open(set, R.id.rl_pager_myset_advise);
		TextView text = advise.findViewById(R.id.edt_pager_myset_inputadvise);
		TextView contact = advise.findViewById(R.id.edt_pager_myset_contact);
		TextView left = advise.findViewById(R.id.tv_pager_myset_fontnum);
		// The counter shows 300 minus the text's length: 300 when empty, 280 after the 20
		// characters set below.
		assertEquals("还可以输入300个字！", left.getText().toString());
		text.setText("一二三四五六七八九十一二三四五六七八九十");
		assertEquals("还可以输入280个字！", left.getText().toString());
		// Exactly 20 characters are still refused; appending one more passes the length check and
		// then reaches the contact check.
		advise.findViewById(R.id.btn_pager_myset_commitadvise).performClick();
		assertEquals("不能少于20个字符", ShadowToast.getTextOfLatestToast());
		text.append("!");
		advise.findViewById(R.id.btn_pager_myset_commitadvise).performClick();
		assertEquals("联系方式不能为空", ShadowToast.getTextOfLatestToast());
		contact.setText("13800006604");
		advise.findViewById(R.id.btn_pager_myset_commitadvise).performClick();
		// Once the advice is sent, the screen finishes itself and shows the thanks toast.
		assertTrue(Support.waitUntil(advise::isFinishing));
		assertEquals("感谢您的宝贵意见", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logOutAsksThenForgetsTheUser() throws Exception {
		Support.signIn("13800006605");
		Activity set = open(mineTab(), R.id.rl_person_set);
		set.findViewById(R.id.btn_pager_myset_outload).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		// texts gathers only visible, non-empty TextViews under the dialog's decor view.
		assertTrue(Support.texts(ask.getWindow().getDecorView()).contains("是否确认退出登录"));
		ask.findViewById(R.id.btn_alert_pos).performClick();
		// Confirming clears the stored token and username, leaves is_deadline false and returns to
		// ShouyeActivity.
		assertEquals("", SPutils.get(UIUtils.getContext(), "token", ""));
		assertEquals("", SPutils.get(UIUtils.getContext(), "username", ""));
		assertFalse(BaseApplication.is_deadline);
		assertEquals(ShouyeActivity.class.getName(),
				shadowOf(set).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shareOpensTheChooserWithTheServersTextAndLink() throws Exception {
		Support.startServer();
		Support.signOut();
		Activity share = open(mineTab(), R.id.rl_person_share);
		assertTrue(share instanceof MyShareActivity);
		ViewGroup container = share.findViewById(R.id.fl_mybase_container);
		assertTrue(Support.texts(container).contains("把陪诊服务分享给亲友"));
		container.findViewById(R.id.btn_pager_myshare_share).performClick();
		// nextStarted keeps driving the looper until a start is recorded, instead of reading the
		// queue once right after the click.
		Intent chooser = Support.nextStarted();
		assertNotNull(chooser);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real send intent in EXTRA_INTENT, and the text is checked on that
		// inner intent.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		assertEquals("陪诊服务：护士陪您看病 https://app.carehub.example/download/", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * Clicking iv_right switches to the mine tab, and this waits until the settings row has been
	 * inflated.
	 */
	private static Activity mineTab() throws Exception {
		ShouyeActivity home = Robolectric.buildActivity(ShouyeActivity.class).setup().get();
		home.findViewById(R.id.iv_right).performClick();
		Support.waitUntil(() -> home.findViewById(R.id.rl_person_set) != null);
		return home;
	}

	/**
	 * Class.forName plus asSubclass builds whatever activity the row started, and setup runs it
	 * through create, start and resume.
	 */
	private static Activity open(Activity from, int row) throws Exception {
		from.findViewById(row).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
	}
}
