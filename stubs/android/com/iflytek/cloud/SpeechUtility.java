/* Stand-in for the iFlytek speech SDK's SpeechUtility: the stand-in recognizer needs no app id, so this only returns a utility object. */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
	private static SpeechUtility utility;

	public static SpeechUtility createUtility(Context context, String params) {
		if (utility == null) {
			utility = new SpeechUtility();
		}
		return utility;
	}
}
