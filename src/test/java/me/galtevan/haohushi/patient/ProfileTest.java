package me.galtevan.haohushi.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	@Test
	public void mineTabShowsProfileAndTheSavedNickname() throws Exception {
		Support.signIn("13800006601");
		String photo = "https://app.carehub.example/head.png";
		Support.userPost("user/savePersonalInfo", "{\"photo\":\"" + photo + "\"}");
		ActivityController<ShouyeActivity> home = Robolectric.buildActivity(ShouyeActivity.class).setup();
		home.get().findViewById(R.id.iv_right).performClick();
		Support.waitUntil(() -> home.get().findViewById(R.id.tv_personal_name) != null);
		TextView name = home.get().findViewById(R.id.tv_personal_name);
		assertTrue(Support.waitUntil(() -> "138****6601".equals(name.getText().toString())));

		home.get().findViewById(R.id.rl_personal_mydata).performClick();
		Intent open = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(photo, open.getStringExtra("image"));
		home.pause();
		MySpaceDetailActivity detail = Robolectric.buildActivity(MySpaceDetailActivity.class, open).setup().get();
		EditText nickname = detail.findViewById(R.id.et_nickname);
		assertEquals("138****6601", nickname.getText().toString());
		nickname.setText("小王");
		detail.findViewById(R.id.tv_save).performClick();
		assertTrue(Support.waitUntil(detail::isFinishing));
		home.resume();
		assertTrue(Support.waitUntil(() -> "小王".equals(name.getText().toString())));
	}

	@Test
	public void loggedOutMineTabSendsItsRowsToLogin() throws Exception {
		Support.signOut();
		ShouyeActivity home = Robolectric.buildActivity(ShouyeActivity.class).setup().get();
		home.findViewById(R.id.iv_right).performClick();
		Support.waitUntil(() -> home.findViewById(R.id.tv_personal_name) != null);
		assertEquals("登录/注册", ((TextView) home.findViewById(R.id.tv_personal_name)).getText().toString());
		for (int row : new int[] {R.id.rl_personal_mydata, R.id.rl_person_member, R.id.rl_person_coupon,
				R.id.rl_person_bill}) {
			home.findViewById(row).performClick();
			assertEquals(LoginActivity.class.getName(),
					shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
