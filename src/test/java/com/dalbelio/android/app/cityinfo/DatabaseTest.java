/*
 * Drives Database through its add, update and delete methods and checks what each query returns
 * afterwards, on a database opened by Seed before every test. Tests cover place rows with their
 * localized, image and favourite parts, event rows and their times, gallery rows, category and
 * recommendation lists, and the time windows of the showing queries. The favourites test also
 * opens the Map activity to see the same data as markers.
 */
package com.dalbelio.android.app.cityinfo;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	Database db;

	@Before
	public void open() {
		db = Seed.open();
	}

	/** The values of one column, row by row; the cursor is closed. */
	static List<String> column(Cursor c, String name) {
		List<String> values = new ArrayList<String>();
		// Like the activities, the loop reads the current row before moveToNext, so it expects the
		// cursor on its first row; an empty cursor gives an empty list.
		if (c.getCount() > 0)
			do values.add(c.getString(c.getColumnIndexOrThrow(name)));
			while (c.moveToNext());
		c.close();
		return values;
	}

	static long at(int daysAhead, int hour) {
		// Local time on the day daysAhead from today at hour:00:00, in epoch seconds, so at(1, 12)
		// is tomorrow noon; the milliseconds left from now are dropped by the division.
		Calendar day = new GregorianCalendar();
		day.add(Calendar.DATE, daysAhead);
		day.set(Calendar.HOUR_OF_DAY, hour);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		return day.getTimeInMillis() / 1000;
	}

	@Test
	public void placeWritesUpdatesAndDeletesAreSeenByTheQueries() {
		// The place has an English title and an hr one prefixed with HR, as the loop expects;
		// making it a favourite is why getColFav reads 1 later.
		Seed.place(db, 7, 2, "Zeljo", 1, 3);
		db.updateLocationIsFavorite(7);
		for (String language : new String[] {"en", "hr"}) {
			String title = language.equals("en") ? "Zeljo" : "HR Zeljo";
			assertEquals(List.of(title), column(db.getGastro(language, 2), "title"));
			assertEquals(List.of(title), column(db.getGastroDetails(language, 7), "title"));
			assertEquals(List.of(title), column(db.getSearch(language, "elj"), "title"));
		}
		assertEquals(List.of("http://127.0.0.1:1/7.png"), column(db.getGastroDetails("en", 7), "thumb"));

		// updateLocation rewrites the base row: the address, city and email show in details, but
		// the title Zeljo 2 shows only through getLocations, because the language queries take the
		// title from the localized row.
		db.updateLocation("Titova 2", 2, "Mostar", 0f, "new@example.org", "", 0, 43.3, 17.8, 3, 5f, 5f, 0, "Grill", "+387 36", "Zeljo 2", 7, "", 0, "");
		// Only the en localized row changes, so the hr title stays HR Zeljo.
		db.updateLocalizedLocation("Food", "short", "Changed", "", "en", "Grill", "", "Zeljo Two", 7);
		db.updateLocationImage("http://127.0.0.1:1/new.png", 7);
		Database.FoodCursorDetails details = db.getGastroDetails("en", 7);
		assertEquals(List.of("Zeljo Two", "Titova 2", "Mostar", "new@example.org", "Changed", "http://127.0.0.1:1/new.png", "1"),
				List.of(details.getColTitle(), details.getColAddress(), details.getColCity(), details.getColEmail(), details.getColFullDescription(), details.getColThumb(), details.getColFav()));
		details.close();
		assertEquals(List.of("HR Zeljo"), column(db.getGastro("hr", 2), "title"));
		assertEquals(List.of("Zeljo 2"), column(db.getLocations(Database.LocationCursor.SortBy._id), "title"));

		// Each delete removes one part of the place: without its image row it drops out of
		// getGastro, without its localized row out of getSearch, and without the base row out of
		// getLocations.
		db.deleteFromLocationImage(7);
		assertEquals(0, db.getGastro("en", 2).getCount());
		db.deleteFromLocalizedLocation(7);
		assertEquals(0, db.getSearch("en", "Zeljo").getCount());
		db.deleteFromLocation(7);
		assertEquals(0, db.getLocations(Database.LocationCursor.SortBy._id).getCount());
	}

	@Test
	public void eventWritesUpdatesAndDeletesAreSeenByTheQueries() {
		Seed.place(db, 7, 2, "Zeljo", 1, 3);
		Seed.event(db, 40, 7, 5, "Film Night", 1900000000L);
		// getEventDetails matches eid, category id and start together; the title follows the
		// language, and loctitle is the place's title.
		assertEquals(List.of("Film Night"), column(db.getEventDetails("en", 40, 5, 1900000000L), "title"));
		assertEquals(List.of("HR Film Night"), column(db.getEventDetails("hr", 40, 5, 1900000000L), "title"));
		assertEquals(List.of("Zeljo"), column(db.getEventDetails("en", 40, 5, 1900000000L), "loctitle"));
		assertEquals(List.of("1900000000"), column(db.getAllEventsByLocationId(7, "en", 0), "start"));

		// After the start moves, the old start finds nothing, while the localized update and new
		// image show under the new start.
		db.updateEventTime("1900003600", 40);
		db.updateLocalizedEvent("Film", "Changed", 40, "", "en", "Late Film", 5);
		db.updateEventImage("http://127.0.0.1:1/late.png", 40);
		assertEquals(0, db.getEventDetails("en", 40, 5, 1900000000L).getCount());
		Database.FoodCursorDetails details = db.getEventDetails("en", 40, 5, 1900003600L);
		assertEquals(List.of("Late Film", "http://127.0.0.1:1/late.png"), List.of(details.getColTitle(), details.getColThumb()));
		details.close();

		// The eighth argument of updateEvent ties the event to a place uid: pointing it at 9 takes
		// it out of place 7's showings, and setting it back to 7 returns it.
		db.updateEvent("Film", 0f, 40, "", "1900003600", "", "Late Film", 9, "", "", 5);
		assertEquals(0, db.getAllEventsByLocationId(7, "en", 0).getCount());
		db.updateEvent("Film", 0f, 40, "", "1900003600", "", "Late Film", 7, "", "", 5);
		assertEquals(List.of("1900003600"), column(db.getAllEventsByLocationId(7, "en", 0), "start"));

		// Without its image row the showing leaves getAllEventsByLocationId, even though its time,
		// localized and base rows still exist.
		db.deleteFromEventImage(40);
		assertEquals(0, db.getAllEventsByLocationId(7, "en", 0).getCount());
		db.deleteFromEventTime(40);
		db.deleteFromLocalizedEvent(40);
		db.deleteFromEvent(40);
		assertEquals(0, db.getSearch("en", "Film").getCount());
		assertEquals(0, db.getEvents(Database.EventCursor.SortBy._id).getCount());
	}

	@Test
	public void galleryRowsByUid() {
		// Gallery rows are kept per uid and come back in the order added; updateGalleryImage sets
		// the url of every row of that uid, and deleteFromGalleryImage clears only that uid.
		db.addGalleryImage(7, "http://127.0.0.1:1/a.png");
		db.addGalleryImage(7, "http://127.0.0.1:1/b.png");
		db.addGalleryImage(8, "http://127.0.0.1:1/c.png");
		assertEquals(List.of("http://127.0.0.1:1/a.png", "http://127.0.0.1:1/b.png"), column(db.getGalleryImagesById(7), "url"));

		db.updateGalleryImage(7, "http://127.0.0.1:1/d.png");
		assertEquals(List.of("http://127.0.0.1:1/d.png", "http://127.0.0.1:1/d.png"), column(db.getGalleryImagesById(7), "url"));

		db.deleteFromGalleryImage(7);
		assertEquals(0, db.getGalleryImagesById(7).getCount());
		assertEquals(1, db.getGalleryImagesById(8).getCount());
	}

	@Test
	public void favouritesOnAndOff() {
		Seed.place(db, 7, 2, "Zeljo", 3, 3);
		Seed.place(db, 8, 1, "BBI", 1, 3);
		// With both places favourites, both favourite queries put BBI, category 1, before Zeljo,
		// category 2.
		db.updateLocationIsFavorite(7);
		db.updateLocationIsFavorite(8);
		assertEquals(List.of("BBI", "Zeljo"), column(db.getFavLocations("en"), "title"));
		assertEquals(List.of("1", "2"), column(db.getFavLocationsMap("en"), "cid"));
		// Map here is the app's map activity in this package, not java.util.Map; opened with
		// OBJECT_ID 5000 it shows the favourites as markers, shopping for category 1 and
		// gastrofood for category 2.
		Map map = Robolectric.buildActivity(Map.class, new Intent().putExtra("OBJECT_ID", 5000L)).setup().get();
		assertEquals(List.of(R.drawable.p_m_shopping, R.drawable.p_m_gastrofood), MapTest.markers(map.items));

		// Turning one favourite off removes it from both favourite queries.
		db.updateLocationIsFavoriteOff(8);
		assertEquals(List.of("Zeljo"), column(db.getFavLocations("en"), "title"));
		assertEquals(List.of("Zeljo"), column(db.getFavLocationsMap("en"), "title"));

		// With no favourites left the map opens without places.
		db.updateLocationIsFavoriteOff(7);
		assertEquals(0, Robolectric.buildActivity(Map.class, new Intent().putExtra("OBJECT_ID", 5000L)).setup().get().items.size());
	}

	@Test
	public void listsOfCategoriesPlacesAndSubcategories() {
		// Zeljo and Hodzic are seeded alike; then Hodzic's base row is rewritten, and Kawa is
		// added with only base and localized rows and no image row.
		Seed.place(db, 7, 2, "Zeljo", 3, 3);
		Seed.place(db, 8, 2, "Hodzic", 1, 3);
		db.updateLocation("Ferhadija 1", 2, "Sarajevo", 0f, "", "", 0, 43.8, 18.4, 1, 3f, 3f, 0, "Grill", "", "Hodzic", 8, "", 0, "");
		db.addLocalizedLocation("Food", "", "", "", "en", "Cafe", "", "Kawa", 9);
		db.addLocation("Ferhadija 3", 2, "Sarajevo", 0f, "", "", 1, 0, 43.8, 18.4, 1, 3f, 3f, 0, "Cafe", "", "Kawa", 9, "", 0, "");
		// Category titles are written straight into the localized_category table, two in English
		// and one in Croatian, so getLocationCategories has rows for each language.
		for (String[] category : new String[][] {{"2", "en", "Food"}, {"1", "en", "Shopping"}, {"2", "hr", "Hrana"}}) {
			ContentValues row = new ContentValues();
			row.put("cid", category[0]);
			row.put("locale", category[1]);
			row.put("title", category[2]);
			db.getWritableDatabase().insert("localized_category", null, row);
		}
		Seed.event(db, 40, 7, 5, "Film Night", 1900000000L);
		Seed.event(db, 41, 7, 5, "Film Day", 1900000000L);
		// Two Film showings and one Music localized event still give each category once in
		// getEventCategories.
		db.addLocalizedEvent("Music", "", 42, "", "en", "Concert", 6);

		assertEquals(List.of("Film", "Music"), column(db.getEventCategories("en"), "category"));
		assertEquals(List.of("Food", "Shopping"), column(db.getLocationCategories("en"), "title"));
		assertEquals(List.of("Hrana"), column(db.getLocationCategories("hr"), "title"));
		// Kawa is recommended but has no image row, Hodzic is no longer recommended.
		assertEquals(List.of("Zeljo"), column(db.getTenRecLocations("en"), "title"));
		assertEquals(List.of("Zeljo"), column(db.getTenNearLocations("en"), "title"));
		assertEquals(List.of("Zeljo"), column(db.getRecFavLocations("en"), "title"));
		// Grill comes back once though two places carry it, so subcategories have no repeats.
		assertEquals(List.of("Grill", "Cafe"), column(db.getSubCatsFromCat("en", 2), "subcategory"));
		assertEquals(List.of("7", "8", "9"), column(db.getLocations(Database.LocationCursor.SortBy._id), "uid"));
		assertEquals(List.of("7"), column(db.getLocationImage(Database.LocationImageCursor.SortBy._id), "uid"));
	}

	@Test
	public void showingsFallInTheTimeWindowsTheCommentsDescribe() throws InterruptedException {
		Seed.place(db, 7, 2, "Zeljo", 1, 3);
		// Showings are placed against the real clock: one hour ago, ten minutes ago, tomorrow noon
		// and in five days, plus one ten minutes ago in category 6.
		long now = System.currentTimeMillis() / 1000;
		Seed.event(db, 40, 7, 5, "Hour ago", now - 3600);
		Seed.event(db, 41, 7, 5, "Just started", now - 600);
		Seed.event(db, 42, 7, 5, "Tomorrow noon", at(1, 12));
		Seed.event(db, 43, 7, 5, "In five days", at(5, 12));
		Seed.event(db, 44, 7, 6, "Other category", now - 600);

		// Range 1 keeps the ten-minute-old showing but not the hour-old one, and range 2 keeps
		// only tomorrow. Range 7 reaches the five-day showing, and " 5 " with spaces still matches
		// category 5.
		assertEquals(List.of("Just started"), column(db.getEventsByCategoryFixed("5", "en", 1), "title"));
		assertEquals(List.of("Tomorrow noon"), column(db.getEventsByCategoryFixed("5", "en", 2), "title"));
		assertEquals(List.of("Just started", "Tomorrow noon", "In five days"), column(db.getEventsByCategoryFixed(" 5 ", "en", 7), "title"));
		// Across all categories, range 0 stops before the five-day showing, and getAllEventsFixed
		// keeps only those already started, while getAllEventsByLocationId with range 0 returns
		// past showings too.
		assertEquals(List.of("Just started", "Other category", "Tomorrow noon"), column(db.getAllEventsLimit20Fixed("en", 0), "title"));
		assertEquals(List.of("Tomorrow noon"), column(db.getAllEventsLimit20Fixed("en", 2), "title"));
		assertEquals(List.of("Just started", "Other category"), column(db.getAllEventsFixed("en"), "title"));
		assertEquals(List.of("Hour ago", "Just started", "Other category", "Tomorrow noon", "In five days"), column(db.getAllEventsByLocationId(7, "en", 0), "title"));
		assertEquals(List.of("Tomorrow noon"), column(db.getAllEventsByLocationId(7, "en", 2), "title"));

		// The nearest showings start at most half an hour before each call: one at the edge
		// drops out a second later.
		db.getNearestEventsEventTime().close();
		// 1799 seconds ago is one second inside the half hour; after the one-second sleep it falls
		// outside, so eid 45 is missing along with the hour-old 40.
		db.addEventTime(String.valueOf(System.currentTimeMillis() / 1000 - 1799), 45);
		Thread.sleep(1000);
		assertEquals(List.of("41", "42", "43", "44"), column(db.getNearestEventsEventTime(), "eid"));

		// At most the 20 nearest showings.
		for (int i = 0; i < 20; i++)
			db.addEventTime(String.valueOf(at(1, 10) + 60 * i), 42);
		// Twenty more showings of eid 42, tomorrow from 10:00 one minute apart, put more than 20
		// in range; the query stops at 20.
		assertEquals(20, db.getAllEventsLimit20Fixed("en", 0).getCount());
	}
}
