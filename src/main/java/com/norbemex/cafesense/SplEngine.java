/*
 * Records the microphone on a worker thread and reports its loudness to the handler. start_engine
 * starts the thread that runs measure, and stop_engine interrupts that thread and waits for it.
 * measure opens the recorder, reads blocks of 0.1 s and turns each one into dB with getLevel, then
 * pauses PERIOD_MS before the next read. The caller and the loop share only the thread field, so
 * stop_engine must come after start_engine.
 */
package com.norbemex.cafesense;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

/**
 * Sound level meter: records the microphone (16-bit PCM, mono) on its own thread and hands the
 * handler each buffer's level in dB as MainActivity.MY_MSG, a few times a second, or
 * MainActivity.ERROR_MSG when the recorder can't be opened.
 */
public class SplEngine {
	static final int SAMPLE_RATE = 8000;
	static final int PERIOD_MS = 250;

	Handler handler;
	Thread thread;

	public SplEngine(Handler handler, Context context) {
		this.handler = handler;
	}

	public void start_engine() {
		thread = new Thread(new Runnable() {
			public void run() {
				measure();
			}
		});
		thread.start();
	}

	public void stop_engine() {
		// The loop sees the interrupt at its next sleep. join then waits until the recorder is
		// stopped and released, so the microphone is free when this returns.
		thread.interrupt();
		try {
			thread.join();
		} catch (InterruptedException e) {
		}
	}

	void measure() {
		// 800 samples at 8000 Hz is one tenth of a second per read.
		short[] buffer = new short[SAMPLE_RATE / 10];
		AudioRecord recorder = null;
		try {
			// The size is in bytes: 800 16-bit samples take 1600, so the recorder can always hold
			// one full read even where the device's minimum is smaller.
			int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT), buffer.length * 2);
			recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
			// Throws IllegalStateException when the recorder could not be set up.
			recorder.startRecording();
		} catch (RuntimeException e) {
			if (recorder != null)
				recorder.release();
			handler.sendEmptyMessage(MainActivity.ERROR_MSG);
			return;
		}
		// stop_engine's interrupt ends the loop: the sleep throws at once if it came during a read.
		while (true) {
			int n = recorder.read(buffer, 0, buffer.length);
			// A count of zero or an error code posts nothing, and this also keeps getLevel from
			// dividing by zero.
			if (n > 0)
				handler.obtainMessage(MainActivity.MY_MSG, getLevel(buffer, n)).sendToTarget();
			// A device's read blocks for the buffer; the pause also keeps an instant one from
			// flooding the main thread.
			try {
				Thread.sleep(PERIOD_MS);
			} catch (InterruptedException e) {
				break;
			}
		}
		// This is reached only after an interrupt. Releasing the recorder frees the microphone for
		// other users.
		recorder.stop();
		recorder.release();
	}

	/** dB of the samples' RMS over one 16-bit step: silence gives 0, full scale about 90. */
	static double getLevel(short[] buffer, int n) {
		double sum = 0;
		for (int i = 0; i < n; i++)
			sum += (double) buffer[i] * buffer[i];
		// Clamping the RMS to at least 1 keeps log10 away from zero. A square wave of ±1000 has an
		// RMS of 1000, which gives 20·3 = 60 dB.
		return 20 * Math.log10(Math.max(Math.sqrt(sum / n), 1));
	}
}
