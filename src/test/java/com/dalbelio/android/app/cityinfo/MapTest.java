/*
 * Seeds three places and checks that the Map activity shows one category of them as markers. Place
 * 9 is in another category and should stay off the map. The helpers build on each other: press and
 * moveToOwnPosition both call draw first, because markers only get screen positions once the
 * window has been drawn. The test then runs a tap, a long press and the own-position menu item
 * against the same activity, so each step sees the state the previous one left.
 */
package com.dalbelio.android.app.cityinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.OverlayItem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

	@Before
	public void seed() {
		Database db = Seed.open();
		// Seed.place sets latitude to 43.8 + uid / 100, so place 7 lands at 43.87 and place 8 at
		// 43.88, both at longitude 18.42.
		Seed.place(db, 7, 2, "Zeljo", 1, 3);
		Seed.place(db, 8, 2, "Hodzic", 1, 3);
		Seed.place(db, 9, 1, "BBI", 1, 3);
		db.close();
	}

	/** Draws the screen, as the window does, which places the markers and runs the map's scrolling. */
	static void draw(Activity activity) {
		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's current laid-out size, so the drawing matches what the
		// window would show.
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** Presses the centre of the drawn map, where the first marker stands. */
	static void press(Activity activity, MapView mapView, long holdMillis) {
		draw(activity);
		long t = SystemClock.uptimeMillis();
		// The point is the map's centre, moved 5 pixels up.
		float x = mapView.getWidth() / 2f, y = mapView.getHeight() / 2f - 5;
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Idling the main looper between down and up lets delayed tasks due within the hold time
		// run. A hold shorter than the long-press timeout reads as a tap, and a longer one as a
		// long press.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMillis, MotionEvent.ACTION_UP, x, y, 0));
	}

	static List<Integer> markers(List<OverlayItem> items) {
		List<Integer> ids = new ArrayList<Integer>();
		for (OverlayItem item : items)
			ids.add(shadowOf(item.getMarker(0)).getCreatedFromResId());
		return ids;
	}

	/** Picks "move to own position" from the menu and lets the map scroll there. */
	static IGeoPoint moveToOwnPosition(Activity activity, MapView mapView) {
		// Clicks the options menu item whose id is 0.
		shadowOf(activity).clickMenuItem(0);
		// Two seconds of idle lets the scroll animation finish before the centre is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		draw(activity);
		return mapView.getMapCenter();
	}

	@Test
	public void placesOfACategoryAsMarkersThatTapAndLongPressOpen() {
		// OBJECT_ID picks category 2, and LATITUDE and LONGITUDE give the position that
		// own-position and Details use.
		Intent intent = new Intent().putExtra("OBJECT_ID", 2L).putExtra("LATITUDE", 43.85).putExtra("LONGITUDE", 18.41);
		Map map = Robolectric.buildActivity(Map.class, intent).setup().get();

		// Both category 2 places appear in seed order, and place 9 from category 1 does not.
		assertEquals(List.of("Zeljo", "Hodzic"), List.of(map.items.get(0).getTitle(), map.items.get(1).getTitle()));
		assertEquals(List.of(R.drawable.p_m_gastrofood, R.drawable.p_m_gastrofood), markers(map.items));
		// map.item is a separate one-entry list placed at the intent's position. Its E6 latitude
		// divided by 1e6 gives back 43.85.
		assertEquals(1, map.item.size());
		assertEquals(43.85, map.item.get(0).getPoint().getLatitudeE6() / 1e6, 1e-5);

		// A 50 ms hold is a tap, which shows a toast with the first marker's title.
		press(map, map.mapView, 50);
		assertEquals("Zeljo", ShadowToast.getTextOfLatestToast());

		// Holding 100 ms past the long-press timeout makes the press a long press. That opens
		// Details for place 7 and passes the intent's longitude on as LONG.
		press(map, map.mapView, ViewConfiguration.getLongPressTimeout() + 100);
		Intent details = shadowOf(map).getNextStartedActivity();
		assertEquals(Details.class.getName(), details.getComponent().getClassName());
		assertEquals(7, details.getLongExtra("ITEM_ID", 0));
		assertEquals(18.41, details.getDoubleExtra("LONG", 0), 0);

		// The map ends centred on the intent's coordinates, to within 0.001 degrees.
		IGeoPoint center = moveToOwnPosition(map, map.mapView);
		assertEquals(43.85, center.getLatitudeE6() / 1e6, 1e-3);
		assertEquals(18.41, center.getLongitudeE6() / 1e6, 1e-3);
	}
}
