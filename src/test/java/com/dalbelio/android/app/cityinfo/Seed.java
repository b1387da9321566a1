package com.dalbelio.android.app.cityinfo;

import org.robolectric.RuntimeEnvironment;

/**
 * Test data written through Database's own add methods, on the database that Utility.loadDatabase
 * sets up from the shipped asset.
 */
class Seed {

	static Database open() {
		Database db = new Database(RuntimeEnvironment.getApplication());
		Utility.loadDatabase(db);
		return db;
	}

	/** A place with an English and a Croatian row ("HR " before the title) and one image. */
	static void place(Database db, long uid, long cid, String title, long pack, float rating) {
		db.addLocation("Ferhadija 1", cid, "Sarajevo", 0f, "info@example.org", "", 1, 0, 43.8 + uid / 100.0, 18.42, pack, rating, rating, 0, "Grill", "+387 33 000", title, uid, "", 0, "");
		db.addLocalizedLocation("Food", "short", "<b>Full</b> text", "", "en", "Grill", "", title, uid);
		db.addLocalizedLocation("Hrana", "kratko", "<b>Puni</b> tekst", "", "hr", "Rostilj", "", "HR " + title, uid);
		db.addLocationImage("http://127.0.0.1:1/" + uid + ".png", uid);
	}

	/** An event at place uid, with one showing at start (epoch seconds), in English and Croatian. */
	static void event(Database db, long eid, long uid, long cid, String title, long start) {
		db.addEvent("Film", 0f, eid, "", String.valueOf(start), "", title, uid, "", "", cid);
		db.addLocalizedEvent("Film", "About <i>" + title + "</i>", eid, "", "en", title, cid);
		db.addLocalizedEvent("Kino", "O filmu", eid, "", "hr", "HR " + title, cid);
		db.addEventImage("http://127.0.0.1:1/e" + eid + ".png", eid);
		db.addEventTime(String.valueOf(start), eid);
	}
}
