/*
 * Holds a Context from its constructor and offers a static uploadFile method.
 */
package com.ellaza.makoarea.utils;

import android.content.Context;

public class QiniuUtil {
	private Context context;
	public QiniuUtil(Context context){
		this.context=context;
	}

	public static final void uploadFile() {
	}

}
