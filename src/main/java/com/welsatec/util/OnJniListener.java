/*
 * Declares callbacks for purchases by type, numbered game requests that answer a boolean,
 * leaderboard scores, achievements with a float value, named analytics events (plain, with an
 * attribute, or as begin/end pairs) and interstitial ads.
 */
package com.welsatec.util;

/**
 * Receives the engine's requests that JniProxy hands on.
 */
public interface OnJniListener {
	public void onStartIap(int type);

	public boolean onGameRequest(int what);

	public void onSubmitLeaderBoard(String board, int score);

	public void onSubmitAchievement(String name, float per);

	public void onEventRecord(String name);

	public void onEventRecord(String name, String attr);

	public void onEventRecordBegin(String name);

	public void onEventRecordEnd(String name);

	public void onInterstitialAd();
}
