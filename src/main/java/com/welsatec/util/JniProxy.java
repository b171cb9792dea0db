/*
 * Exposes static helpers that read package, storage, locale, telephony and settings data through
 * an Activity kept in static fields. It forwards purchase, request, score and event calls to the
 * OnJniListener stored beside that Activity. Constructing an instance sets this shared state for
 * every caller, so construction must precede every static method except GetLanguage and GetDate,
 * which do not touch it. A later construction replaces the Activity, listener and meta-data for
 * all callers.
 */
package com.welsatec.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class JniProxy {
	private static Activity mActivity = null;
	private static OnJniListener mListener = null;
	private static String TAG = "JniProxy";
	private static ApplicationInfo mApplicationInfo;
	private static Bundle mBundle;
	public JniProxy(Activity activity, OnJniListener listener) {
		mActivity = activity;
		mListener = listener;
		try {
			// Loads the manifest meta-data once; if the package lookup throws, mBundle stays unset
			// and the meta getters read from it as is.
			mApplicationInfo = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
			mBundle = mApplicationInfo.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "init application info failed.");
			e.printStackTrace();
		}
	}

	public static String GetResourcePath() {
		return mActivity.getApplication().getPackageResourcePath();
	}

	public static String GetPackageName() {
		return mActivity.getPackageName();
	}

	/**
	 * Builds the app folder path with a trailing slash: external storage root, then
	 * /Android/data/, the package name and /files/.
	 */
	public static String GetStoragePath() {
		return new StringBuilder(Environment.getExternalStorageDirectory()
				.getPath()).append("/Android/data/")
				.append(mActivity.getPackageName()).append("/files/")
				.toString();

	}

	public static String GetLanguage() {
		return Locale.getDefault().toString();
	}

	/**
	 * Prefers the TelephonyManager device id and falls back to Settings.Secure.ANDROID_ID only
	 * when that id is null.
	 */
	public static String GetDeviceId() {
		TelephonyManager phone = (TelephonyManager) mActivity
				.getSystemService(Context.TELEPHONY_SERVICE);
		String id = phone.getDeviceId();
		if (id == null) {
			id = Settings.Secure.getString(
					mActivity.getApplicationContext().getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}

		return id;
	}
	
	public static String GetDeviceImsi() {
		// Returns the SIM operator code, the MCC followed by the MNC digits, from getSimOperator.
		TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE); 				
 		return (tm.getSimOperator());
	}

	public static String GetSimSerialNumber() {
		TelephonyManager tm = (TelephonyManager) mActivity
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimSerialNumber();
	}
	
	public static String GetVersionName() throws PackageManager.NameNotFoundException {
		PackageInfo info = mActivity.getPackageManager().getPackageInfo(GetPackageName(), 0);
		return info.versionName;
	}

	public static boolean IsNetworkAvailable() {
		return NetworkConnect.isNetworkConnected(mActivity);
	}
	
	@SuppressLint("InlinedApi")
	public static boolean IsAirplaneModeOn() {
		// A missing setting reads as the default 0; any nonzero value counts as airplane mode on.
		return Settings.System.getInt(mActivity.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}

	public static void RateGame() {

		ShowAppPage(GetPackageName());
	}

	public static void ShowAppPage(String identity) {

		// Opens a market: link for the given package; when no app can handle it, the error is only
		// logged.
		try {
			mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=" + identity)));
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "no app store to show " + identity, e);
		}
	}

	public static boolean IsAppInstalled(String identity) {
		PackageInfo info = null;
		try {
			// A package the manager cannot find throws, which leaves info null and the result
			// false.
			info = mActivity.getPackageManager().getPackageInfo(identity, 0);
		} catch (PackageManager.NameNotFoundException e) {
			// not installed
		}

		return (info != null);
	}

	/**
	 * Each forwarder from here on passes its arguments to mListener unchanged and returns whatever
	 * the listener returns.
	 */
	public static void StartIap(int index) {

		mListener.onStartIap(index);
	}

	public static boolean OnRequest(int what) {
		return mListener.onGameRequest(what);
	}

	public static void SubmitLeaderBoard(String name, int score) {
		mListener.onSubmitLeaderBoard(name, score);
	}

	public static void SubmitAchievement(String achievement, float percentage) {
		mListener.onSubmitAchievement(achievement, percentage);
	}

	public static void EventRecord(String name) {
		mListener.onEventRecord(name);
	}

	public static void EventRecord(String event, String attr) {
		mListener.onEventRecord(event, attr);
	}

	public static void EventRecordBegin(String event) {
		mListener.onEventRecordBegin(event);
	}

	public static void EventRecordEnd(String event) {
		mListener.onEventRecordEnd(event);
	}
	
	public static void InterstitialAd() {
		mListener.onInterstitialAd();
	}
	
	public static String GetDate() {
		Date now = new Date(System.currentTimeMillis());
		// Formats the current time in the default time zone as eight digits: four for the year,
		// then two each for month and day.
		SimpleDateFormat ft = new SimpleDateFormat ("yyyyMMdd", Locale.getDefault()); 
		return ft.format(now);
	}

	public static String GetMetaString(String key) {
		// Bundle.getString gives null for a missing key or a non-string value.
		return mBundle.getString(key);
	}
	
	public static int GetMetaInt(String key) {
		// Bundle.getInt gives 0 for a missing key or a non-int value, so 0 cannot be told apart
		// from absent.
		return mBundle.getInt(key);
	}
}
