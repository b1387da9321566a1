/*
 * Seeds two places in category 2 and one event at place 7 in category 5. The tests then check
 * search started by the button, by intent extras and by typing, the switch between English and
 * Croatian rows, and which details screen a tapped row opens. Each test builds its own activity on
 * the same seeded data.
 */
package com.dalbelio.android.app.cityinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchCityTest {

	/**
	 * Start time in epoch seconds, shared by the seeded event showing and the ITEM_TIME check.
	 */
	static final long START = 1900000000L;

	@Before
	public void seed() {
		Database db = Seed.open();
		Seed.place(db, 7, 2, "Sarajevo Grill", 1, 3);
		Seed.place(db, 8, 2, "Zeljo", 1, 3);
		Seed.event(db, 40, 7, 5, "Sarajevo Film Night", START);
		db.close();
	}

	@After
	public void resetLocale() {
		// Puts the default locale back so a Croatian locale set in one test does not leak into
		// later tests.
		Locale.setDefault(Locale.US);
	}

	static List<String> rows(ListAdapter adapter) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Cursor c = (Cursor) adapter.getItem(i);
			// Each row becomes "title|category", read by column name from the adapter's cursor.
			rows.add(c.getString(c.getColumnIndex("title")) + "|" + c.getString(c.getColumnIndex("category")));
		}
		return rows;
	}

	static void clickSearch(SearchCity search) {
		ViewGroup bar = (ViewGroup) search.findViewById(R.id.searchText).getParent();
		// The search button is the second child of the search field's parent layout.
		bar.getChildAt(1).performClick();
	}

	@Test
	public void searchButtonListsPlacesAndEventsInTheCurrentLanguage() {
		SearchCity search = Robolectric.buildActivity(SearchCity.class).setup().get();
		EditText text = (EditText) search.findViewById(R.id.searchText);

		text.setText("ra");
		clickSearch(search);
		// "ra" matches both Sarajevo titles but not Zeljo, and the event comes before the place.
		assertEquals(List.of("Sarajevo Film Night|Film", "Sarajevo Grill|Food"), rows(search.getListAdapter()));

		// One character: the button leaves the list as it was.
		text.setText("Z");
		ListAdapter before = search.getListAdapter();
		clickSearch(search);
		// assertSame shows no new adapter was set.
		assertSame(before, search.getListAdapter());

		// The locale has to be set before the activity is built, so that it reads the "hr" rows.
		// Those rows give "HR " titles and the categories Kino and Hrana.
		Locale.setDefault(new Locale("hr"));
		SearchCity croatian = Robolectric.buildActivity(SearchCity.class).setup().get();
		((EditText) croatian.findViewById(R.id.searchText)).setText("HR Sa");
		clickSearch(croatian);
		assertEquals(List.of("HR Sarajevo Film Night|Kino", "HR Sarajevo Grill|Hrana"), rows(croatian.getListAdapter()));
	}

	@Test
	public void searchTermFromTheMenuAndPastedTextSearch() {
		// FROM_MENU with SEARCH_TERM fills the field and runs the search as the activity starts.
		Intent intent = new Intent().putExtra("FROM_MENU", 1).putExtra("SEARCH_TERM", "Zel");
		SearchCity search = Robolectric.buildActivity(SearchCity.class, intent).setup().get();
		EditText text = (EditText) search.findViewById(R.id.searchText);
		assertEquals("Zel", text.getText().toString());
		assertEquals(List.of("Zeljo|Food"), rows(search.getListAdapter()));

		// Typing alone runs the search, and "Film" matches only the event title.
		text.setText("Film");
		assertEquals(List.of("Sarajevo Film Night|Film"), rows(search.getListAdapter()));

		// Fewer than three characters clear the list.
		text.setText("Fi");
		assertEquals(0, search.getListAdapter().getCount());
	}

	@Test
	public void tappingARowOpensPlaceOrEventDetails() {
		Intent intent = new Intent().putExtra("FROM_MENU", 1).putExtra("SEARCH_TERM", "Sarajevo");
		SearchCity search = Robolectric.buildActivity(SearchCity.class, intent).setup().get();
		ListView list = search.getListView();

		// Row 0 is the event, so it opens DetailsEvents with event id 40, category 5 and the START
		// time. It also passes the activity's own latitude on as LAT.
		list.performItemClick(null, 0, 0);
		Intent event = shadowOf(search).getNextStartedActivity();
		assertEquals(DetailsEvents.class.getName(), event.getComponent().getClassName());
		assertEquals(40, event.getLongExtra("ITEM_ID", 0));
		assertEquals(5, event.getLongExtra("ITEM_CID", 0));
		assertEquals(START, event.getLongExtra("ITEM_TIME", 0));
		assertEquals(search.mLocationLat, event.getDoubleExtra("LAT", 0), 0);

		// Row 1 is Sarajevo Grill, place 7, which opens Details.
		list.performItemClick(null, 1, 1);
		Intent place = shadowOf(search).getNextStartedActivity();
		assertEquals(Details.class.getName(), place.getComponent().getClassName());
		assertEquals(7, place.getLongExtra("ITEM_ID", 0));
		assertEquals(search.mLocationLong, place.getDoubleExtra("LONG", 0), 0);
	}
}
