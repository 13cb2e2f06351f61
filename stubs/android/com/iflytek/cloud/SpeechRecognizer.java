/*
 * Stand-in for the iFlytek speech SDK's SpeechRecognizer (dictation). startListening records 16 kHz mono 16-bit PCM
 * from the microphone on a background thread (nothing if AudioRecord can't start), calls onBeginOfSpeech and reports
 * the volume (0-30). stopListening writes the PCM to the "asr_audio_path" parameter, then calls onEndOfSpeech and
 * onResult once per word of the system property "makoarea.speech" (split on spaces), numbered by "sn" from 1 as the
 * SDK's partial results are, isLast=true on the last (one empty result when unset).
 * All callbacks come on the main thread.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
	private static final int RATE = 16000;
	private final Map<String, String> params = new HashMap<String, String>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private RecognizerListener listener;
	private ByteArrayOutputStream pcm;
	private Thread recorder;
	private volatile boolean listening;

	/**
	 * initListener is ignored and onInit is never called, while the iFlytek SDK reports through it
	 * when the recognizer is ready.
	 */
	public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
		return new SpeechRecognizer();
	}

	/**
	 * Only asr_audio_path is read back here; every other key, such as the language or
	 * end-of-speech timeout the SDK honours, is only stored.
	 */
	public boolean setParameter(String key, String value) {
		params.put(key, value);
		return true;
	}

	public int startListening(final RecognizerListener l) {
		listener = l;
		pcm = new ByteArrayOutputStream();
		listening = true;
		main.post(new Runnable() {
			@Override
			public void run() {
				l.onBeginOfSpeech();
			}
		});
		AudioRecord record = null;
		try {
			int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT), RATE / 5);
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, size);
			record.startRecording();
			if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
				throw new IllegalStateException("not recording");
			}
		} catch (RuntimeException e) {
			if (record != null) {
				record.release();
			}
			// A microphone that won't start still gives 0 with no onError, after onBeginOfSpeech
			// has already been posted; the iFlytek SDK reports such a failure as an error.
			return 0;
		}
		recorder = new RecordThread(record, l, pcm);
		recorder.start();
		return 0;
	}

	public void stopListening() {
		if (listener == null) {
			return;
		}
		final RecognizerListener l = listener;
		listener = null;
		listening = false;
		if (recorder != null) {
			try {
				recorder.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			recorder = null;
		}
		writePcm();
		final String[] results = resultJson();
		main.post(new Runnable() {
			@Override
			public void run() {
				l.onEndOfSpeech();
				for (int i = 0; i < results.length; i++) {
					l.onResult(new RecognizerResult(results[i]), i == results.length - 1);
				}
			}
		});
	}

	private void writePcm() {
		String path = params.get("asr_audio_path");
		if (path == null) {
			return;
		}
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			pcm.writeTo(out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static String[] resultJson() {
		String words = System.getProperty("makoarea.speech", "").trim();
		String[] split = words.isEmpty() ? new String[] { null } : words.split("\\s+");
		String[] results = new String[split.length];
		try {
			for (int i = 0; i < split.length; i++) {
				JSONArray ws = new JSONArray();
				if (split[i] != null) {
					ws.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", split[i]))));
				}
				results[i] = new JSONObject().put("sn", i + 1).put("ls", i == split.length - 1).put("ws", ws).toString();
			}
			return results;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/* Reads the microphone at no more than real time and reports the volume of each chunk. */
	private class RecordThread extends Thread {
		private final AudioRecord record;
		private final RecognizerListener l;
		private final ByteArrayOutputStream out;

		RecordThread(AudioRecord record, RecognizerListener l, ByteArrayOutputStream out) {
			this.record = record;
			this.l = l;
			this.out = out;
		}

		@Override
		public void run() {
			short[] buf = new short[RATE / 10];
			long start = System.currentTimeMillis();
			long samples = 0;
			// Recording goes on until stopListening, with no end-of-speech detection closing the
			// session as the iFlytek SDK does.
			while (listening) {
				int n = record.read(buf, 0, buf.length);
				if (n <= 0) {
					break;
				}
				final byte[] bytes = new byte[n * 2];
				double sum = 0;
				for (int i = 0; i < n; i++) {
					bytes[2 * i] = (byte) buf[i];
					bytes[2 * i + 1] = (byte) (buf[i] >> 8);
					sum += buf[i] * buf[i];
				}
				out.write(bytes, 0, bytes.length);
				double rms = Math.sqrt(sum / n);
				final int volume = rms < 1 ? 0 : (int) Math.min(30, 20 * Math.log10(rms) / 3);
				main.post(new Runnable() {
					@Override
					public void run() {
						l.onVolumeChanged(volume, bytes);
					}
				});
				samples += n;
				long ahead = samples * 1000 / RATE - (System.currentTimeMillis() - start);
				if (ahead > 0) {
					try {
						Thread.sleep(ahead);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
			record.stop();
			record.release();
		}
	}
}
