/*
 * Checks what GameActivity does across its lifecycle. The checks cover the layout it builds, its
 * external-storage check at launch, and the pause and resume notices sent to the analytics log and
 * to g. They also cover stopping the vibrator on stop, and whether Back finishes the activity
 * depending on ShadowG.handlesKeys.
 */
package com.solrirex.cityracing3e.egame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;

import com.welsatec.util.GameView;
import com.welsatec.util.JniProxy;
import com.welsatec.util.ShadowG;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

public class GameActivityTest extends GameTest {

	@Test
	public void launchShowsTheGameUnderALogoThatHidesAfterTwoSeconds() throws Exception {
		// The GameView is child 0 and the logo is child 1, so the logo lies over the game and is
		// sized to the whole display in pixels.
		assertTrue(layout().getChildAt(0) instanceof GameView);
		View logo = layout().getChildAt(1);
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		assertEquals(metrics.widthPixels, logo.getLayoutParams().width);
		assertEquals(metrics.heightPixels, logo.getLayoutParams().height);
		assertEquals(View.VISIBLE, logo.getVisibility());
		assertTrue(new File(JniProxy.GetStoragePath()).isDirectory());
		assertFalse(activity.isFinishing());
		// await idles the main looper for up to 10 s until the logo is GONE, letting posted work
		// run.
		await(() -> logo.getVisibility() == View.GONE);
	}

	@Test
	public void unreadableStorageToastsAndFinishesButReadOnlyStorageRuns() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		// Each case builds a fresh activity: read-only storage keeps it running, while removed
		// storage toasts app_read_storage_fail and finishes it.
		assertFalse(Robolectric.buildActivity(GameActivity.class).setup().get().isFinishing());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		GameActivity unreadable = Robolectric.buildActivity(GameActivity.class).setup().get();
		assertEquals(unreadable.getString(R.string.app_read_storage_fail), ShadowToast.getTextOfLatestToast());
		assertTrue(unreadable.isFinishing());
	}

	@Test
	public void pauseAndResumeReachAnalyticsAndTheEngine() throws Exception {
		// g.onPause reaches ShadowG on the GL thread, so it is awaited. The analytics log keeps
		// the launch's onResume, then onPause and onResume.
		controller.pause();
		await(() -> ShadowG.calls.equals(Arrays.asList("onPause true")));
		controller.resume();
		await(() -> ShadowG.calls.equals(Arrays.asList("onPause true", "onPause false")));
		assertEquals(Arrays.asList("onResume " + activity, "onPause " + activity, "onResume " + activity),
				logged("MobclickAgent"));
	}

	@Test
	public void stopCancelsTheVibration() {
		JniProxy.OnRequest(3);
		ShadowVibrator vibrator = shadowOf(activity.getSystemService(Vibrator.class));
		assertTrue(vibrator.isVibrating());
		// The vibration started by request 3 must be cancelled by the time the activity is
		// stopped.
		controller.pause().stop();
		assertFalse(vibrator.isVibrating());
	}

	@Test
	public void backClosesTheGameOnlyWhenTheEngineDeclinesIt() {
		ShadowG.handlesKeys = true;
		// With handlesKeys true, ShadowG.b answers true and Back is absorbed; with false, the
		// activity finishes. Each down-and-up press leads to one recorded b call.
		pressBack();
		assertFalse(activity.isFinishing());
		ShadowG.handlesKeys = false;
		pressBack();
		assertTrue(activity.isFinishing());
		assertEquals(Arrays.asList("b 27", "b 27"), ShadowG.calls);
	}

	private void pressBack() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
