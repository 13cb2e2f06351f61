package com.ellaza.makoarea.utils;

public class VoiceFormatConvertUtil {
	
	/*
	 * 1. 初始化lame编译器（必须）
	 * iniChannels 输入的声道数
	 * inSampleRate 输入的采样频率
	 * outChannels 输出的声道数
	 * outSampleRate 输出的采样频率
	 * quality 编码质量
	 * 
	 */
	private native void initEncoder(int iniChannels, int inSampleRate, int outChannels, int outSampleRate, int quality);
	
	
	/*
	 * 2. 开始进行转码（必须）
	 * inSourcePaht 输入文件路径
	 * outTargetPath 输出文件路径
	 */
	private native int encodeFile(String inSourcePaht, String outTargetPath);
	
	/*
	 * 3. 退出转码器（必须）
	 */
	private native void destroyEncoder();
	
	static {
		// Runs on first use of the class; if the library is absent, UnsatisfiedLinkError is
		// thrown.
		System.loadLibrary("mp3lame");
	}

}
