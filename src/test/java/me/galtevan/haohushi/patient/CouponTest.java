/*
 * Checks coupon redemption from the mine tab. Empty and unknown codes are refused with a toast,
 * and three codes are redeemed one by one, each confirmed by a success alert. Their rows then show
 * value, kind and validity, and picking one there changes no order. fromMineTab() and redeem() are
 * also used by other tests.
 */
package me.galtevan.haohushi.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import me.galtevan.haohushi.patient.application.BaseApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CouponTest {
	@After
	public void settle() throws Exception {
		Support.settle();
	}

	/**
	 * Builds a fresh row view from the adapter, so a row can be checked even if it is not laid
	 * out.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	// 兑换结果的提示框（随后弹出的加载框才是最新的对话框）
	private static Dialog alert() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.tv_alert_msg) != null) {
				return d;
			}
		}
		return null;
	}

	/**
	 * Taps the right-hand button to show the mine tab and idles the main looper so its rows exist.
	 * It then opens the activity that the given row starts.
	 */
	static <T extends Activity> T fromMineTab(int row, Class<T> cls) {
		ShouyeActivity home = Robolectric.buildActivity(ShouyeActivity.class).setup().get();
		home.findViewById(R.id.iv_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(row).performClick();
		return Robolectric.buildActivity(cls, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	static ListView redeem(Activity count, String code, int rows) throws Exception {
		((EditText) count.findViewById(R.id.edt_pager_mycoupon_couponnum)).setText(code);
		count.findViewById(R.id.imgbtn_pager_mycoupon_exchange).performClick();
		ListView list = (ListView) count.findViewById(R.id.lv_pager_mycoupon_couponlist);
		// The count is polled because the list refreshes after the server answers. The returned
		// list lets callers click a row.
		assertTrue(Support.waitUntil(() -> list.getCount() == rows));
		return list;
	}

	@Test
	public void mineTabListsAndRedeemsCouponsButPicksNone() throws Exception {
		Support.signIn("13800000402");
		Activity count = fromMineTab(R.id.rl_person_coupon, CountActivity.class);
		// The empty-code toast is checked right away. The unknown-code toast is polled, since it
		// follows the server reply.
		redeem(count, "", 0);
		assertEquals("兑换码不能为空", ShadowToast.getTextOfLatestToast());
		redeem(count, "NOSUCHCODE", 0);
		assertTrue(Support.waitUntil(() -> "优惠码不存在".equals(ShadowToast.getTextOfLatestToast())));

		String[] codes = {"ZHEKOU80", "JIAN20", "GUOQI10"};
		ListView list = null;
		for (int i = 0; i < codes.length; i++) {
			list = redeem(count, codes[i], i + 1);
			Dialog done = alert();
			assertEquals("兑换成功", ((TextView) done.findViewById(R.id.tv_alert_msg)).getText());
			done.findViewById(R.id.btn_alert_pos).performClick();
		}
		// The discount value is split across two views, and row order follows redemption order.
		assertEquals("[8, .0折, 折扣券, 有效期至：2099-12-31]", Support.texts(row(list, 0)).toString());
		assertEquals("[¥, 20, 代金券, 有效期至：2099-12-31]", Support.texts(row(list, 1)).toString());
		// The third code's number is drawn in gray, while a valid coupon's number is not.
		assertEquals(Color.GRAY, ((TextView) row(list, 2).findViewById(R.id.tv_item_couponnum)).getCurrentTextColor());
		assertTrue(Color.GRAY != ((TextView) row(list, 1).findViewById(R.id.tv_item_couponnum)).getCurrentTextColor());
		list.performItemClick(null, 1, 1);
		assertFalse(count.isFinishing());
		assertNull(BaseApplication.getOrderBean().couponId); // a look from the mine tab charges no order
	}
}
