/*
 * Runs SplEngine against Robolectric's recorder and checks the first message it posts. The handler
 * runs on the main thread's looper, so await's draining of that queue delivers the reports.
 * firstReport starts an engine, waits for its first message, stops it and checks that its thread
 * has ended. One test feeds a full-scale wave, and the other replaces startRecording with one that
 * throws, so that the error path runs.
 */
package com.norbemex.cafesense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class SplEngineTest {
	List<Message> got = new ArrayList<>();
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// A copy is kept because the original message goes back to the pool after it is
			// handled.
			got.add(Message.obtain(msg));
		}
	};

	Message firstReport() throws InterruptedException {
		got.clear();
		SplEngine engine = new SplEngine(handler, RuntimeEnvironment.getApplication());
		engine.start_engine();
		MainActivityTest.await(() -> !got.isEmpty());
		engine.stop_engine();
		// Whether the loop was interrupted or measure returned early, the thread is gone once
		// stop_engine returns.
		assertFalse(engine.thread.isAlive());
		return got.get(0);
	}

	@Test
	public void silenceHasAFiniteFloorThatAToneRisesAbove() throws Exception {
		Message quiet = firstReport();
		assertEquals(MainActivity.MY_MSG, quiet.what);
		// With no source set, the first report is the 0 dB floor rather than negative infinity.
		assertEquals(0.0, (Double) quiet.obj, 0);

		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
				for (int i = 0; i < size; i++)
					data[offset + i] = (short) (i % 2 == 0 ? Short.MAX_VALUE : -Short.MAX_VALUE);
				return size;
			}
		});
		// A square wave at ±32767 has an RMS of 32767, and 20·log10(32767) is about 90.31.
		assertEquals(90.3, (Double) firstReport().obj, 0.05);
	}

	/** A recorder that could not be set up, as without the microphone permission. */
	@Implements(AudioRecord.class)
	public static class ShadowUnopenedRecord {
		@Implementation
		protected void startRecording() {
			// measure catches this as a RuntimeException, releases the recorder and posts
			// ERROR_MSG without reading.
			throw new IllegalStateException("startRecording() called on an uninitialized AudioRecord.");
		}
	}

	@Test
	@Config(shadows = ShadowUnopenedRecord.class)
	public void aRecorderThatCannotOpenReportsAnError() throws Exception {
		assertEquals(MainActivity.ERROR_MSG, firstReport().what);
	}
}
