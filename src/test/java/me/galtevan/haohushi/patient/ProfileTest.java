/*
 * Drives the mine tab of ShouyeActivity under Robolectric, from opening the tab to saving a
 * changed profile and seeing it on the tab again. Each test signs in or out through Support and
 * opens the tab. It then follows a row click to the intent the home screen started and builds that
 * screen from the intent. The home controller is paused while the detail screen runs and resumed
 * once it finishes, and Support.waitUntil drives the main looper until the server's reply shows.
 * After each test, settle drains outstanding requests so late replies do not reach the next test.
 */
package me.galtevan.haohushi.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	@After
	public void settle() throws Exception {
		Support.settle();
	}

	@Test
	public void mineTabShowsProfileAndTheSavedNickname() throws Exception {
		// mineTab returns only once the masked phone shows, so the profile has loaded before the
		// detail row is clicked.
		ActivityController<ShouyeActivity> home = mineTab("13800006601");
		TextView name = home.get().findViewById(R.id.tv_personal_name);

		home.get().findViewById(R.id.rl_personal_mydata).performClick();
		Intent open = shadowOf(home.get()).getNextStartedActivity();
		// Pausing here pairs with home.resume() below; the final assertion expects the tab to show
		// the saved nickname after that resume.
		home.pause();
		MySpaceDetailActivity detail = Robolectric.buildActivity(MySpaceDetailActivity.class, open).setup().get();
		EditText nickname = detail.findViewById(R.id.et_nickname);
		// With no nickname saved, the field starts with the masked phone: the first three digits,
		// four stars, then the last four.
		assertEquals("138****6601", nickname.getText().toString());
		nickname.setText("小王");
		detail.findViewById(R.id.tv_save).performClick();
		assertTrue(Support.waitUntil(detail::isFinishing));
		home.resume();
		assertTrue(Support.waitUntil(() -> "小王".equals(name.getText().toString())));
	}

	@Test
	public void aPhotoFromTheAlbumOrTheCameraIsSavedAndShownOnTheMineTab() throws Exception {
		ActivityController<ShouyeActivity> home = mineTab("13800006606");
		ImageView head = home.get().findViewById(R.id.img_personal_head);
		// Round 0 picks a red picture from the album and round 1 takes a blue one with the camera;
		// each round must replace the picture the tab shows.
		int[] colours = {Color.RED, Color.BLUE};
		for (int i = 0; i < colours.length; i++) {
			home.get().findViewById(R.id.rl_personal_mydata).performClick();
			Intent open = shadowOf(home.get()).getNextStartedActivity();
			// The "image" extra holds a saved photo path only after a photo has been saved, so it
			// is false in round 0 and true in round 1.
			assertEquals(i > 0, open.getStringExtra("image").contains("/img/photo/"));
			home.pause();
			MySpaceDetailActivity detail = Robolectric.buildActivity(MySpaceDetailActivity.class, open).setup().get();
			detail.findViewById(R.id.iv_head).performClick();
			// The asserted actions show that bt_local leads to the album pick and bt_camera to the
			// camera.
			ShadowDialog.getLatestDialog().findViewById(i == 0 ? R.id.bt_local : R.id.bt_camera).performClick();
			Intent ask = shadowOf(detail).getNextStartedActivityForResult().intent;
			// A solid 16×16 picture makes the centre pixel (8, 8) carry the chosen colour wherever
			// the view reads it.
			Bitmap picture = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
			picture.eraseColor(colours[i]);
			Intent answer = new Intent();
			if (i == 0) {
				assertEquals(Intent.ACTION_PICK, ask.getAction());
				Uri uri = Uri.parse("content://media/external/images/media/7");
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				picture.compress(Bitmap.CompressFormat.PNG, 100, png);
				// The album answer is a content URI, so the PNG bytes are registered under it for
				// the activity's ContentResolver to read.
				shadowOf(detail.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
				answer.setData(uri);
			} else {
				assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, ask.getAction());
				// The camera answer carries the bitmap itself in the "data" extra instead of a
				// URI.
				answer.putExtra("data", picture);
			}
			shadowOf(detail).receiveResult(ask, Activity.RESULT_CANCELED, null); // nothing picked: nothing changes
			// loaded returns null while the view still shows a resource placeholder, so the
			// cancelled result left the head untouched.
			assertEquals(null, Support.loaded((ImageView) detail.findViewById(R.id.iv_head)));
			shadowOf(detail).receiveResult(ask, Activity.RESULT_OK, answer);
			detail.findViewById(R.id.tv_save).performClick();
			assertTrue(Support.waitUntil(detail::isFinishing));
			home.resume();
			int colour = colours[i];
			// near is used instead of exact equality, which accepts a difference of less than 10
			// in each colour channel.
			assertTrue(Support.waitUntil(() -> Support.loaded(head) != null && near(Support.loaded(head).getPixel(8, 8), colour)));
		}
	}

	/** Signs in from the launcher and opens the mine tab once it shows the user's profile. */
	private static ActivityController<ShouyeActivity> mineTab(String phone) throws Exception {
		Support.signIn(phone);
		ActivityController<ShouyeActivity> home = Robolectric.buildActivity(ShouyeActivity.class).setup();
		home.get().findViewById(R.id.iv_right).performClick();
		// The tab's views exist only after the looper has run, so this waits for the name view
		// before it is looked up.
		Support.waitUntil(() -> home.get().findViewById(R.id.tv_personal_name) != null);
		TextView name = home.get().findViewById(R.id.tv_personal_name);
		// For example, "13800006601" becomes "138" + "****" + "6601".
		String masked = phone.substring(0, 3) + "****" + phone.substring(7);
		assertTrue(Support.waitUntil(() -> masked.equals(name.getText().toString())));
		return home;
	}

	/**
	 * Compares red, green and blue separately and ignores alpha; for example, 0xFFFF0000 and
	 * 0xFFF80505 differ by 7, 5 and 5, so they count as near.
	 */
	private static boolean near(int a, int b) {
		return Math.abs(Color.red(a) - Color.red(b)) < 10 && Math.abs(Color.green(a) - Color.green(b)) < 10
				&& Math.abs(Color.blue(a) - Color.blue(b)) < 10;
	}

	@Test
	public void loggedOutMineTabSendsItsRowsToLogin() throws Exception {
		Support.signOut();
		ShouyeActivity home = Robolectric.buildActivity(ShouyeActivity.class).setup().get();
		home.findViewById(R.id.iv_right).performClick();
		Support.waitUntil(() -> home.findViewById(R.id.tv_personal_name) != null);
		assertEquals("登录/注册", ((TextView) home.findViewById(R.id.tv_personal_name)).getText().toString());
		// getNextStartedActivity removes the intent it returns, so each pass checks only the start
		// caused by its own row.
		for (int row : new int[] {R.id.rl_personal_mydata, R.id.rl_person_member, R.id.rl_person_coupon,
				R.id.rl_person_bill}) {
			home.findViewById(row).performClick();
			assertEquals(LoginActivity.class.getName(),
					shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
