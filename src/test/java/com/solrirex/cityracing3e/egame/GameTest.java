package com.solrirex.cityracing3e.egame;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import com.welsatec.util.ShadowG;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Launches the game as the host does: create, start, resume, with the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	protected ActivityController<GameActivity> controller;
	protected GameActivity activity;

	@Before
	public void launch() throws Exception {
		// ShadowG state is static, so it is reset before every test.
		ShadowG.handlesKeys = false;
		// Mounted storage, or launch would toast and finish.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		// the resumed GameView tells the engine on its GL thread
		await(() -> ShadowG.calls.contains("onPause false"));
		// Each test then sees only its own engine calls.
		ShadowG.calls.clear();
	}

	/** The activity's RelativeLayout: the GameView, then the start-screen logo. */
	protected ViewGroup layout() {
		// The content frame's first child is the activity's own layout.
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	protected static void await(BooleanSupplier condition) throws InterruptedException {
		// 200 turns of 50 ms make the 10 s limit. Robolectric runs posted main-thread tasks only
		// when the looper is idled, so it is idled on every turn.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails the test when the limit passes without the condition holding.
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Messages for the tag, in logging order; Robolectric clears the log between tests.
	 */
	protected static List<String> logged(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}
}
