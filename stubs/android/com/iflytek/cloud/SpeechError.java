/* Stand-in for the iFlytek speech SDK's SpeechError: a recognition error (the stand-in recognizer reports none). */
package com.iflytek.cloud;

public class SpeechError extends Exception {
	public SpeechError(String description) {
		super(description);
	}
}
