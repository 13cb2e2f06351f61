/*
 * Runs as a Robolectric test, so the stub server and the app share one JVM: the server's address
 * is put in a system property before any activity starts, and the main looper is drained by hand
 * so replies from the server's threads get delivered.
 */
package start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: the host's part only. Starts the replacement server on loopback, launches the
 * manifest's launcher activity in Robolectric, follows the activities it starts, then prints the
 * activity on screen with its visible texts and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Port 0 lets the server pick any free port, read back with getPort.
		BackendServer server = new BackendServer(0);
		server.start();
		System.setProperty("makoarea.url", "http://127.0.0.1:" + server.getPort() + "/");
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.ellaza.makoarea");
		Activity activity = null;
		// Each pass builds the started activity through setup (create, start, resume), then takes
		// the next intent it fired; the loop ends when an activity starts nothing, leaving
		// activity as the last one. With no launcher intent, activity stays null and the code
		// below fails.
		while (intent != null) {
			activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			// About two seconds per screen: 100 idle passes of the main looper with 20 ms sleeps
			// between them.
			for (int i = 0; i < 100; i++) { // let the server's replies arrive
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			intent = shadowOf(activity).getNextStartedActivity();
		}
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("On screen: " + activity.getClass().getName() + "\nTexts:" + texts);
		// Sized from the decor view's laid-out width and height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
		server.stop();
	}

	/**
	 * Depth-first in child order; a view that isn't shown hides its whole subtree, and empty texts
	 * are skipped.
	 */
	private static void collectTexts(View view, StringBuilder texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
