/*
 * Converts a WAV file to MP3 in one blocking call: it reads the whole file into memory, walks the
 * RIFF chunks to find the format and the sample data, and feeds the samples to a LAME encoder in
 * slices. newEncoder is shared with Mp3EncodeClient, so both produce MP3 at the same bitrate and
 * quality.
 */
package com.ellaza.makoarea.voice;

import android.util.Log;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

/**
 * WAV 转 MP3（LAME 编码，使用纯Java的 jump3r）。转换完成后才返回。
 */
public class JNIWavToMp3 {

	public JNIWavToMp3() {
	}

	public void convertmp3(String wav, String mp3) {
		try {
			byte[] bytes = readAll(wav);
			// 从 fmt 块读取声道数和采样率，找到 data 块
			int channels = 1, sampleRate = 16000, pos = 12, dataStart = 44, dataLength = 0;
			while (pos + 8 <= bytes.length) {
				String id = new String(bytes, pos, 4, "US-ASCII");
				int size = readInt(bytes, pos + 4);
				if (id.equals("fmt ")) {
					// Channels are the little-endian short at offset 10 of the fmt chunk; the
					// sample rate is the int at offset 12.
					channels = (bytes[pos + 10] & 0xff) | ((bytes[pos + 11] & 0xff) << 8);
					sampleRate = readInt(bytes, pos + 12);
				} else if (id.equals("data")) {
					dataStart = pos + 8;
					// Clamped so a declared data size larger than the file never reads past its
					// end.
					dataLength = Math.min(size, bytes.length - dataStart);
					break;
				}
				pos += 8 + size;
			}
			LameEncoder encoder = newEncoder(sampleRate, channels);
			OutputStream out = new FileOutputStream(mp3);
			byte[] buffer = new byte[encoder.getMP3BufferSize()];
			int step = encoder.getPCMBufferSize();
			// Encodes at most step bytes per call; with dataLength 10000 and a step of 4608 the
			// slices are 4608, 4608 and 784.
			for (int off = 0; off < dataLength; off += step) {
				int n = encoder.encodeBuffer(bytes, dataStart + off,
						Math.min(step, dataLength - off), buffer);
				out.write(buffer, 0, n);
			}
			// encodeFinish flushes the frames the encoder still holds.
			out.write(buffer, 0, encoder.encodeFinish(buffer));
			encoder.close();
			out.close();
		} catch (IOException e) {
			Log.e("info", "wav转mp3失败", e);
		}
	}

	/**
	 * 16位有符号小端PCM的MP3编码器（32kbps，质量中等）
	 */
	static LameEncoder newEncoder(int sampleRate, int channels) {
		// 16-bit signed little-endian samples: signed is true, bigEndian is false.
		AudioFormat format = new AudioFormat(sampleRate, 16, channels, true, false);
		return new LameEncoder(format, 32, channels == 1 ? LameEncoder.CHANNEL_MODE_MONO
				: LameEncoder.CHANNEL_MODE_JOINT_STEREO, LameEncoder.QUALITY_MIDDLE, false);
	}

	private static byte[] readAll(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		in.close();
		return bos.toByteArray();
	}

	private static int readInt(byte[] b, int i) {
		return (b[i] & 0xff) | ((b[i + 1] & 0xff) << 8) | ((b[i + 2] & 0xff) << 16)
				| ((b[i + 3] & 0xff) << 24);
	}
}
