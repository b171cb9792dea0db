/*
 * Forwards touches, accelerometer readings, pause and resume, and the renderer's surface and frame
 * callbacks to static calls on g. Each call is posted with queueEvent, so it runs on the GL thread
 * in the order it was posted. The accelerometer listener is registered in onResume and removed in
 * onPause, so tilt is forwarded only while the view is resumed.
 */
package com.welsatec.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's surface. The engine draws into it and gets its touches and tilt; every engine call
 * runs on the GL thread.
 */
public class GameView extends GLSurfaceView implements SensorEventListener {
	private SensorManager mSensorManager;

	public GameView(Context context) {
		super(context);
		setRenderer(new Renderer());
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Values are read now because the MotionEvent is recycled once dispatch returns. Only
		// pointer 0's position is sent, truncated to int: a one-finger ACTION_DOWN at (10, 20)
		// becomes onTouch(0, 1, 10, 20).
		final int phase = event.getActionMasked();
		final int count = event.getPointerCount();
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		queueEvent(new Runnable() {
			@Override
			public void run() {
				g.onTouch(phase, count, x, y);
			}
		});
		return true;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Copied because the framework reuses SensorEvent objects, so the array may change before
		// the GL thread runs.
		final float[] v = event.values.clone();
		queueEvent(new Runnable() {
			@Override
			public void run() {
				g.OnAccelerometer(v[0], v[1], v[2]);
			}
		});
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onPause() {
		// Unregistered before the pause is queued, so no tilt is posted after it.
		mSensorManager.unregisterListener(this);
		pauseEngine(true);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
		pauseEngine(false);
	}

	private void pauseEngine(final boolean paused) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				g.onPause(paused);
			}
		});
	}

	private static class Renderer implements GLSurfaceView.Renderer {
		private boolean mStarted = false;

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			// The engine starts on the first surface; later changes only resize it.
			if (!mStarted) {
				g.init(width, height);
				mStarted = true;
			} else {
				g.resize(width, height, true);
			}
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			g.oneframe();
		}
	}
}
