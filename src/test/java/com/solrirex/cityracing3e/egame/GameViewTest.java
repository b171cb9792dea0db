/*
 * Tests GameView's forwarding to g. The private renderer is read by reflection and called directly
 * on the test thread. Touches and sensor events are dispatched through shadows, and ShadowG.calls
 * is checked for both content and order.
 */
package com.solrirex.cityracing3e.egame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.welsatec.util.GameView;
import com.welsatec.util.ShadowG;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

public class GameViewTest extends GameTest {

	private GameView gameView() {
		return (GameView) layout().getChildAt(0);
	}

	@Test
	public void rendererStartsTheEngineOnTheFirstSurfaceThenResizesAndDraws() {
		// driven as the GL thread would; there is no GL here
		GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(gameView(), "mRenderer");
		renderer.onSurfaceCreated(null, null);
		// The first surface change calls init with 800 480. The second, turned to 480 by 800,
		// calls resize with true, and each frame records oneframe.
		renderer.onSurfaceChanged(null, 800, 480);
		renderer.onDrawFrame(null);
		renderer.onSurfaceChanged(null, 480, 800);
		renderer.onDrawFrame(null);
		assertEquals(Arrays.asList("init 800 480", "oneframe", "resize 480 800 true", "oneframe"), ShadowG.calls);
	}

	@Test
	public void touchesAndTiltWhileResumedReachTheEngine() throws Exception {
		ShadowSensorManager sensors = shadowOf((SensorManager) activity.getApplication()
				.getSystemService(Context.SENSOR_SERVICE));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The sensor is added before the pause and resume below, so the resumed view can register
		// for it.
		sensors.addSensor(accelerometer);
		controller.pause().resume();
		await(() -> ShadowG.calls.equals(Arrays.asList("onPause true", "onPause false")));
		// Cleared so only the events below are compared.
		ShadowG.calls.clear();

		long now = SystemClock.uptimeMillis();
		gameView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0));
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] {1f, 2f, 9.5f}).build());
		// Pausing unregisters the listener, so the tilt of 3, 4, 5 is never recorded, while the
		// later touch is still queued after onPause true.
		controller.pause();
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] {3f, 4f, 5f}).build());
		gameView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 30, 40, 0));
		// the GL thread runs the engine calls in order: the last touch comes after any tilt
		await(() -> ShadowG.calls.contains("onTouch 1 1 30 40"));
		assertEquals(Arrays.asList("onTouch 0 1 10 20", "OnAccelerometer 1.0 2.0 9.5", "onPause true",
				"onTouch 1 1 30 40"), ShadowG.calls);
	}
}
