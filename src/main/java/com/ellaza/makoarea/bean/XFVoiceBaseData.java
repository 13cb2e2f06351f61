/*
 * Holds VOICE_APPID, the application ID constant.
 */
package com.ellaza.makoarea.bean;

public class XFVoiceBaseData {
    /**
     * 应用程序ID
     */
	public static final String VOICE_APPID="YOUR_XF_APPID";
}
