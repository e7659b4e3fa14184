/*
 * Renders one frame of the app without a device or any assertions; its output is the PNG. The
 * settings come from system properties, and a default is used where one is absent. The sensor and
 * the audio source are installed before the activity is built so that MainActivity finds both when
 * it is created. The main queue is then run so that the posted readings are drawn before the
 * window is rendered.
 */
package com.norbemex.cafesense;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSensor;

/**
 * The app's start on Robolectric, which plays the device: a light sensor is in place, the
 * microphone hears a 440 Hz tone, and MainActivity is launched as the launcher does it. Then one
 * light reading arrives, the screen runs for a second and is written to a PNG.
 *
 * mvn test -Dtest=Start -Dlux=250 -Dsound=0.3 -Dpng=target/screen.png
 * (sound: the tone's peak as a share of the microphone's full scale, 0 for silence)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void run() throws Exception {
		// A value that is not a number makes parseFloat throw and fails the run.
		float lux = Float.parseFloat(System.getProperty("lux", "250"));
		// The default 0.3 makes a peak near 9830, an RMS near 6951, and about 76.8 dB.
		double peak = Double.parseDouble(System.getProperty("sound", "0.3")) * Short.MAX_VALUE;
		String png = System.getProperty("png", "target/screen.png");

		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
		shadowOf(sm).addSensor(light);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			// t counts samples across reads, so each read carries on the wave without a jump. At
			// 8000 Hz one period of 440 Hz is about 18.2 samples.
			long t = 0;

			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
				for (int i = 0; i < size; i++, t++)
					data[offset + i] = (short) (peak * Math.sin(2 * Math.PI * 440 * t / SplEngine.SAMPLE_RATE));
				return size;
			}
		});

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, launch).setup();
		// Focus starts the banner animation, so the screenshot shows it running.
		app.windowFocusChanged(true);
		shadowOf(sm).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[] { lux }).build());
		// This runs for about a second in all, handling posted messages every 50 ms so that the
		// sound levels reach the views.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		View screen = app.get().getWindow().getDecorView();
		// The decor view was measured and laid out by setup, so the bitmap takes its size.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument has no effect.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to " + png);
		// Teardown also stops the sound engine.
		app.pause().stop().destroy();
	}
}
