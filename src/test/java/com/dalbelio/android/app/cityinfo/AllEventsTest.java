/*
 * Seeds one place with two showings plus one showing elsewhere, opens AllEvents for that place,
 * and checks the header and each list row's texts. The time zone is pinned to UTC so day, month
 * and hour are fixed, and it is reset after each test.
 */
package com.dalbelio.android.app.cityinfo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import java.util.List;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AllEventsTest {

	@After
	public void resetTimeZone() {
		TimeZone.setDefault(null);
	}

	/**
	 * Reads a row's six text views in a fixed order: day, month, hours, title with location,
	 * category and distance.
	 */
	static List<String> row(View row) {
		int[] ids = {R.id.TextView01, R.id.TextView02, R.id.hrs_nb, R.id.address_ct, R.id.catdescription_ct, R.id.distance_ct};
		String[] texts = new String[ids.length];
		for (int i = 0; i < ids.length; i++)
			texts[i] = ((TextView) row.findViewById(ids[i])).getText().toString();
		return List.of(texts);
	}

	@Test
	public void everyShowingAtThePlaceAsARow() {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		Database db = Seed.open();
		Seed.place(db, 7, 2, "Zeljo", 1, 3);
		Seed.event(db, 40, 7, 5, "Film Night", 1900000000L);
		Seed.event(db, 41, 7, 5, "Jazz", 1900090000L);
		Seed.event(db, 42, 8, 5, "Elsewhere", 1900000000L);
		db.close();

		Intent intent = new Intent().putExtra("EVENT_CAT_ID", "7").putExtra("CATEGORY", "Zeljo");
		AllEvents events = Robolectric.buildActivity(AllEvents.class, intent).setup().get();

		assertEquals("Zeljo", ((TextView) events.findViewById(R.id.header_label)).getText().toString());
		ListView list = events.getListView();
		assertEquals(2, list.getAdapter().getCount());
		// Title and category are upper-cased, and the hour gains a trailing h. The showing at
		// place 8 is left out, and the second showing, 90000 seconds later, falls one day and one
		// hour on.
		assertEquals(List.of("17", "Mar", "17:46h", "FILM NIGHT\nZeljo", "FILM", ""), row(list.getAdapter().getView(0, null, list)));
		assertEquals(List.of("18", "Mar", "18:46h", "JAZZ\nZeljo", "FILM", ""), row(list.getAdapter().getView(1, null, list)));
		for (int i = 0; i < 2; i++)
			assertEquals(View.INVISIBLE, list.getAdapter().getView(i, null, list).findViewById(R.id.sponzored).getVisibility());
	}
}
