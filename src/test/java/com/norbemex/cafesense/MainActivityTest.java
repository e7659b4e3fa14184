/*
 * Drives MainActivity through Robolectric and checks what the user sees and what is kept between
 * launches. start registers a light sensor before the activity is created, and light pushes a
 * reading to every listener registered at that moment. await runs the main thread's queue because
 * sensor readings and microphone levels arrive there as posted messages. The views are read
 * through MainActivity's static fields, which each start sets again. close tears the activity down
 * after every test unless that test already did so and cleared app.
 */
package com.norbemex.cafesense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the main screen, through MainActivity as the app joins its parts. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
	ActivityController<MainActivity> app;

	MainActivity start() {
		// The sensor must exist before setup: without one the activity shows a toast and finishes,
		// as withoutALightSensorTheAppSaysSoAndCloses checks.
		shadowOf(sm).addSensor(light);
		app = Robolectric.buildActivity(MainActivity.class).setup();
		return app.get();
	}

	@After
	public void close() {
		// Tests that close the activity themselves set app to null so it is not destroyed twice.
		if (app != null)
			app.pause().stop().destroy();
	}

	void light(float lux) {
		shadowOf(sm).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[] { lux }).build());
	}

	/** Runs the main thread until done holds, for two seconds at most. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// 200 rounds of 10 ms make two seconds. Each round runs the messages posted so far, and
		// the last assert fails the test on a timeout.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void startShowsTheGaugesAgainstTheKeptBaseline() {
		MainActivity a = start();
		assertEquals(MainActivity.class.getName(), a.getPackageManager()
				.getLaunchIntentForPackage(a.getPackageName()).getComponent().getClassName());
		// 400 is the baseline before any value has been saved.
		assertEquals(400, a.GOOD_LIGH_POINT);
		assertSame(a.findViewById(R.id.grLight), MainActivity.lightCup);
		assertSame(a.findViewById(R.id.grSound), MainActivity.soundCup);
		assertSame(a.findViewById(R.id.CSGraph), MainActivity.csGraph);
		assertTrue(((ImageView) a.findViewById(R.id.imgBanner)).getDrawable() instanceof AnimationDrawable);
		assertFalse(a.isFinishing());
	}

	@Test
	public void withoutALightSensorTheAppSaysSoAndCloses() {
		app = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("LightSensor Disable", ShadowToast.getTextOfLatestToast());
		assertTrue(app.get().isFinishing());
	}

	@Test
	public void aLightReadingReachesTheCupAndTheFullGauge() throws Exception {
		start();
		light(250.9f);
		CupGraph cup = MainActivity.lightCup;
		// The reading of 250.9 reaches the cup as 250.
		await(() -> cup.nLightNow == 250);
		assertEquals(cup.LIGHT, cup.MODE);
		// 250 against a baseline of 400 is level 2, shown as the third image.
		assertEquals(R.drawable.under_left_03, cup.getLightLevelImage(cup.LightIndicator));
		assertEquals(R.drawable.under_person_02, MainActivity.csGraph.getBackgroundImage());
		// Drawing with real values at the view's own size must not throw.
		cup.draw(new Canvas(Bitmap.createBitmap(cup.getWidth(), cup.getHeight(), Bitmap.Config.ARGB_8888)));
		close();
		app = null;
		// After destroy no sensor listener is left registered.
		assertTrue(shadowOf(sm).getListeners().isEmpty());
	}

	@Test
	public void theMicrophoneLevelReachesTheSoundCup() throws Exception {
		// A square wave of 1000 has an RMS of 1000: 60 dB.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
				for (int i = 0; i < size; i++)
					data[offset + i] = (short) (i % 2 == 0 ? 1000 : -1000);
				return size;
			}
		});
		start();
		CupGraph cup = MainActivity.soundCup;
		await(() -> cup.nSoundNow == 60);
		assertEquals(cup.SOUND, cup.MODE);
		// The tens digit of the sound percent picks the image.
		assertEquals(R.drawable.under_right_04, cup.getSoundLevelImage(cup.SoundPercent / 10));
	}

	@Test
	public void theSettingPopupKeepsANewBaseline() throws Exception {
		MainActivity a = start();
		a.findViewById(R.id.btnSetting).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		// The intent resolves to popUpActivity.
		assertEquals(popUpActivity.class.getName(), a.getPackageManager().resolveActivity(open, 0).activityInfo.name);
		app.pause();
		light(300);
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		// While paused the activity gets no readings, so the cup keeps its initial 0.
		assertEquals(0, MainActivity.lightCup.nLightNow);

		popUpActivity popup = Robolectric.buildActivity(popUpActivity.class, open).setup().get();
		EditText value = popup.findViewById(R.id.edtgoodValue);
		// The popup starts with the current baseline.
		assertEquals("400", value.getText().toString());
		value.setText("");
		popup.findViewById(R.id.btnSave).performClick();
		// An empty value does not close the popup.
		assertFalse(popup.isFinishing());
		value.setText("1200");
		popup.findViewById(R.id.btnSave).performClick();
		assertTrue(popup.isFinishing());
		// The two controllers are not linked, so the popup's result is handed to the main activity
		// by hand.
		shadowOf(a).receiveResult(open, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
		app.resume();
		// The new baseline is saved, not just shown.
		assertEquals(1200, Util.GetLux(a));

		light(600);
		await(() -> MainActivity.lightCup.nLightNow == 600);
		// 600 against 1200 is level 5 and mode 2, the same as GraphRulesTest expects for these
		// numbers.
		assertEquals(5, MainActivity.lightCup.LightIndicator);
		assertEquals(2, MainActivity.csGraph.backcolormode);

		close();
		// A fresh launch reads the saved 1200 back.
		assertEquals(1200, start().GOOD_LIGH_POINT);
	}

	@Test
	public void theBannerRunsWithFocusAndOpensTheMarket() {
		MainActivity a = start();
		ImageView banner = a.findViewById(R.id.imgBanner);
		AnimationDrawable frames = (AnimationDrawable) banner.getDrawable();
		// Window focus starts the banner's frames, and losing focus stops them.
		app.windowFocusChanged(true);
		assertTrue(frames.isRunning());
		app.windowFocusChanged(false);
		assertFalse(frames.isRunning());
		banner.performClick();
		// A click on the banner opens a market search for the publisher.
		assertEquals("market://search?q=pub:Example Studio", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void thePrivacyIconOpensThePrivacyPage() {
		MainActivity a = start();
		a.findViewById(R.id.imgSet).performClick();
		Intent page = shadowOf(a).getNextStartedActivity();
		// The privacy icon opens a web page through ACTION_VIEW.
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("https://files.example/privacy.txt", page.getDataString());
	}

	@Test
	public void startAndStopAreReportedToTheTracker() {
		start();
		app.pause().stop();
		assertEquals("activityStart " + MainActivity.class.getName(), ShadowLog.getLogsForTag("EasyTracker").get(0).msg);
		// Start is logged before stop, one entry for each lifecycle call.
		assertEquals("activityStop " + MainActivity.class.getName(), ShadowLog.getLogsForTag("EasyTracker").get(1).msg);
		app.destroy();
		app = null;
	}
}
