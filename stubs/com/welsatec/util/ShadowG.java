// Stand-in for the native engine, whose library (loaded by GameActivity.InitLibs from assets/libs)
// is absent: a Robolectric shadow of g, named in robolectric.properties, that receives g's natives.
// It keeps each call it is sent as text, e.g. "f 1 8", so a run can read them.
package com.welsatec.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(g.class)
public class ShadowG {
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	/** What b() answers: whether the engine handles a key itself. */
	public static boolean handlesKeys = false;

	private static void record(Object... args) {
		StringBuilder call = new StringBuilder();
		for (Object arg : args) {
			call.append(call.length() == 0 ? "" : " ").append(arg);
		}
		calls.add(call.toString());
	}

	@Implementation
	protected static void init(int width, int height) {
		record("init", width, height);
	}

	@Implementation
	protected static void resize(int width, int height, boolean fullScreen) {
		record("resize", width, height, fullScreen);
	}

	@Implementation
	protected static void oneframe() {
		record("oneframe");
	}

	@Implementation
	protected static void OnAccelerometer(float r, float p, float y) {
		record("OnAccelerometer", r, p, y);
	}

	@Implementation
	protected static void onTouch(int phase, int count, int x, int y) {
		record("onTouch", phase, count, x, y);
	}

	@Implementation
	protected static void onPause(boolean paused) {
		record("onPause", paused);
	}

	@Implementation
	protected static boolean b(int name) {
		record("b", name);
		return handlesKeys;
	}

	@Implementation
	protected static void OnConsole(String command, String param) {
		record("OnConsole", command, param);
	}

	@Implementation
	protected static void f(int type, String result) {
		record("f", type, result);
	}

	@Implementation
	protected static String i(int result) {
		return String.valueOf(result);
	}

	@Implementation
	protected static void OnInputText(String param, int length) {
		record("OnInputText", param, length);
	}
}
