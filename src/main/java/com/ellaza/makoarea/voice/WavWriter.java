/*
 * Turns a raw 16-bit mono PCM file into a WAV file in place by reading all of it, writing a
 * 44-byte header at the start and writing the samples after it.
 */
package com.ellaza.makoarea.voice;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 给录音的PCM文件（16位单声道）加上44字节的WAV头，原文件变为WAV文件
 */
public class WavWriter {

	private RandomAccessFile file;
	private int sampleRate;

	public WavWriter(File pcmFile, int sampleRate) throws IOException {
		this.file = new RandomAccessFile(pcmFile, "rw");
		this.sampleRate = sampleRate;
	}

	/**
	 * 把WAV头写在PCM数据之前
	 */
	public void writeHeader() throws IOException {
		// Call once only: a second call would treat the existing header as samples.
		byte[] pcm = new byte[(int) file.length()];
		file.seek(0);
		file.readFully(pcm);
		int byteRate = sampleRate * 2;
		file.seek(0);
		file.writeBytes("RIFF");
		// The RIFF size is the file length minus 8: 36 header bytes plus the data, so 32000 data
		// bytes give 32036.
		writeInt(36 + pcm.length);
		file.writeBytes("WAVE");
		file.writeBytes("fmt ");
		writeInt(16); // fmt 块大小
		writeShort(1); // PCM
		writeShort(1); // 单声道
		writeInt(sampleRate);
		writeInt(byteRate);
		writeShort(2); // 每个采样的字节数
		writeShort(16); // 位深
		file.writeBytes("data");
		writeInt(pcm.length);
		file.write(pcm);
	}

	public void close() throws IOException {
		file.close();
	}

	// WAV 使用小端字节序
	private void writeInt(int v) throws IOException {
		file.write(new byte[] { (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24) });
	}

	private void writeShort(int v) throws IOException {
		file.write(new byte[] { (byte) v, (byte) (v >> 8) });
	}
}
