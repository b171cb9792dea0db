// Stand-in for the Umeng analytics SDK (the served jar lacks onEventBegin/onEventEnd): each call
// is logged with its arguments, nothing is sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context);
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context);
	}

	public static void onEvent(Context context, String name) {
		Log.d(TAG, "onEvent " + context + " " + name);
	}

	public static void onEvent(Context context, String name, String attr) {
		Log.d(TAG, "onEvent " + context + " " + name + " " + attr);
	}

	public static void onEventBegin(Context context, String name) {
		Log.d(TAG, "onEventBegin " + context + " " + name);
	}

	public static void onEventEnd(Context context, String name) {
		Log.d(TAG, "onEventEnd " + context + " " + name);
	}
}
