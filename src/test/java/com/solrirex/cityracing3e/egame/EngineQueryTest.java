/*
 * Checks the static JniProxy queries against values Robolectric holds for the launched activity.
 * These are package and manifest data, device and SIM ids set through the telephony shadow and
 * Settings.Secure, and the active network set through the connectivity shadow.
 */
package com.solrirex.cityracing3e.egame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.welsatec.util.JniProxy;

import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;

/** What the engine reads through JniProxy about the app and the device. */
public class EngineQueryTest extends GameTest {
	private static final String PACKAGE = "com.solrirex.cityracing3e.egame";

	@Test
	public void appQueriesAnswerFromThePackageAndItsManifest() throws Exception {
		assertEquals(PACKAGE, JniProxy.GetPackageName());
		assertEquals(activity.getPackageResourcePath(), JniProxy.GetResourcePath());
		// The storage path is expected with a trailing slash: the external storage path followed
		// by /Android/data/com.solrirex.cityracing3e.egame/files/.
		assertEquals(Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + PACKAGE + "/files/",
				JniProxy.GetStoragePath());
		assertEquals(Locale.getDefault().toString(), JniProxy.GetLanguage());
		assertEquals("1.0", JniProxy.GetVersionName());
		assertEquals("egame", JniProxy.GetMetaString("UMENG_CHANNEL"));
		assertEquals(10000000, JniProxy.GetMetaInt("EGAME_CHANNEL"));
		assertTrue(JniProxy.IsAppInstalled(PACKAGE));
		assertFalse(JniProxy.IsAppInstalled("com.example.unknown"));
		// The expected date is a four-digit year, a two-digit month and a two-digit day with no
		// separators; %< reuses the same Date for each field.
		assertEquals(String.format("%tY%<tm%<td", new Date()), JniProxy.GetDate());
	}

	@Test
	public void deviceIdFallsBackToAndroidIdAndSimQueriesReadTheSim() {
		ShadowTelephonyManager phone = shadowOf(activity.getSystemService(TelephonyManager.class));
		// ANDROID_ID is set while the telephony shadow holds no device id, so the first lookup
		// must fall back to it; once a device id is set, that id wins.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("a1b2c3", JniProxy.GetDeviceId());
		phone.setDeviceId("860000000000001");
		assertEquals("860000000000001", JniProxy.GetDeviceId());
		phone.setSimOperator("46003");
		phone.setSimSerialNumber("89860300000000000001");
		// GetDeviceImsi is expected to return the value set as the SIM operator.
		assertEquals("46003", JniProxy.GetDeviceImsi());
		assertEquals("89860300000000000001", JniProxy.GetSimSerialNumber());
	}

	@Test
	public void networkAvailabilityFollowsTheActiveNetwork() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		assertTrue(JniProxy.IsNetworkAvailable());
		// Covers an active network that is not connected, then no active network at all; both must
		// answer false.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(JniProxy.IsNetworkAvailable());
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(JniProxy.IsNetworkAvailable());
	}
}
