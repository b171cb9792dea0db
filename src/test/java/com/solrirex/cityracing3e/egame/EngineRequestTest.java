/*
 * Drives JniProxy.OnRequest with request numbers and calls the JniProxy event methods, then checks
 * the results through Robolectric shadows. The checks cover the latest dialog, started intents,
 * toasts, the vibrator, the log lines under the EgamePay and MobclickAgent tags, and the text kept
 * in ShadowG.calls.
 */
package com.solrirex.cityracing3e.egame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.Vibrator;
import android.widget.EditText;

import com.welsatec.util.JniProxy;
import com.welsatec.util.ShadowG;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** What the engine asks through JniProxy.OnRequest, and the analytics events it records. */
public class EngineRequestTest extends GameTest {

	/**
	 * Reads whichever dialog was shown most recently, so a request must be made before its dialog
	 * is read.
	 */
	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static void click(int button) {
		dialog().getButton(button).performClick();
		// AlertDialog runs a button's listener through a message on the main looper, so the looper
		// is idled before any assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void exitClosesTheGameOnlyAfterThePaySdkConfirms() {
		assertTrue(JniProxy.OnRequest(0));
		// Cancel keeps the activity. A second request opens a new dialog whose positive button
		// both finishes the activity and kills the process, which ShadowProcess only records.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		JniProxy.OnRequest(0);
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void rateAndCallStartTheirIntents() {
		JniProxy.OnRequest(1);
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.solrirex.cityracing3e.egame", rate.getDataString());
		JniProxy.OnRequest(5);
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
		// From here on, startActivity throws when no activity resolves the intent; the rate
		// request must absorb that without finishing the activity.
		shadowOf(activity.getApplication()).checkActivities(true);
		JniProxy.OnRequest(1);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void moreGamesVibrationAndIapLimitReachTheirServices() {
		JniProxy.OnRequest(2);
		assertEquals(Arrays.asList("moreGame"), logged("EgamePay"));
		JniProxy.OnRequest(3);
		assertEquals(200, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
		JniProxy.OnRequest(27);
		assertEquals(activity.getString(R.string.iap_limit), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void gameStartTellsTheEngineItsIspThenInitsThePaySdk() throws Exception {
		JniProxy.OnRequest(12);
		assertEquals(Arrays.asList("OnConsole Isp ChinaTelecom", "OnConsole IspChannel ChinaTelecom"), ShadowG.calls);
		// Nothing is logged right after the request, so the pay SDK init is expected only later,
		// and await polls for it.
		assertEquals(Collections.emptyList(), logged("EgamePay"));
		await(() -> logged("EgamePay").equals(Arrays.asList("init")));
	}

	@Test
	public void inputDialogsSendOnlyConfirmedText() {
		// Confirmed empty text and cancelled text send nothing; only the confirmed rename is sent,
		// with its length, "driver" giving 6.
		answer(24, R.string.input_message, "", DialogInterface.BUTTON_POSITIVE);
		answer(25, R.string.gift, "driver", DialogInterface.BUTTON_NEGATIVE);
		answer(26, R.string.rename, "driver", DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("OnInputText driver 6"), ShadowG.calls);
	}

	private void answer(int what, int title, String text, int button) {
		JniProxy.OnRequest(what);
		assertEquals(activity.getString(title), shadowOf(dialog()).getTitle());
		((EditText) dialog().findViewById(R.id.editText_prompt)).setText(text);
		click(button);
	}

	@Test
	public void eventsReachAnalyticsOnTheUiThread() throws Exception {
		Thread engine = new Thread(() -> {
			JniProxy.EventRecord("race");
			JniProxy.EventRecord("car", "red");
			JniProxy.EventRecordBegin("level");
			JniProxy.EventRecordEnd("level");
		});
		engine.start();
		// Right after the thread ends, only the launch's onResume is logged. The events are
		// expected to reach the main looper, and the idling in await logs all four in order.
		engine.join();
		assertEquals(Arrays.asList("onResume " + activity), logged("MobclickAgent"));
		await(() -> logged("MobclickAgent").size() == 5);
		assertEquals(Arrays.asList("onResume " + activity, "onEvent " + activity + " race",
				"onEvent " + activity + " car red", "onEventBegin " + activity + " level",
				"onEventEnd " + activity + " level"), logged("MobclickAgent"));
	}
}
