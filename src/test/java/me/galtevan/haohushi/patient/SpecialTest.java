/*
 * Walks the special-appointment flow against StubServer: the home hospital list, then
 * SpecialActivity with departments on the left and doctors on the right, then ChooseNumActivity
 * with seven day tabs and a slot grid per hospital, then the order, wait-pay, pay and cancel
 * screens. Each static helper takes one step, and open builds the next screen from the intent the
 * application recorded, whichever activity started it. orderScreen chains these steps and stores
 * the chosen day index in day for later checks. The order in progress lives in BaseApplication's
 * shared order bean and BaseApplication.day, which span screens and tests.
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
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import me.galtevan.haohushi.patient.application.BaseApplication;
import me.galtevan.haohushi.patient.bean.CheckAppointbean.showdays.showhospital;
import me.galtevan.haohushi.patient.bean.HotKeshiBean;
import me.galtevan.haohushi.patient.bean.IndexListItemBean;

@RunWith(RobolectricTestRunner.class)
public class SpecialTest {
	@After
	public void settle() throws Exception {
		Support.settle();
	}

	/**
	 * Waits until the hospital list has rows, so callers can click list rows and the special
	 * entry.
	 */
	static ShouyeActivity home() throws Exception {
		Support.startServer();
		ShouyeActivity home = Robolectric.buildActivity(ShouyeActivity.class).setup().get();
		ListView hospitals = (ListView) home.findViewById(R.id.lv_index);
		assertTrue(Support.waitUntil(() -> hospitals.getCount() > 0));
		return home;
	}

	/** Builds the activity the last one started, as Android would. */
	static <T extends Activity> T open(Class<T> cls) {
		// The intent is taken off the application's queue, and a mismatched class name fails here
		// before anything is built.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static SpecialActivity special(View entry) throws Exception {
		entry.performClick();
		SpecialActivity special = open(SpecialActivity.class);
		// Departments arrive from the server, so this waits until the left list has at least one
		// row.
		assertTrue(Support.waitUntil(() -> ((ListView) special.findViewById(R.id.lv_left)).getCount() > 0));
		return special;
	}

	/**
	 * Returns the left list's adapter item; its is_select flag marks the highlighted department.
	 */
	static HotKeshiBean dept(Activity a, int i) {
		return (HotKeshiBean) ((ListView) a.findViewById(R.id.lv_left)).getItemAtPosition(i);
	}

	static String doctor(Activity a, int i) {
		return ((HotKeshiBean.DDoctorListBean) ((ListView) a.findViewById(R.id.lv_right)).getItemAtPosition(i)).name;
	}

	/**
	 * Clicking a doctor finishes SpecialActivity and starts ChooseNumActivity, which is ready once
	 * its seven day views exist.
	 */
	static ChooseNumActivity chooseNum(Activity special, int doctor) throws Exception {
		ListView right = (ListView) special.findViewById(R.id.lv_right);
		right.performItemClick(null, doctor, doctor);
		assertTrue(special.isFinishing());
		ChooseNumActivity choose = open(ChooseNumActivity.class);
		assertTrue(Support.waitUntil(() -> ((ViewGroup) choose.findViewById(R.id.ll_day)).getChildCount() == 7));
		return choose;
	}

	/**
	 * Builds the row through the adapter's getView with no recycled view, then flattens ll_one's
	 * nested lines into one list of slot cells, line by line and left to right.
	 */
	static List<TextView> cells(ChooseNumActivity choose, int row) {
		ListView list = (ListView) choose.findViewById(R.id.lv_number);
		ViewGroup one = (ViewGroup) list.getAdapter().getView(row, null, list).findViewById(R.id.ll_one);
		List<TextView> out = new ArrayList<>();
		for (int i = 0; i < one.getChildCount(); i++) {
			ViewGroup line = (ViewGroup) one.getChildAt(i);
			for (int j = 0; j < line.getChildCount(); j++) {
				out.add((TextView) line.getChildAt(j));
			}
		}
		return out;
	}

	static showhospital hospital(ChooseNumActivity choose, int row) {
		return (showhospital) ((ListView) choose.findViewById(R.id.lv_number)).getItemAtPosition(row);
	}

	/**
	 * Returns the drawable resource the background was created from, for comparison with
	 * R.drawable constants.
	 */
	static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/**
	 * Index of the day tab orderScreen chose, from 1 to 6; the order test uses it to compute the
	 * booked date and to reopen the same day.
	 */
	static int day;

	/** Home → 特需 → 李明华 → first day from tomorrow with two hospitals → hospital 1's first free slot. */
	static SendSpecialOrderActivity orderScreen() throws Exception {
		ChooseNumActivity choose = chooseNum(special(home().findViewById(R.id.rl_special)), 0);
		ListView list = (ListView) choose.findViewById(R.id.lv_number);
		// Because of the pre-increment, today's tab (index 0) is never chosen; the loop stops at
		// the first later day with at least two hospitals, and if none of tabs 1 to 6 has two,
		// getChildAt(7) returns null and the click throws.
		day = 0;
		do {
			((ViewGroup) choose.findViewById(R.id.ll_day)).getChildAt(++day).performClick();
		} while (list.getCount() < 2);
		List<TextView> first = cells(choose, 0);
		cells(choose, 1); // the list binds the later row too
		// The first enabled cell is the first free slot; clicking it finishes the chooser and
		// starts the order screen.
		for (TextView cell : first) {
			if (cell.isEnabled()) {
				cell.performClick();
				break;
			}
		}
		assertTrue(choose.isFinishing());
		return open(SendSpecialOrderActivity.class);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void departmentsAndDoctorsFromHomeHotLabelAndHospital() throws Exception {
		ShouyeActivity home = home();
		SpecialActivity all = special(home.findViewById(R.id.rl_special));
		// The first department starts selected, and its first doctor heads the right list.
		assertTrue(dept(all, 0).is_select);
		assertEquals("李明华", doctor(all, 0));
		((ListView) all.findViewById(R.id.lv_left)).performItemClick(null, 1, 1);
		assertTrue(dept(all, 1).is_select && !dept(all, 0).is_select);
		assertEquals("赵光远", doctor(all, 0));
		((ListView) all.findViewById(R.id.lv_right)).performItemClick(null, 0, 0);
		Intent next = shadowOf(all).getNextStartedActivity();
		assertEquals(ChooseNumActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("赵光远", ((HotKeshiBean.DDoctorListBean) next.getSerializableExtra("doc")).name);
		// The entry reached from home covers all hospitals and passes no hospitalid extra.
		assertFalse(next.hasExtra("hospitalid"));

		SpecialActivity eye = special(home.findViewById(R.id.tv_eye)); // 眼科, deptId 2
		// The department label opens SpecialActivity with its own department already selected.
		assertTrue(dept(eye, 1).is_select && !dept(eye, 0).is_select);
		assertEquals("赵光远", doctor(eye, 0));

		ListView hospitals = (ListView) home.findViewById(R.id.lv_index);
		hospitals.performItemClick(null, 0, 0);
		HospitalDescriptionActivity page = open(HospitalDescriptionActivity.class);
		SpecialActivity at = special(page.findViewById(R.id.rl_special));
		// Appending "" turns the hospital id into the string form the extra carries.
		String id = ((IndexListItemBean) hospitals.getItemAtPosition(0)).getHospitalId() + "";
		assertEquals(id, at.getIntent().getStringExtra("hospitalid"));
		assertEquals(2, ((ListView) at.findViewById(R.id.lv_left)).getCount()); // 儿科 and 眼科 work there
		assertEquals("李明华", doctor(at, 0));
		((ListView) at.findViewById(R.id.lv_right)).performItemClick(null, 0, 0);
		// The hospital id is passed on to the slot chooser.
		assertEquals(id, shadowOf(at).getNextStartedActivity().getStringExtra("hospitalid"));
	}

	@Test
	public void slotsOfSevenDaysSwitchByDayAndGoBackWithHospital() throws Exception {
		ShouyeActivity home = home();
		ListView hospitals = (ListView) home.findViewById(R.id.lv_index);
		int h = 0;
		// Scans the home list for hospital 3; the loop has no bound, so a missing hospital ends in
		// an exception from the list.
		while (((IndexListItemBean) hospitals.getItemAtPosition(h)).getHospitalId() != 3) {
			h++;
		}
		hospitals.performItemClick(null, h, h);
		HospitalDescriptionActivity page = open(HospitalDescriptionActivity.class);
		ChooseNumActivity choose = chooseNum(special(page.findViewById(R.id.rl_special)), 0);
		List<String> shown = Support.texts(choose.getWindow().getDecorView());
		// Passing shown as the message prints every visible text if a value is missing.
		assertTrue(shown.toString(), shown.containsAll(List.of("王静", "副主任医师", "朝阳妇儿医院", "儿科")));
		LocalDate today = LocalDate.now();
		assertEquals(today.format(DateTimeFormatter.ofPattern("yyyy年MM月")), text(choose, R.id.tv_yearmonth));

		ViewGroup days = (ViewGroup) choose.findViewById(R.id.ll_day);
		ViewGroup dots = (ViewGroup) choose.findViewById(R.id.ll_flag);
		View empty = choose.findViewById(R.id.rl_null);
		int free = 0, none = 0;
		// Each day click sets BaseApplication.day to the ISO date (yyyy-MM-dd); a visible dot
		// under a day means it has slots, and otherwise the rl_null placeholder shows.
		for (int d = 6; d >= 0; d--) {
			assertEquals("" + today.plusDays(d).getDayOfMonth(), ((TextView) days.getChildAt(d)).getText());
			days.getChildAt(d).performClick();
			assertEquals(today.plusDays(d).toString(), BaseApplication.day);
			boolean dot = dots.getChildAt(d).getVisibility() == View.VISIBLE;
			assertEquals(dot ? View.GONE : View.VISIBLE, empty.getVisibility());
			none += dot ? 0 : 1;
			if (dot) {
				assertEquals("朝阳妇儿医院", hospital(choose, 0).hospitalName);
				List<TextView> cells = cells(choose, 0);
				assertEquals(4, cells.size());
				for (int k = 0; k < 4; k++) {
					String status = hospital(choose, 0).appointList.get(k).status;
					assertEquals(status.equals("0"), cells.get(k).isEnabled());
					// Status "0" is free, enabled and drawn with kexuan; "1" uses zhanyong; any
					// other status uses bukexuan; only "0" cells are enabled.
					assertEquals(status.equals("0") ? R.drawable.kexuan : status.equals("1") ? R.drawable.zhanyong : R.drawable.bukexuan, background(cells.get(k)));
					// Only free slots after today are counted, and the check below needs at least
					// one of those and at least one day with no slots.
					free += d > 0 && status.equals("0") ? 1 : 0;
				}
			}
		}
		assertTrue(free > 0 && none > 0);

		// Besides finishing, back restarts SpecialActivity for the same hospital.
		choose.findViewById(R.id.iv_back).performClick();
		assertTrue(choose.isFinishing());
		Intent back = shadowOf(choose).getNextStartedActivity();
		assertEquals(SpecialActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("3", back.getStringExtra("hospitalid"));
	}

	@Test
	public void specialOrderWithMemberAndCouponThenWaitPayPayAndCancel() throws Exception {
		Support.signIn("13900000501");
		// The family member and the three coupons are created through the user endpoints with the
		// new token before the order screen loads them.
		Support.userPost("user/createFamily",
				"{\"userName\":\"张三\",\"sex\":\"0\",\"idNo\":\"110101199001011234\",\"phoneNumber\":\"13900000501\",\"relation\":\"本人\"}");
		for (String code : new String[] {"JIAN500", "ZHEKOU80", "JIAN50"}) {
			Support.userPost("user/coupon/bindCoupon", "{\"couponCode\":\"" + code + "\"}");
		}
		SendSpecialOrderActivity order = orderScreen();
		String slot = BaseApplication.getSpecialOrderBean().appointId;
		String time = order.getIntent().getStringExtra("time");
		assertTrue(slot.startsWith("1-1-")); // doctor 1 at hospital 1
		// The shown time is the date of tab day joined to the time extra by a space.
		assertEquals(LocalDate.now().plusDays(day) + " " + time, text(order, R.id.tv_nursetime));
		assertEquals("李明华", text(order, R.id.tv_doc_name));
		assertTrue(text(order, R.id.tv_address).startsWith("东城仁和医院\n"));
		assertEquals("¥300/4小时", text(order, R.id.tv_setvalue));
		assertEquals("¥300.0", text(order, R.id.tv_orderprice));

		order.findViewById(R.id.rl_member).performClick();
		IntentForResult pick = shadowOf(order).getNextStartedActivityForResult();
		ChooseMemberActivity members = Robolectric.buildActivity(ChooseMemberActivity.class, pick.intent).setup().get();
		ListView list = (ListView) members.findViewById(R.id.lv_member);
		assertTrue(Support.waitUntil(() -> list.getCount() > 0));
		list.performItemClick(null, 0, 0);
		// Hands the picker's result code and intent back to the order screen, as Android does when
		// the picker finishes.
		shadowOf(order).receiveResult(pick.intent, shadowOf(members).getResultCode(), shadowOf(members).getResultIntent());
		assertEquals("张三", text(order, R.id.tv_order_mem));

		String[] totals = {"¥0.0", "¥240.0", "¥250.0"};
		// Coupons replace one another instead of stacking: on ¥300, JIAN500 gives max(0, 300 −
		// 500) = 0, ZHEKOU80 gives 300 × 0.8 = 240, and JIAN50 gives 300 − 50 = 250.
		for (int c = 0; c < 3; c++) { // JIAN500 floors the total at 0, ZHEKOU80 takes 20 %, then JIAN50 takes 50 off
			order.findViewById(R.id.rl_card).performClick();
			pick = shadowOf(order).getNextStartedActivityForResult();
			CountActivity coupons = Robolectric.buildActivity(CountActivity.class, pick.intent).setup().get();
			ListView rows = (ListView) coupons.findViewById(R.id.lv_pager_mycoupon_couponlist);
			assertTrue(Support.waitUntil(() -> rows.getCount() == 3));
			rows.performItemClick(null, c, c);
			shadowOf(order).receiveResult(pick.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
			assertEquals(totals[c], text(order, R.id.tv_orderprice));
		}

		// Built before confirming from the order's "docbean" extra, so the same doctor's slots can
		// be reopened after booking.
		Intent again = new Intent(order, ChooseNumActivity.class).putExtra("doc", order.getIntent().getSerializableExtra("docbean"));
		order.findViewById(R.id.bt_confirm_order).performClick();
		assertTrue(Support.waitUntil(order::isFinishing));
		WaitPayActivity wait = open(WaitPayActivity.class);
		Intent waitIntent = wait.getIntent();
		assertTrue(Support.waitUntil(() -> text(wait, R.id.tv_ordernum).equals(waitIntent.getStringExtra("NO"))));
		assertEquals("张三", text(wait, R.id.tv_ordermem));
		// The last coupon chosen still applies, and this screen shows the total without a decimal
		// part.
		assertEquals("¥250", text(wait, R.id.tv_ordertotal));

		ChooseNumActivity choose = Robolectric.buildActivity(ChooseNumActivity.class, again).setup().get();
		assertTrue(Support.waitUntil(() -> ((ViewGroup) choose.findViewById(R.id.ll_day)).getChildCount() == 7));
		((ViewGroup) choose.findViewById(R.id.ll_day)).getChildAt(day).performClick();
		int k = 0;
		while (!hospital(choose, 0).appointList.get(k).id.equals(slot)) {
			k++;
		}
		assertFalse(cells(choose, 0).get(k).isEnabled());
		assertEquals(R.drawable.zhanyong, background(cells(choose, 0).get(k)));

		wait.findViewById(R.id.bt_post_order).performClick();
		Intent pay = shadowOf(wait).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(waitIntent.getStringExtra("id"), pay.getStringExtra("id"));
		assertEquals(waitIntent.getStringExtra("NO"), pay.getStringExtra("NO"));
		// The pay screen receives the order id, its number and the total as strings.
		assertEquals("250", pay.getStringExtra("value"));

		// A second WaitPayActivity built from the same intent tests cancelling apart from the one
		// that started payment.
		WaitPayActivity cancel = Robolectric.buildActivity(WaitPayActivity.class, waitIntent).setup().get();
		assertTrue(Support.waitUntil(() -> text(cancel, R.id.tv_ordernum).length() > 0));
		cancel.findViewById(R.id.bt_cancelorder).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_pos).performClick();
		assertTrue(Support.waitUntil(cancel::isFinishing));
		assertEquals("成功取消订单", ShadowToast.getTextOfLatestToast());
		// Reads the order back from the server; after cancelling, its orderStatus is 5.
		JSONObject detail = new JSONObject(Support.userPost("user/queryOrderDetails?id=" + waitIntent.getStringExtra("id"), "{}"));
		assertEquals(5, detail.getJSONObject("data").getInt("orderStatus"));
	}

	@Test
	public void waitPayWithoutItsDetailsNeitherPaysNorCancels() throws Exception {
		Support.signIn("13900000505");
		WaitPayActivity wait = Robolectric.buildActivity(WaitPayActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WaitPayActivity.class).putExtra("id", "999999")).setup().get();
		Support.settle(); // the details request has been refused
		wait.findViewById(R.id.bt_post_order).performClick();
		// Without loaded details, pay starts nothing and confirming the cancel leaves the screen
		// open.
		assertNull(shadowOf(wait).getNextStartedActivity());
		wait.findViewById(R.id.bt_cancelorder).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_pos).performClick();
		assertFalse(wait.isFinishing());
	}

	@Test
	public void submitWithoutMemberOrLoggedOut() throws Exception {
		Support.signIn("13900000502");
		// The order bean is shared and static, so it is cleared to leave no member from an earlier
		// test.
		BaseApplication.getSpecialOrderBean().changeToNull();
		SendSpecialOrderActivity order = orderScreen();
		order.findViewById(R.id.bt_confirm_order).performClick();
		// With no member chosen, submitting only shows the incomplete-order toast.
		assertEquals("订单填写不完整", ShadowToast.getTextOfLatestToast());
		// Once the credentials are gone, the same button sends the user to LoginActivity.
		Support.signOut();
		order.findViewById(R.id.bt_confirm_order).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
	}
}
