/*
 * Opens MapEvents with different intents over seeded places and showings. It checks the markers,
 * the toast on tap, the AllEvents screen started on long press, and centring on the position from
 * the intent. Places 7 and 9 are in categories 2 and 1; the showings at 7 are in category 5 and
 * the one at 9 in category 6.
 */
package com.dalbelio.android.app.cityinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewConfiguration;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.api.IGeoPoint;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapEventsTest {

	@Before
	public void seed() {
		// One showing is two days old and two started ten minutes ago, so queries that drop past
		// showings keep only the newer two.
		long now = System.currentTimeMillis() / 1000;
		Database db = Seed.open();
		Seed.place(db, 7, 2, "Zeljo", 1, 3);
		Seed.place(db, 9, 1, "BBI", 1, 3);
		Seed.event(db, 40, 7, 5, "Old Film", now - 2 * 86400);
		Seed.event(db, 41, 7, 5, "New Film", now - 600);
		Seed.event(db, 42, 9, 6, "Concert", now - 600);
		db.close();
	}

	static MapEvents open(Intent intent) {
		// Every map gets the same own position, which the centring check later compares against.
		return Robolectric.buildActivity(MapEvents.class, intent.putExtra("LATITUDE", 43.85).putExtra("LONGITUDE", 18.41)).setup().get();
	}

	@Test
	public void showingsOfAPlaceAsMarkersThatTapAndLongPressOpen() {
		MapEvents map = open(new Intent().putExtra("FWHICH", "forLocationId").putExtra("EVENT_CAT_ID", "7"));

		// Past showings too, one marker each, at the place and in its category's colour.
		assertEquals(2, map.items.size());
		// A marker's title is the place title, and its description is the showing's category.
		assertEquals("Zeljo", map.items.get(1).mTitle);
		assertEquals("Film", map.items.get(1).mDescription);
		assertEquals(List.of(R.drawable.p_m_gastrofood, R.drawable.p_m_gastrofood), MapTest.markers(map.items));
		assertEquals(1, map.item.size());

		// A 50 ms press counts as a tap and toasts the title; a press past the long-press timeout
		// opens AllEvents for the place, passing its uid as text.
		MapTest.press(map, map.mapView, 50);
		assertEquals("Zeljo", ShadowToast.getTextOfLatestToast());

		MapTest.press(map, map.mapView, ViewConfiguration.getLongPressTimeout() + 100);
		Intent events = shadowOf(map).getNextStartedActivity();
		assertEquals(AllEvents.class.getName(), events.getComponent().getClassName());
		assertEquals("7", events.getStringExtra("EVENT_CAT_ID"));
		assertEquals("Zeljo", events.getStringExtra("CATEGORY"));

		IGeoPoint center = MapTest.moveToOwnPosition(map, map.mapView);
		// getLatitudeE6 is in millionths of a degree, so dividing by 1e6 gives degrees, compared
		// within 0.001.
		assertEquals(43.85, center.getLatitudeE6() / 1e6, 1e-3);
	}

	@Test
	public void nearestShowingsOrOneCategory() {
		// The two-day-old showing is left out, giving one marker per recent showing, coloured by
		// its place's category.
		MapEvents nearest = open(new Intent().putExtra("FRONT", true).putExtra("FWHICH", "NearestEvents"));
		assertEquals(List.of(R.drawable.p_m_gastrofood, R.drawable.p_m_shopping), MapTest.markers(nearest.items));

		// Category 6 within seven days finds only the concert at BBI.
		MapEvents category = open(new Intent().putExtra("FWHICH", "category").putExtra("EVENT_CAT_ID", "6").putExtra("RANGE", 7));
		assertEquals(1, category.items.size());
		assertEquals("BBI", category.items.get(0).mTitle);

		// No branch queries for one object, so the map opens without markers.
		assertEquals(0, open(new Intent().putExtra("PEROBJECT", true)).items.size());
	}
}
