package com.ellaza.makoarea.voice;

import android.os.Environment;

/**
 * 录音设置
 */
public class Settings {
	// 录音文件所在目录（讯飞听写的音频也保存在这里）
	public static String recordingPath = Environment.getExternalStorageDirectory() + "/iflytek";
}
