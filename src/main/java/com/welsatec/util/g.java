/*
 * Declares static native methods; the Java side holds only their signatures, and JNI binds each
 * one to its native implementation.
 */
package com.welsatec.util;

public class g {
	public static native boolean a(int name);

	public static native void init(int width, int height);
	public static native void resize(int width, int height, boolean fullScreen);
	public static native void oneframe();

	public static native void OnAccelerometer(float r, float p, float y);
	public static native void onTouch(int phase, int count, int x, int y);
	public static native void onPause(boolean paused);
	public static native boolean b(int name);
	public static native void OnConsole(String command, String param);
	/**
	 * CityRacing passes f a purchase type together with i(7) after a paid purchase, or i(8) after
	 * any refusal, cancel or failure.
	 */
	public static native void f(int type, String result);
	public static native String i(int result);
	public static native void OnInputText(String param, int length);
}
