/*
 * Drives the pay screen for a new user's 150 common order through WeChat and PayTask answers. Each
 * provider's static paid flag is switched for the case, and StubServer either holds the payment or
 * does not. A paid answer from the client with no payment on the server is refused; success is
 * shown once the server holds the payment.
 */
package me.galtevan.haohushi.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import me.galtevan.haohushi.patient.server.StubServer;
import me.galtevan.haohushi.patient.wxapi.WXPayEntryActivity;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	@After
	public void settle() throws Exception {
		Support.settle();
	}

	/** A fresh user's common order (150) from its wait-pay screen's pay button. */
	static PayActivity payScreen(String phone) throws Exception {
		Support.signIn(phone);
		// The member and the order are created through the user endpoints. The order is for
		// tomorrow at 9:00, written as an ISO date.
		String member = new JSONObject(Support.userPost("user/createFamily",
				"{\"userName\":\"李四\",\"sex\":\"1\",\"phoneNumber\":\"" + phone + "\"}")).getJSONObject("data").getString("id");
		String id = new JSONObject(Support.userPost("user/order/createCommonOrder", "{\"setId\":\"1\",\"hospitalId\":\"1\",\"patientId\":\""
				+ member + "\",\"scheduleTime\":\"" + LocalDate.now().plusDays(1) + " 9:00\"}")).getJSONObject("data").getString("orderId");
		WaitPayActivity wait = Robolectric.buildActivity(WaitPayActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WaitPayActivity.class).putExtra("id", id)).setup().get();
		// Waits for the wait-pay screen to load the order number before pressing pay.
		assertTrue(Support.waitUntil(() -> SpecialTest.text(wait, R.id.tv_ordernum).length() > 0));
		wait.findViewById(R.id.bt_post_order).performClick();
		PayActivity pay = SpecialTest.open(PayActivity.class);
		assertEquals("150 元", SpecialTest.text(pay, R.id.tv_total));
		return pay;
	}

	@Test
	public void wechatAnswerFailsUnpaidAndConfirmsAServerPaidOrder() throws Exception {
		PayActivity pay = payScreen("13900000503");
		String id = pay.getIntent().getStringExtra("id");
		pay.findViewById(R.id.bt_pay).performClick();
		// With the paid flag off, the WeChat result screen reports failure and closes at once.
		WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class, wechatAnswer()).setup().get();
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertTrue(result.isFinishing());
		// After three seconds of main-looper time the pay screen has closed, and the server still
		// shows payStatus 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(pay.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // 加载中 closes with the reply
		assertTrue(Support.userPost("user/queryOrderDetails", "{\"id\":" + id + "}").contains("\"payStatus\":0"));

		// The flag is static, so finally turns it off again for later cases.
		WXAPIFactory.setPaidForTest(true);
		try {
			PayActivity again = Robolectric.buildActivity(PayActivity.class, pay.getIntent()).setup().get();
			again.findViewById(R.id.bt_pay).performClick();
			Intent answer = wechatAnswer();
			// The payment is recorded before the result screen is built, so the check it makes
			// against the server finds the order paid.
			StubServer.markPaid(Integer.parseInt(id)); // WeChat's server side records the payment
			result = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
			assertTrue(Support.waitUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast())));
			assertTrue(result.isFinishing());
		} finally {
			WXAPIFactory.setPaidForTest(false);
		}
	}

	/** The intent of the WeChat result screen that the stand-in started. */
	private static Intent wechatAnswer() throws Exception {
		Intent next = Support.nextStarted();
		assertNotNull(next);
		assertEquals(WXPayEntryActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void alipayUnpaidFailsAndOnlyAServerPaidOrderSucceeds() throws Exception {
		PayActivity pay = payScreen("13900000504");
		// The rl_paybal row is tapped first so that the presses below go through PayTask.
		pay.findViewById(R.id.rl_paybal).performClick();
		try {
			PayTask.setPaidForTest(false);
			pay.findViewById(R.id.bt_pay).performClick();
			assertTrue(Support.waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));

			PayTask.setPaidForTest(true); // the client says paid, the server has no payment
			pay.findViewById(R.id.bt_pay).performClick();
			// A paid client answer with no server payment is refused, and the screen stays open.
			assertTrue(Support.waitUntil(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast())));
			assertFalse(pay.isFinishing());

			// The provider records the payment while its app is in front: before orderquery is asked.
			Field f = PayActivity.class.getDeclaredField("mHandler");
			f.setAccessible(true);
			Handler app = (Handler) f.get(pay);
			int id = Integer.parseInt(pay.getIntent().getStringExtra("id"));
			// The wrapper marks the order paid on StubServer and then hands the message to the
			// screen's own handler, so the screen's result handling runs unchanged.
			f.set(pay, new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					StubServer.markPaid(id);
					app.handleMessage(msg);
				}
			});
			pay.findViewById(R.id.bt_pay).performClick();
			assertTrue(Support.waitUntil(pay::isFinishing));
			assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		} finally {
			// Resetting in finally keeps PayTask's static flag from carrying over into other
			// cases.
			PayTask.setPaidForTest(false);
		}
	}
}
