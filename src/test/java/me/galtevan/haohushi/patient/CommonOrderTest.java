/*
 * Drives the ordinary nursing order end to end: from the home list into the order form, through
 * the address, time, member and coupon pickers, then submission, the confirmation page and
 * cancellation. It also checks cancelling an order that never loaded, and the login redirect for a
 * signed-out user. Sub-screens go through open() and back(), which share the form controller and
 * the last requested intent. Every open must therefore be answered by back() or followed by
 * form.resume() before the next open.
 */
package me.galtevan.haohushi.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import me.galtevan.haohushi.patient.application.BaseApplication;
import me.galtevan.haohushi.patient.bean.AreaBean;

@RunWith(RobolectricTestRunner.class)
public class CommonOrderTest {
	@After
	public void settle() throws Exception {
		Support.settle();
	}

	/**
	 * Controller of the order form under test, set by openForm() and used by every helper.
	 */
	private ActivityController<CommonNurseOrderActivity> form;
	/**
	 * Intent of the last startActivityForResult, kept so back() returns the result to the same
	 * request.
	 */
	private Intent asked;

	// 表单像在手机上一样：打开子界面时暂停，结果回来后恢复
	private <T extends Activity> T open(int row, Class<T> cls) {
		click(row);
		// Throws NullPointerException if the tapped row started nothing for a result.
		asked = shadowOf(form.get()).getNextStartedActivityForResult().intent;
		form.pause();
		return Robolectric.buildActivity(cls, asked).setup().get();
	}

	private void back(Activity sub) {
		assertTrue(sub.isFinishing());
		// The result is delivered before resume, so onActivityResult runs ahead of onResume as it
		// does on a device.
		shadowOf(form.get()).receiveResult(asked, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
		form.resume();
	}

	private void click(int id) {
		form.get().findViewById(id).performClick();
	}

	private String text(int id) {
		return ((TextView) form.get().findViewById(id)).getText().toString();
	}

	private static void views(View v, List<View> out) {
		out.add(v);
		// Walks depth first in child order, so pickers are collected in layout order.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			views(((ViewGroup) v).getChildAt(i), out);
		}
	}

	private static ListView list(Activity a, int id, int rows) throws Exception {
		ListView list = (ListView) a.findViewById(id);
		// Rows arrive asynchronously from the server, so the count is polled rather than read
		// once.
		assertTrue(Support.waitUntil(() -> list.getCount() == rows));
		return list;
	}

	private void openForm() throws Exception {
		ShouyeActivity home = Robolectric.buildActivity(ShouyeActivity.class).setup().get();
		// The home list must hold its 5 hospitals before the common-order entry is tapped.
		list(home, R.id.lv_index, 5);
		home.findViewById(R.id.rl_common).performClick();
		form = Robolectric.buildActivity(CommonNurseOrderActivity.class, shadowOf(home).getNextStartedActivity()).setup();
	}

	@Test
	public void fillsSubmitsShowsAndCancelsACommonOrder() throws Exception {
		Support.signIn("13800000401");
		// Both indexes point past the 4 areas listed below, so opening the picker must tolerate
		// them.
		BaseApplication.position_left = BaseApplication.position_right = 9; // left by a longer area list
		BaseApplication.getOrderBean().setEmpty();
		openForm();
		// With an empty form, submitting only shows a toast and starts nothing.
		click(R.id.bt_confirm_order);
		assertEquals("订单信息没填写完整", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(form.get()).getNextStartedActivity());

		OrderdAddressActivity address = open(R.id.rl_address, OrderdAddressActivity.class);
		// Picks the third area, then its second hospital.
		list(address, R.id.lv_left, 4).performItemClick(null, 2, 2);
		list(address, R.id.lv_right, 2).performItemClick(null, 1, 1);
		back(address);
		String hospital = "朝阳和平医院\n北京市朝阳区望京西路5号";
		assertEquals(hospital, text(R.id.tv_order_address));
		OrderdAddressActivity again = open(R.id.rl_address, OrderdAddressActivity.class);
		assertTrue(((AreaBean) list(again, R.id.lv_left, 4).getItemAtPosition(2)).Is_select);
		assertTrue(((AreaBean.HospitalBean) list(again, R.id.lv_right, 2).getItemAtPosition(1)).Is_Select);
		// The picker is left unanswered, and the form simply resumes so it can open the picker
		// again.
		form.resume();
		// With the hospital index out of range, the stored area must still be marked selected.
		BaseApplication.position_right = 9; // more than the area's hospitals
		assertTrue(((AreaBean) list(open(R.id.rl_address, OrderdAddressActivity.class), R.id.lv_left, 4).getItemAtPosition(2)).Is_select);
		form.resume();

		click(R.id.rl_time);
		List<View> picker = new ArrayList<>();
		views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), picker);
		// The third and fourth NumberPickers get 23 and 59, which read back below as 23:59 with
		// today's date untouched.
		List<View> w = picker.stream().filter(v -> v instanceof NumberPicker).collect(Collectors.toList());
		((NumberPicker) w.get(2)).setValue(23);
		((NumberPicker) w.get(3)).setValue(59);
		picker.stream().filter(v -> v instanceof Button && "确定".equals(((Button) v).getText().toString()))
				.forEach(View::performClick);
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The form shows the date as MM/dd, while the order bean keeps the full yyyy-MM-dd HH:mm.
		assertEquals(day.substring(5).replace('-', '/') + " 23:59", text(R.id.tv_order_date));
		assertEquals(day + " 23:59", BaseApplication.getOrderBean().scheduleTime);

		ChooseMemberActivity members = open(R.id.rl_member, ChooseMemberActivity.class);
		// The newly added member is the first row and is picked at once.
		MemberTest.add(members, "张小红", "110101199003071224", "13900000401").performItemClick(null, 0, 0);
		Intent picked = shadowOf(members).getResultIntent();
		back(members);
		assertEquals("张小红 张小红", picked.getStringExtra("mem") + " " + text(R.id.tv_order_mem));
		assertEquals(picked.getStringExtra("id"), BaseApplication.getOrderBean().patientId);

		CountActivity count = open(R.id.rl_card, CountActivity.class);
		CouponTest.redeem(count, "JIAN500", 1);
		// Two redeemed codes are listed in redemption order, so row 0 is the 500-off voucher.
		CouponTest.redeem(count, "ZHEKOU80", 2).performItemClick(null, 0, 0);
		back(count);
		// A 150 price minus 500 floors at 0.0.
		assertEquals("-500 ¥0.0", text(R.id.tv_count) + " " + text(R.id.tv_ordertotal));
		CountActivity count2 = open(R.id.rl_card, CountActivity.class);
		list(count2, R.id.lv_pager_mycoupon_couponlist, 2).performItemClick(null, 1, 1);
		back(count2);
		// Switching to row 1, the 80% coupon, gives 150 × 0.8 = 120.0.
		assertEquals("8.0折 ¥120.0", text(R.id.tv_count) + " " + text(R.id.tv_ordertotal));

		click(R.id.bt_confirm_order);
		// Submitting finishes the form, which starts the confirmation screen with the new orderNo.
		assertTrue(Support.waitUntil(() -> form.get().isFinishing()));
		Intent next = shadowOf(form.get()).getNextStartedActivity();
		assertEquals(ConmitOrderActivity.class.getName(), next.getComponent().getClassName());
		Activity done = Robolectric.buildActivity(ConmitOrderActivity.class, next).setup().get();
		TextView total = (TextView) done.findViewById(R.id.tv_ordertotal);
		assertTrue(Support.waitUntil(() -> total.length() > 0));
		List<String> shown = Support.texts(done.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList(next.getStringExtra("orderNo"), hospital,
				day + " 23:59:00", "张小红", "¥150元/4小时", "8.0折")));
		// The total is parsed as a float after the currency sign, so decimal formatting does not
		// matter.
		assertEquals(120f, Float.parseFloat(total.getText().toString().substring(1)), 0.001f);
		assertTrue(((TextView) done.findViewById(R.id.tv_ordertime)).getText().toString().startsWith(day));

		done.findViewById(R.id.bt_post_order).performClick();
		// In this alert, the negative button confirms the cancellation.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_neg).performClick();
		assertTrue(Support.waitUntil(done::isFinishing));
		assertEquals("成功取消订单", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelBeforeTheOrderHasLoadedDoesNothing() throws Exception {
		Support.signIn("13800000404");
		// Order id 999999 is not on the server, so the page has no order loaded.
		Activity done = Robolectric.buildActivity(ConmitOrderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ConmitOrderActivity.class).putExtra("id", 999999)).setup().get();
		done.findViewById(R.id.bt_post_order).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_neg).performClick();
		assertTrue(Support.waitUntil(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast())));
		// Cancelling such an order only shows a toast, and the page stays open.
		assertFalse(done.isFinishing());
	}

	@Test
	public void memberAndCouponRowsSendALoggedOutUserToLogin() throws Exception {
		Support.startServer();
		Support.signOut();
		openForm();
		// While signed out, each tap starts LoginActivity instead of the picker.
		for (int row : new int[] {R.id.rl_member, R.id.rl_card}) {
			click(row);
			assertEquals(LoginActivity.class.getName(),
					shadowOf(form.get()).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
