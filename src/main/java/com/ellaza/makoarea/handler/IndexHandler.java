/*
 * Receives Handler messages and defers each one to the base Handler implementation.
 */
package com.ellaza.makoarea.handler;

import android.os.Handler;
import android.os.Message;

public class IndexHandler extends Handler{

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}
	
}
