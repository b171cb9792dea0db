/*
 * Buys items through JniProxy.StartIap and reads the outcome from two places. The EgamePay log
 * shows the alias sent to pay. ShadowG.calls shows the result, where ShadowG.i returns its number
 * as text, so "f 1 7" means type 1 got i(7).
 */
package com.solrirex.cityracing3e.egame;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import cn.egame.terminal.paysdk.EgamePay;

import com.welsatec.util.JniProxy;
import com.welsatec.util.ShadowG;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The engine buys an item through JniProxy.StartIap; g.i(7) reports success, g.i(8) failure. */
public class PurchaseTest extends GameTest {

	@After
	public void unpaid() {
		EgamePay.setPaid(false);
	}

	@Test
	public void unpaidPurchaseSendsTheAliasAndReportsFailure() {
		JniProxy.StartIap(7);
		// Type 7 is sent as TOOL8, so the alias is not always the type number.
		assertEquals(Arrays.asList("pay TOOL8"), logged("EgamePay"));
		assertEquals(Arrays.asList("f 7 8"), ShadowG.calls);
	}

	@Test
	public void paidPurchaseReportsSuccess() {
		EgamePay.setPaid(true);
		JniProxy.StartIap(1);
		assertEquals(Arrays.asList("pay TOOL1"), logged("EgamePay"));
		assertEquals(Arrays.asList("f 1 7"), ShadowG.calls);
	}

	@Test
	public void typeWithoutAliasFailsWithoutPaying() {
		JniProxy.StartIap(3);
		assertEquals(Collections.emptyList(), logged("EgamePay"));
		assertEquals(Arrays.asList("f 3 8"), ShadowG.calls);
	}

	@Test
	public void airplaneModeFailsWithoutPaying() {
		// Robolectric keeps System settings apart from Global ones: set where JniProxy reads it
		Settings.System.putInt(activity.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
		JniProxy.StartIap(1);
		assertEquals(Collections.emptyList(), logged("EgamePay"));
		assertEquals(Arrays.asList("f 1 8"), ShadowG.calls);
	}

	@Test
	public void secondRequestInsideTheWindowIsRefusedForItsOwnType() {
		// The first purchase opens a waiting window. The second, of another type, is refused with
		// a toast and fails for type 2 only.
		JniProxy.StartIap(1);
		JniProxy.StartIap(2);
		assertEquals("连续购买请等待20秒", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("pay TOOL1"), logged("EgamePay"));
		assertEquals(Arrays.asList("f 1 8", "f 2 8"), ShadowG.calls);
	}
}
