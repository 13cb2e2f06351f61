/*
 * Records from the microphone on a background thread and encodes each PCM read straight to MP3, so
 * no WAV file is made. start launches the thread and stop only clears the volatile flag; the
 * thread notices at its next loop check, flushes the encoder and releases the recorder.
 */
package com.ellaza.makoarea.voice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 麦克风录音（16kHz 单声道）并直接编码为MP3，保存在 Settings.recordingPath/record.mp3
 */
public class Mp3EncodeClient {

	private static final int SAMPLE_RATE = 16000;
	private volatile boolean recording;

	public void start() {
		// A start while a recording runs returns without starting another thread.
		if (recording) {
			return;
		}
		recording = true;
		new Thread() {
			public void run() {
				record();
			}
		}.start();
	}

	public void stop() {
		recording = false;
	}

	private void record() {
		int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minSize);
		LameEncoder encoder = JNIWavToMp3.newEncoder(SAMPLE_RATE, 1);
		byte[] pcm = new byte[encoder.getPCMBufferSize()];
		byte[] mp3 = new byte[encoder.getMP3BufferSize()];
		try {
			OutputStream out = new FileOutputStream(Settings.recordingPath + "/record.mp3");
			audioRecord.startRecording();
			while (recording) {
				// Reads at most one encoder input slice; zero or negative results, which signal
				// errors, are skipped.
				int n = audioRecord.read(pcm, 0, pcm.length);
				if (n > 0) {
					out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, n, mp3));
				}
			}
			out.write(mp3, 0, encoder.encodeFinish(mp3));
			out.close();
		} catch (IOException e) {
			Log.e("info", "录音失败", e);
		} finally {
			// Reset here too, so an IOException also ends the recording and start can run again.
			recording = false;
			audioRecord.release();
			encoder.close();
		}
	}
}
