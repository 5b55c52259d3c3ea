/*
 * Checks the order list, details and history screens against orders that are created over HTTPS
 * and moved through their states on StubServer. The states are waiting for a nurse, accepted, in
 * service, ended awaiting payment, paid, and cancelled. Orders are created with call, which posts
 * with the stored token as the app does. Screens are reached from the launcher, and each next
 * screen is built from the intent the last one started. Lists show the newest order first, so the
 * order created last sits in row 0. Every common order costs 150 and is booked for tomorrow at
 * 9:30.
 */
package me.galtevan.haohushi.patient;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import me.galtevan.haohushi.patient.http.HttpInterface;
import me.galtevan.haohushi.patient.orderpager.OrderDetailsActivity;
import me.galtevan.haohushi.patient.orderpager.OrderHistoryActivity;
import me.galtevan.haohushi.patient.orderpager.OrderHomeActivity;
import me.galtevan.haohushi.patient.server.StubServer;
import me.galtevan.haohushi.patient.utils.SPutils;
import me.galtevan.haohushi.patient.utils.UIUtils;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
	@After
	public void settle() throws Exception {
		Support.settle();
	}

	/**
	 * Tomorrow, fixed when the class loads. Every common order is booked on it, and list rows show
	 * it as MM-dd.
	 */
	private static final LocalDate DAY = LocalDate.now().plusDays(1);

	@Test
	public void unfinishedOrdersShowStatusAndActions() throws Exception {
		Support.signIn("13800000701");
		// Three orders are left in three states: waiting has no nurse, accepted has one, and
		// unpaid has had its service started and ended.
		int waiting = order(null), accepted = order(null), unpaid = order(null);
		StubServer.acceptOrder(accepted, "张护士", "13912340001");
		StubServer.acceptOrder(unpaid, "李护士", "13912340002");
		StubServer.startService(unpaid, null);
		StubServer.endService(unpaid);
		Activity list = orderHome();
		// Newest first: row 0 is unpaid, row 1 accepted, row 2 waiting.
		ListAdapter a = rows(list, 3);
		View pay = a.getView(0, null, null), call = a.getView(1, null, null), wait = a.getView(2, null, null);
		List<String> t = Support.texts(pay);
		assertTrue(t.toString(), t.containsAll(List.of("普通陪诊", "等待支付", "完成支付", "张三", "东城仁和医院",
				DAY.format(DateTimeFormatter.ofPattern("MM-dd")) + " 09:30")));
		assertEquals(R.drawable.ic_dengdai2x, icon(pay));
		assertTrue(Support.texts(call).containsAll(List.of("护士已接单", "联系护士")));
		assertEquals(R.drawable.ic_chenggong2x, icon(call));
		assertTrue(Support.texts(wait).containsAll(List.of("等待护士接单", "正在派单")));

		pay.findViewById(R.id.btn_orderitem_sure).performClick();
		Intent i = next();
		assertEquals(PayActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(String.valueOf(unpaid), i.getStringExtra("id"));
		assertTrue(i.getStringExtra("NO").startsWith("PZ"));
		// The list passes the price as "150", while the details screen passes "150.0"; both go
		// into the same PayActivity extra.
		assertEquals("150", i.getStringExtra("value"));

		call.findViewById(R.id.btn_orderitem_sure).performClick();
		// The accepted row's button dials that order's nurse once the confirm dialog is accepted.
		confirmCall("tel:13912340001");

		wait.findViewById(R.id.ll_orderitem_container).performClick();
		i = next();
		assertEquals(OrderDetailsActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(waiting, i.getIntExtra("orderId", 0));
	}

	@Test
	public void detailsFollowTheOrderThroughItsStates() throws Exception {
		Support.signIn("13800000702");
		bind("ZHEKOU80");
		bind("JIAN20");
		// The two bound coupons' ids come from the coupon list. The order without a coupon, the
		// ZHEKOU80 order and the JIAN20 order land in rows 2, 1 and 0.
		String zhekou = coupon("ZHEKOU80"), jian = coupon("JIAN20");
		int id = order(null), cut = order(zhekou), off = order(jian);
		Activity list = orderHome();
		ListAdapter a = rows(list, 3);

		// Before a nurse accepts, the details show the price per 4 hours, no coupon and a cancel
		// action.
		ActivityController<OrderDetailsActivity> c = details(a, 2);
		List<String> t = Support.texts(c.get().getWindow().getDecorView());
		assertTrue(t.toString(), t.containsAll(List.of("普通陪诊", "张三", "东城仁和医院\n北京市东城区和平街12号", "150.0元/4小时", "¥150.0", "暂未使用优惠券",
				"等待护士接单", "取消订单")));
		// The details screen is rebuilt after each server change so that it loads the new state.
		StubServer.acceptOrder(id, "张护士", "13912340003");
		c = details(a, 2);
		t = Support.texts(c.get().getWindow().getDecorView());
		assertTrue(t.toString(), t.containsAll(List.of("张护士", "护士已接单", "取消订单", "联系护士")));
		c.get().findViewById(R.id.bt_post_order).performClick();
		confirmCall("tel:13912340003");

		// The service start is set five minutes back in the server's date-time form, so the timer
		// starts near 00:05.
		StubServer.startService(id, LocalDateTime.now().minusMinutes(5)
				.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		c = details(a, 2);
		TextView clock = c.get().findViewById(R.id.clock_timer);
		assertTrue(Support.waitUntil(() -> clock.getText().toString().startsWith("陪诊计时:00:05:")));
		// The screen is stopped as if it were left, and the timer text is noted. After it comes
		// back the text must change, which shows the timer runs after a restart.
		c.pause().stop();
		String left = clock.getText().toString();
		c.restart().start().resume(); // back from the home screen the clock runs on
		assertTrue(Support.waitUntil(() -> !left.equals(clock.getText().toString())));
		c.pause().stop();

		StubServer.endService(id);
		c = details(a, 2);
		assertTrue(Support.texts(c.get().getWindow().getDecorView()).containsAll(List.of("等待支付", "完成支付")));
		// Once the service has ended, the button opens payment for 150.0 and closes the details.
		c.get().findViewById(R.id.bt_post_order).performClick();
		Intent i = next();
		assertEquals(PayActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(String.valueOf(id), i.getStringExtra("id"));
		assertEquals("150.0", i.getStringExtra("value"));
		assertTrue(c.get().isFinishing());

		c = details(a, 0);
		// JIAN20 shows as a flat -20.0. ZHEKOU80 shows as 8.0折, giving 150.0 × 0.8 = ¥120.0.
		assertEquals("-20.0", ((TextView) c.get().findViewById(R.id.tv_ordercount)).getText().toString());
		c = details(a, 1);
		assertEquals("8.0折", ((TextView) c.get().findViewById(R.id.tv_ordercount)).getText().toString());
		assertEquals("¥120.0", ((TextView) c.get().findViewById(R.id.tv_ordertotal)).getText().toString());
		// Cancelling warns first. The dialog's negative button confirms, after which the details
		// close and the list drops to two orders.
		c.get().findViewById(R.id.bt_post_order).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(Support.texts(ask.getWindow().getDecorView()).contains("多次取消，您将无法继续预订，确认取消订单？"));
		ask.findViewById(R.id.btn_alert_neg).performClick();
		OrderDetailsActivity d = c.get();
		assertTrue(Support.waitUntil(d::isFinishing));
		assertEquals("成功取消订单", ShadowToast.getTextOfLatestToast());
		assertEquals(2, rows(orderHome(), 2).getCount());
	}

	@Test
	public void historyShowsEndedAndCancelledOrPlaceholder() throws Exception {
		Support.signIn("13800000703");
		// With no ended or cancelled order, the history shows a single placeholder row.
		assertEquals(List.of("您还没有相关订单"), Support.texts(rows(history(), 1).getView(0, null, null)));
		int ended = order(null), cancelled = order(null);
		StubServer.acceptOrder(ended, "张护士", "13912340004");
		StubServer.startService(ended, null);
		StubServer.endService(ended);
		StubServer.markPaid(ended);
		call("order/cancelOrder", "{\"orderId\":" + cancelled + "}");
		int special = specialOrder(); // paid before its service
		StubServer.markPaid(special);
		StubServer.acceptOrder(special, "王护士", "13912340005");
		StubServer.startService(special, null);
		StubServer.endService(special);
		// History holds only ended and cancelled orders, newest first: the special order, the
		// cancelled one, then the common one.
		ListAdapter a = rows(history(), 3);
		assertTrue(Support.texts(a.getView(0, null, null)).containsAll(List.of("订单已结束", "特需陪诊")));
		assertTrue(Support.texts(a.getView(1, null, null)).contains("订单已取消"));
		assertTrue(Support.texts(a.getView(2, null, null)).containsAll(List.of("订单已结束", "普通陪诊")));
		View row = a.getView(2, null, null);
		assertTrue(time(row).startsWith(LocalDate.now().format(DateTimeFormatter.ofPattern("MM-dd")))); // ended today
		assertEquals("", time(a.getView(1, row, null))); // cancelled: no end time, none from the reused row
	}

	/** From the launcher: a signed-in tap on the order tab opens the unfinished orders. */
	private static Activity orderHome() throws Exception {
		ActivityController<ShouyeActivity> home = Robolectric.buildActivity(ShouyeActivity.class).setup();
		ListView hospitals = home.get().findViewById(R.id.lv_index);
		// The launcher's hospitals must load before the order tab is tapped.
		assertTrue(Support.waitUntil(() -> hospitals.getCount() > 0));
		home.get().findViewById(R.id.iv_middle).performClick();
		Support.waitUntil(() -> true);
		Intent i = next();
		// The launcher is paused and stopped, as a screen is when another covers it, before the
		// order screen is built.
		home.pause().stop();
		assertEquals(OrderHomeActivity.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(OrderHomeActivity.class, i).setup().get();
	}

	private static Activity history() throws Exception {
		orderHome().findViewById(R.id.tv_history).performClick();
		Intent i = next();
		assertEquals(OrderHistoryActivity.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(OrderHistoryActivity.class, i).setup().get();
	}

	/**
	 * Picks the list by screen type and waits until its adapter holds exactly count rows; a
	 * placeholder counts as a row.
	 */
	private static ListAdapter rows(Activity screen, int count) throws Exception {
		ListView lv = (ListView) screen.findViewById(screen instanceof OrderHistoryActivity
				? R.id.lv_orderhistory_orderlist : R.id.lv_orderhome_orderlist);
		assertTrue(Support.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count));
		return lv.getAdapter();
	}

	/** A row tap in the list, then the details screen it starts, filled from the server. */
	private static ActivityController<OrderDetailsActivity> details(ListAdapter a, int row) throws Exception {
		// Rows are fresh views from the adapter, so the same row can be tapped again after a
		// server change. The details are ready once the order number, prefixed PZ, has loaded.
		a.getView(row, null, null).findViewById(R.id.ll_orderitem_container).performClick();
		ActivityController<OrderDetailsActivity> c = Robolectric.buildActivity(OrderDetailsActivity.class, next()).setup();
		TextView no = c.get().findViewById(R.id.tv_ordernum);
		assertTrue(Support.waitUntil(() -> no.getText().toString().startsWith("PZ")));
		return c;
	}

	/**
	 * Expects the latest dialog to be the call prompt, confirms it with the right button, and
	 * checks that the started intent dials the given tel: URI.
	 */
	private static void confirmCall(String tel) {
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(Support.texts(ask.getWindow().getDecorView()).contains("确定拨打电话？"));
		ask.findViewById(R.id.btn_toast_dialog_right).performClick();
		Intent i = next();
		assertEquals(Intent.ACTION_CALL, i.getAction());
		assertEquals(tel, i.getDataString());
	}

	/**
	 * Reads the application's record of started activities, so it returns the next intent
	 * whichever screen started it, and null when none is left.
	 */
	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String time(View row) {
		return ((TextView) row.findViewById(R.id.tv_orderitem_time)).getText().toString();
	}

	/**
	 * Returns the resource id the status image's drawable was created from.
	 */
	private static int icon(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.img_orderitem_status)).getDrawable()).getCreatedFromResId();
	}

	private static void bind(String code) throws Exception {
		call("coupon/bindCoupon", "{\"couponCode\":\"" + code + "\"}");
	}

	/**
	 * Returns the id of the first listed coupon with this code; if none has it, fails naming the
	 * code.
	 */
	private static String coupon(String code) throws Exception {
		for (com.google.gson.JsonElement e : call("coupon/getCouponList", "{}").getAsJsonArray()) {
			if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
				return e.getAsJsonObject().get("id").getAsString();
			}
		}
		throw new AssertionError(code);
	}

	/** A common order for tomorrow 9:30 at hospital 1 for a new family member 张三; returns its id. */
	private static int order(String couponId) throws Exception {
		return call("order/createCommonOrder", "{\"setId\":1,\"hospitalId\":1,\"patientId\":" + patient()
				+ ",\"scheduleTime\":\"" + DAY.getYear() + "-" + DAY.getMonthValue() + "-" + DAY.getDayOfMonth()
				+ " 9:30\"" + (couponId == null ? "" : ",\"couponId\":" + couponId) + "}")
				.getAsJsonObject().get("orderId").getAsInt();
	}

	/** A special order for doctor 1's first free slot for a new family member 张三; returns its id. */
	private static int specialOrder() throws Exception {
		// Uses the first slot with status 0 in doctor 1's appointment list.
		Matcher slot = Pattern.compile("\"id\":\"([^\"]+)\",\"startTime\":\"[^\"]+\",\"status\":0")
				.matcher(Support.userPost("public/getAppointListAll", "{\"doctorId\":1}"));
		assertTrue(slot.find());
		return call("order/createSpecialOrder", "{\"setId\":2,\"patientId\":" + patient() + ",\"appointId\":\""
				+ slot.group(1) + "\"}").getAsJsonObject().get("orderId").getAsInt();
	}

	/**
	 * Creates a new family member on every call, so each order has its own 张三. Returns the member
	 * id as text.
	 */
	private static String patient() throws Exception {
		return call("createFamily", "{\"userName\":\"张三\",\"sex\":\"0\",\"relation\":\"本人\"}")
				.getAsJsonObject().get("id").getAsString();
	}

	/** Posts JSON to a user/ path with the stored token, as the app's calls do; returns the reply's data. */
	private static com.google.gson.JsonElement call(String path, String json) throws Exception {
		// The path is appended after the user/ prefix, so "order/cancelOrder" posts to
		// user/order/cancelOrder.
		HttpsURLConnection c = (HttpsURLConnection) new URL(HttpInterface.IP + "/quhu/accompany/user/" + path)
				.openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		// Authorization is the stored token type followed directly by the token; the + "" turns
		// the first stored value into text.
		c.setRequestProperty("Authorization", SPutils.get(UIUtils.getContext(), "tokentype", "") + ""
				+ SPutils.get(UIUtils.getContext(), "token", ""));
		try (OutputStream out = c.getOutputStream()) {
			out.write(json.getBytes(UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			JsonObject r = JsonParser.parseString(new String(in.readAllBytes(), UTF_8)).getAsJsonObject();
			// Any status other than SUCCESS fails with the whole reply as the message. The data
			// element is returned as is, whether object or array.
			assertEquals(r.toString(), "SUCCESS", r.get("status").getAsString());
			return r.get("data");
		}
	}
}
