/*
 * Brings up the navigator's main activity and the update demo's activity under Robolectric with
 * native graphics on a 360×640 dp screen, after feeding in the settings, storage and connection
 * service a phone would give. show then pumps the main looper for about five seconds and prints
 * every visible non-empty text on the screen, in each showing dialog and in the latest toast. It
 * also paints the screen, with the dialogs centred on it, into one PNG. device must run before the
 * activity is built, since the activity reads this state as it starts.
 */
package com.ralsadex.phonenavi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts each program as a phone would, with the TSP server stand-in of stubs/ on 127.0.0.1 (set up by
 * NaviTestBase), prints what the screen shows and writes it to target/NAME.png. Not a test: run it by name (see
 * README).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start extends NaviTestBase {

	@Test
	public void navigator() throws Exception {
		device();
		// A null intent builds MainActivity with its default launch intent.
		Activity activity = start(null);
		// The phone's GPS reports a fix near a place that the geocoder stand-in knows.
		fix(23.1199, 113.3221);
		show(activity, "navigator");
	}

	@Test
	public void updateDemo() throws Exception {
		device();
		show(Robolectric.buildActivity(com.solvefen.demo.MainActivity.class).setup().get(), "update-demo");
	}

	/**
	 * What the phone and its system supply beyond NaviTestBase's server settings, SN, friend id and location:
	 * the user's frid, an SD card with room, the connection service.
	 */
	private void device() {
		setting("tsp_user_frid", "10086");
		// Registers 1<<20 blocks in all for the external storage directory, with 1<<19 of them
		// free and available.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		connectionService();
	}

	/** Lets the start-up work finish, prints the texts on screen, in dialogs and toasts, writes the PNG. */
	private static void show(Activity activity, String name) throws Exception {
		// Fifty rounds of a 100 ms sleep and a main-looper idle, about five seconds in all, so
		// background threads can post their results and the looper then runs them.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		System.out.println("== " + name + ": screen");
		print(screen);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				View window = dialog.getWindow().getDecorView();
				System.out.println("== dialog");
				print(window);
				canvas.save();
				// Integer division centres the dialog window on the screen bitmap; save and
				// restore keep this shift from reaching later drawing.
				canvas.translate((screen.getWidth() - window.getWidth()) / 2, (screen.getHeight() - window.getHeight()) / 2);
				window.draw(canvas);
				canvas.restore();
			}
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
		}
		File png = new File("target/" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== picture: " + png.getAbsolutePath());
	}

	private static void print(View view) {
		// An invisible or gone view is skipped together with its whole subtree; the walk is
		// depth-first in child order.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
