/*
 * Walks one user's paid orders through the bill screen: an empty history, the billing list and its
 * selection total, the invoice form's checks, the delivery-fee prompt, and a history that finally
 * holds both invoices. Two orders are created over HTTP and marked paid on StubServer before any
 * screen opens, so the list starts with a 300.0 special order and a 150.0 common one. All pages
 * live in the one MyBillActivity held in bill, and back steps between them. click idles the main
 * looper so that work posted by a tap has run before the next check.
 */
package me.galtevan.haohushi.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import me.galtevan.haohushi.patient.personal.MyBillActivity;
import me.galtevan.haohushi.patient.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {
	@After
	public void settle() throws Exception {
		Support.settle();
	}

	private MyBillActivity bill;

	@Test
	public void billableOrdersBecomeAnInvoiceListedInHistory() throws Exception {
		Support.signIn("13800006603");
		// The member id is the first "id" number in the reply; both orders are booked for this
		// member.
		String member = find("\"id\":(\\d+)", Support.userPost("user/createFamily",
				"{\"userName\":\"张三\",\"sex\":\"0\",\"idNo\":\"110101199001011234\",\"relation\":\"本人\"}"));
		// Takes the id of doctor 1's first appointment slot whose status is 0; the special order
		// needs it.
		String slot = find("\"id\":\"([^\"]+)\",\"startTime\":\"[^\"]+\",\"status\":0",
				Support.userPost("public/getAppointListAll", "{\"doctorId\":1}"));
		paidOrder("createSpecialOrder", "{\"setId\":\"2\",\"patientId\":\"" + member + "\",\"appointId\":\"" + slot + "\"}");
		paidOrder("createCommonOrder", "{\"setId\":\"1\",\"patientId\":\"" + member
				+ "\",\"hospitalId\":\"1\",\"scheduleTime\":\"2099-1-1 9:00\"}");

		ShouyeActivity home = Robolectric.buildActivity(ShouyeActivity.class).setup().get();
		home.findViewById(R.id.iv_right).performClick();
		Support.waitUntil(() -> home.findViewById(R.id.rl_person_bill) != null);
		home.findViewById(R.id.rl_person_bill).performClick();
		bill = Robolectric.buildActivity(MyBillActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

		click(R.id.rl_pager_mybill_history);
		// historyCount stays -1 until the list and its adapter exist, so waiting for 0 means the
		// empty history has really loaded.
		assertTrue(Support.waitUntil(() -> historyCount() == 0));
		assertTrue(Support.texts(bill.getWindow().getDecorView()).contains("您还没有开票记录"));
		bill.onBackPressed();
		assertTrue(Support.waitUntil(() -> bill.findViewById(R.id.rl_pager_mybill_billing) != null));

		click(R.id.rl_pager_mybill_billing);
		ListView list = openBilling(2);
		assertEquals("专业陪诊", text(row(list, 0), R.id.tv_item_billinglist_peizhen));
		assertEquals("150.0", text(row(list, 1), R.id.tv_item_billinglist_price));
		assertFalse(text(row(list, 1), R.id.tv_item_billinglist_time).isEmpty());
		click(R.id.imgbtn_pager_billing_commit);
		// Committing with no row selected is refused with a toast, and the screen stays on the
		// list.
		assertEquals("请选中消费记录", ShadowToast.getTextOfLatestToast());
		// The row tap runs under a German default locale, yet the total must still read 300.0 with
		// a point. The old locale is restored in finally so later code keeps its own.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY); // a decimal comma
		try {
			row(list, 0).performClick();
		} finally {
			Locale.setDefault(locale);
		}
		assertEquals("300.0", text(R.id.tv_pager_billing_price));
		assertEquals(R.drawable.radiobutton_press, tick(row(list, 0)));
		// Select-all adds the remaining row: 300.0 + 150.0 = 450.0. A second press clears every
		// row back to 0.0 and unticks them.
		click(R.id.btn_pager_billing_allchoose);
		assertEquals("450.0", text(R.id.tv_pager_billing_price));
		assertEquals(R.drawable.radiobutton_press, tick(row(list, 1)));
		click(R.id.btn_pager_billing_allchoose);
		assertEquals("0.0", text(R.id.tv_pager_billing_price));
		assertEquals(R.drawable.radiobutton_unpress, tick(row(list, 0)));
		// Only the 150.0 common row is picked, so the form shows ¥150.0.
		row(list, 1).performClick();
		click(R.id.imgbtn_pager_billing_commit);
		assertEquals("¥150.0", text(R.id.tv_pager_mybill_details_money));

		int[] fields = {R.id.edt_pager_mybill_details_taitou, R.id.edt_pager_mybill_details_content,
				R.id.edt_pager_mybill_details_tel, R.id.edt_pager_mybill_details_address,
				R.id.edt_pager_mybill_details_receiver};
		String[] refusals = {"请填写发票抬头", "请填写开票内容", "请填写联系电话", "请填写收件地址", "请填写收件人姓名"};
		// Each press made while fields i..4 are still blank gives the toast for field i, and field
		// i is filled after it. The fields and refusals arrays must therefore stay in the same
		// order.
		for (int i = 0; i < fields.length; i++) {
			click(R.id.btn_pager_mybill_details_commit);
			assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
			((TextView) bill.findViewById(fields[i])).setText("13800006603");
		}
		click(R.id.btn_pager_mybill_details_commit);
		// The 150.0 invoice brings exactly one delivery-fee dialog. Its positive button submits,
		// leaving only the 300.0 row to bill.
		assertEquals(1, askedDelivery());
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.btn_alert_pos).performClick();
		list = openBilling(1);

		row(list, 0).performClick();
		click(R.id.imgbtn_pager_billing_commit);
		// Going back after commit without submitting leaves the row in the billing list.
		bill.onBackPressed();
		list = openBilling(1);
		row(list, 0).performClick();
		click(R.id.imgbtn_pager_billing_commit);
		// The receiver gets a single space, which gets past the form's per-field check. It is
		// refused later with a different toast, which the wait allows to arrive late.
		for (int field : fields) {
			((TextView) bill.findViewById(field)).setText(field == fields[4] ? " " : "13800006603");
		}
		click(R.id.btn_pager_mybill_details_commit);
		assertTrue(Support.waitUntil(() -> "请填写完整的开票信息".equals(ShadowToast.getTextOfLatestToast())));
		((TextView) bill.findViewById(fields[4])).setText("13800006603");
		click(R.id.btn_pager_mybill_details_commit);
		// Submitting the 300.0 invoice empties the billing list. The dialog count stays 1, so this
		// amount brought no delivery-fee prompt.
		openBilling(0);
		assertEquals(1, askedDelivery());

		click(R.id.btn_mybase_back);
		click(R.id.rl_pager_mybill_history);
		// History lists the 300.0 special invoice first, then the 150.0 common one.
		assertTrue(Support.waitUntil(() -> historyCount() == 2));
		ListView history = bill.findViewById(R.id.lv_pager_billinglist);
		assertEquals("专业陪诊", text(row(history, 0), R.id.tv_item_billinghistory_kind));
		assertEquals("300.0", text(row(history, 0), R.id.tv_item_billinghistory_price));
		assertEquals("普通陪诊", text(row(history, 1), R.id.tv_item_billinghistory_kind));
		assertEquals("150.0", text(row(history, 1), R.id.tv_item_billinghistory_price));
		// The first back only leaves the history page inside the activity; the second finishes it.
		bill.onBackPressed();
		assertFalse(bill.isFinishing());
		bill.onBackPressed();
		assertTrue(bill.isFinishing());
	}

	/**
	 * Asserts the pattern occurs, showing the whole reply on failure, and returns its first group.
	 */
	private static String find(String regex, String reply) {
		Matcher m = Pattern.compile(regex).matcher(reply);
		assertTrue(reply, m.find());
		return m.group(1);
	}

	/**
	 * Checks that the reply carries an orderId, then marks StubServer's most recent order as paid.
	 * That is the one just created, provided nothing else books in between.
	 */
	private static void paidOrder(String path, String json) throws Exception {
		find("\"orderId\":(\\d+)", Support.userPost("user/order/" + path, json));
		StubServer.markPaid(StubServer.lastOrderId());
	}

	/**
	 * Waits until the billing adapter holds exactly rows items, which is how each step knows the
	 * server's list has refreshed. It also checks the page title.
	 */
	private ListView openBilling(int rows) throws Exception {
		assertTrue(Support.waitUntil(() -> {
			ListView lv = bill.findViewById(R.id.lv_pager_commitbillinglist);
			return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() == rows;
		}));
		assertEquals("按历史开票", text(R.id.tv_mybase_title));
		return bill.findViewById(R.id.lv_pager_commitbillinglist);
	}

	/**
	 * Counts every dialog shown so far whose window text includes the delivery-fee notice, so the
	 * number never goes down.
	 */
	private static long askedDelivery() {
		return ShadowDialog.getShownDialogs().stream().filter(d -> d.getWindow() != null
				&& Support.texts(d.getWindow().getDecorView()).contains("开票金额小于200元，需支付快递费用")).count();
	}

	private int historyCount() {
		ListView lv = bill.findViewById(R.id.lv_pager_billinglist);
		return lv == null || lv.getAdapter() == null ? -1 : lv.getAdapter().getCount();
	}

	/**
	 * Builds a new row from the adapter with no view to reuse, so it reflects the adapter's
	 * selection state at that moment.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Returns the resource the row's tick image was created from, which tells a selected row from
	 * an unselected one.
	 */
	private static int tick(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.imgbtn_item_billinglist_choose)).getDrawable())
				.getCreatedFromResId();
	}

	private void click(int id) {
		bill.findViewById(id).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return text(bill.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
