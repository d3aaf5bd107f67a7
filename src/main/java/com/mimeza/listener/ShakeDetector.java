package com.mimeza.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer and reports a shake when the acceleration passes
 * SHAKE_THRESHOLD times gravity. Shakes closer together than SHAKE_INTERVAL ms count once.
 */
public class ShakeDetector implements SensorEventListener {

	private static final float SHAKE_THRESHOLD = 2.5f;
	private static final long SHAKE_INTERVAL = 1000;

	public interface OnShakeListener {
		void onShake();
	}

	private SensorManager sensorManager;
	private OnShakeListener listener;
	private long lastShakeTime;

	public ShakeDetector(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void registerOnShakeListener(OnShakeListener listener) {
		this.listener = listener;
	}

	/**
	 * Does nothing on a device without an accelerometer.
	 */
	public void start() {
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	/**
	 * Stops listening to the accelerometer. Call start() again to resume.
	 */
	public void stop() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0] / SensorManager.GRAVITY_EARTH;
		float y = event.values[1] / SensorManager.GRAVITY_EARTH;
		float z = event.values[2] / SensorManager.GRAVITY_EARTH;
		float force = (float) Math.sqrt(x * x + y * y + z * z);
		if (force > SHAKE_THRESHOLD) {
			long now = System.currentTimeMillis();
			if (now - lastShakeTime > SHAKE_INTERVAL) {
				lastShakeTime = now;
				if (listener != null) {
					listener.onShake();
				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
