/*
 * Checks the list rows LazyAdapter builds from place maps: title and address text, category,
 * distance, the star image for ratings 0 to 5, and the sponsored badge with its Croatian variant.
 * It also checks the distance helper. Each adapter holds one row with an origin of 43.0, 18.0, and
 * the default locale is set back to US after every test.
 */
package com.dalbelio.android.app.cityinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LazyAdapterTest {

	@After
	public void resetLocale() {
		Locale.setDefault(Locale.US);
	}

	/**
	 * Builds one place row with the keys the adapter reads: pack becomes package and rating
	 * becomes pbrating, both as text, and the thumbnail url is fixed.
	 */
	static HashMap<String, String> place(String title, String pack, String rating) {
		HashMap<String, String> row = new HashMap<String, String>();
		row.put("title", title);
		row.put("address", "Ferhadija 1");
		row.put("category", "Food");
		row.put("distance", "1.4 km");
		row.put("package", pack);
		row.put("pbrating", rating);
		row.put("thumb", "http://127.0.0.1:1/none.png");
		return row;
	}

	static LazyAdapter adapter(Activity activity, HashMap<String, String> row) {
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		rows.add(row);
		return new LazyAdapter(activity, rows, 43.0, 18.0, R.layout.list_row);
	}

	static ImageView image(View row, int id) {
		return (ImageView) row.findViewById(id);
	}

	@Test
	public void rowShowsPlaceStarsAndSponsoredBadge() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Package 3 is expected to show the sponsored badge; the title is upper-cased with &quot;
		// decoded and set above the address.
		View row = adapter(activity, place("Bar &quot;Zeljo&quot;", "3", "4")).getView(0, null, null);

		assertEquals("BAR \"ZELJO\"\nFerhadija 1", ((TextView) row.findViewById(R.id.address_ct)).getText().toString());
		assertEquals("FOOD", ((TextView) row.findViewById(R.id.catdescription_ct)).getText().toString());
		assertEquals("1.4 km", ((TextView) row.findViewById(R.id.distance_ct)).getText().toString());
		assertEquals(R.drawable.quatro_stars, shadowOf(image(row, R.id.rating_ct).getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, image(row, R.id.sponzored).getVisibility());
		assertEquals(R.drawable.sponsored, shadowOf(image(row, R.id.sponzored).getDrawable()).getCreatedFromResId());
		// Place rows hide the hours field that event rows fill.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.hrs_nb).getVisibility());

		int[] stars = {R.drawable.uno_stars, R.drawable.dos_stars, R.drawable.tres_stars, R.drawable.quatro_stars, R.drawable.sinco_stars};
		// Ratings 1 to 5 select one star drawable each, in order, and package 1 leaves the badge
		// invisible; rating 0 sets no drawable at all.
		for (int rating = 1; rating <= 5; rating++) {
			View rated = adapter(activity, place("A", "1", String.valueOf(rating))).getView(0, null, null);
			assertEquals(stars[rating - 1], shadowOf(image(rated, R.id.rating_ct).getDrawable()).getCreatedFromResId());
			assertEquals(View.INVISIBLE, image(rated, R.id.sponzored).getVisibility());
		}
		assertNull(image(adapter(activity, place("A", "1", "0")).getView(0, null, null), R.id.rating_ct).getDrawable());

		// In Croatian the sponsored badge is the Croatian one.
		Locale.setDefault(new Locale("hr"));
		// Under the hr default locale the badge switches to the Croatian drawable; resetLocale
		// restores the locale afterwards.
		View croatian = adapter(activity, place("A", "3", "0")).getView(0, null, null);
		assertEquals(R.drawable.sponzorirano, shadowOf(image(croatian, R.id.sponzored).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void distanceIsFlatEarthKilometres() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// From 43.0, 18.0 to 43.01, 18.01 the expected text is 1.4, then the platform line
		// separator from %n, then km.
		assertEquals(String.format("1.4%n km"), adapter(activity, place("A", "1", "0")).getDistance("43.01", "18.01"));
	}
}
