/*
 * Adds a family member from the mine tab's member screen, checks the row it shows, and deletes it
 * by long press. When opened this way the screen returns no pick, so tapping a row leaves it open.
 */
package me.galtevan.haohushi.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MemberTest {
	@After
	public void settle() throws Exception {
		Support.settle();
	}

	// 填表（关系用选择框）并保存，等列表出现这一个成员
	static ListView add(Activity members, String name, String idNo, String phone) throws Exception {
		members.findViewById(R.id.tv_add).performClick();
		((EditText) members.findViewById(R.id.et_name)).setText(name);
		((EditText) members.findViewById(R.id.et_id_num)).setText(idNo);
		((EditText) members.findViewById(R.id.et_phone)).setText(phone);
		members.findViewById(R.id.tv_relation).performClick();
		// The relation picker's confirm button takes its preselected choice, which the next line
		// expects to be 本人.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_bankname_sure).performClick();
		assertEquals("本人", ((TextView) members.findViewById(R.id.tv_relation)).getText().toString());
		members.findViewById(R.id.bt_save_member).performClick();
		ListView list = (ListView) members.findViewById(R.id.lv_member);
		// Waiting for exactly one row assumes the signed-in user had no members before.
		assertTrue(Support.waitUntil(() -> list.getCount() == 1));
		return list;
	}

	@Test
	public void mineTabAddsListsAndDeletesMembersWithoutPicking() throws Exception {
		Support.signIn("13800000403");
		Activity members = CouponTest.fromMineTab(R.id.rl_person_member, ChooseMemberActivity.class);
		// Choosing the woman option before filling the form makes the row show 女.
		members.findViewById(R.id.rb_woman).performClick();
		ListView list = add(members, "李四", "110101198001011228", "13900000403");
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("[李四, 女, 电话：, 13900000403, 身份证号：, 110101198001011228]", Support.texts(row).toString());

		list.performItemClick(null, 0, 0);
		assertFalse(members.isFinishing());

		// The long-press listener is called directly; in the dialog that follows, the negative
		// button is the one that deletes.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_neg).performClick();
		assertTrue(Support.waitUntil(() -> list.getCount() == 0));
	}
}
