/*
 * Stand-in for the camera QR scanner activity (com.zxing.activity.CaptureActivity). Instead of the camera it reads
 * the picture file named by the system property "makoarea.scan", decodes its QR code with zxing core (BitmapFactory
 * -> getPixels -> RGBLuminanceSource -> HybridBinarizer -> QRCodeReader) and finishes with RESULT_OK and the text
 * under the extra "result"; no picture or no code: RESULT_CANCELED.
 */
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;

public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = decode(System.getProperty("makoarea.scan"));
		if (text != null) {
			Bundle extras = new Bundle();
			extras.putString("result", text);
			setResult(RESULT_OK, new Intent().putExtras(extras));
		} else {
			setResult(RESULT_CANCELED);
		}
		// Finishes inside onCreate with no camera preview, so the caller gets its result at once
		// instead of after a live scan.
		finish();
	}

	private static String decode(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		Bitmap picture;
		try {
			/* bytes first: BitmapFactory.decodeFile fails under Robolectric's native graphics on JDK 17 */
			byte[] data = Files.readAllBytes(new File(path).toPath());
			picture = BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			return null;
		}
		if (picture == null) {
			return null;
		}
		int w = picture.getWidth();
		int h = picture.getHeight();
		int[] pixels = new int[w * h];
		picture.getPixels(pixels, 0, w, 0, 0, w, h);
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
		try {
			return new QRCodeReader().decode(image, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE))
					.getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
