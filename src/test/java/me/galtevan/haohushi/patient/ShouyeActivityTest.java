/*
 * Checks the tab shell of ShouyeActivity: recreating it keeps exactly one home fragment, the tab
 * bar holds three tabs, and a signed-out user tapping the middle or mine tab is sent to log in or
 * shown the log-in label.
 */
package me.galtevan.haohushi.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import me.galtevan.haohushi.patient.fragment.IndexFragment;

@RunWith(RobolectricTestRunner.class)
public class ShouyeActivityTest {
	@After
	public void settle() throws Exception {
		Support.settle();
	}

	@Test
	public void opensOnHomeTabAndSendsLoggedOutOrderTapToLogin() {
		ActivityController<ShouyeActivity> shown = Robolectric.buildActivity(ShouyeActivity.class).setup();
		// recreate acts like a configuration change; a child count of 1 shows the home fragment
		// was not added a second time.
		ShouyeActivity home = shown.recreate().get(); // as after a rotation: one home fragment, not two
		assertEquals(1, ((android.view.ViewGroup) home.findViewById(R.id.ll_fragment)).getChildCount());
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.ll_fragment) instanceof IndexFragment);
		// The grandparent of iv_left is the tab bar, and it holds three children.
		assertEquals(3, ((android.view.ViewGroup) home.findViewById(R.id.iv_left).getParent().getParent()).getChildCount());
		home.findViewById(R.id.iv_middle).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mineTabAsksALoggedOutUserToLogIn() throws Exception {
		Support.signOut();
		ShouyeActivity home = Robolectric.buildActivity(ShouyeActivity.class).setup().get();
		home.findViewById(R.id.iv_right).performClick();
		// The mine tab's views appear only after the looper runs, so this waits for the name view.
		assertTrue(Support.waitUntil(() -> home.findViewById(R.id.tv_personal_name) != null));
		assertEquals("登录/注册", ((android.widget.TextView) home.findViewById(R.id.tv_personal_name)).getText().toString());
	}
}
