/*
 * Finds the activity that answers a MAIN/LAUNCHER intent in the app's own package and builds it
 * through setup. It then sizes the window to the display, draws it into a bitmap using native
 * graphics and writes the bitmap out as a PNG.
 */
package com.dalbelio.android.app.cityinfo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does, with Robolectric as its host, and saves a picture of the
 * first screen to target/launcher.png. Run it with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The first match is taken, and get(0) throws if no activity is declared as a launcher.
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo;
		// asSubclass fails unless the named class extends Activity.
		Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), launcher).setup().get();

		View screen = activity.getWindow().getDecorView();
		int width = activity.getResources().getDisplayMetrics().widthPixels, height = activity.getResources().getDisplayMetrics().heightPixels;
		// Measuring and laying out exactly at display size makes sure the decor view has that size
		// before it is drawn.
		screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, width, height);
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The path is relative to the working directory, and try-with-resources closes the file
		// even if compress throws.
		try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
			// PNG is lossless, so the quality value of 100 has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + info.name + "; its screen is in target/launcher.png");
	}
}
