/*
 * Lists every showing held at one place. onCreate reads the place uid and title from the intent
 * and queries that place's showings in the device language. Each cursor row becomes a map of
 * display strings, and the list goes to an EventsAdapter bound to list_row. The header shows the
 * place title, and each row repeats it as the location.
 */
package com.dalbelio.android.app.cityinfo;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Every showing at one place: EVENT_CAT_ID holds the place's uid as text, CATEGORY its title.
 */
public class AllEvents extends ListActivity {

	public String EVENT_CAT_ID;
	public String CATEGORY;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.all_events);

		EVENT_CAT_ID = getIntent().getStringExtra("EVENT_CAT_ID");
		CATEGORY = getIntent().getStringExtra("CATEGORY");
		((TextView) findViewById(R.id.header_label)).setText(CATEGORY);
		// Only English and Croatian content exists; anything else falls back to English
		String language = Locale.getDefault().getLanguage().equals("hr") ? "hr" : "en";

		Database db = new Database(this);
		// Long.parseLong throws NumberFormatException when the extra is missing or not a whole
		// number, so callers must pass the uid as decimal text, as the map's long press does with
		// "7".
		Database.NearestEventsCursor c = db.getAllEventsByLocationId(Long.parseLong(EVENT_CAT_ID), language, 0);
		ArrayList<HashMap<String, String>> events = new ArrayList<HashMap<String, String>>();
		SimpleDateFormat day = new SimpleDateFormat("d"), month = new SimpleDateFormat("MMM"), hours = new SimpleDateFormat("HH:mm");
		// The first row is read before any moveToNext, so this relies on the cursor already
		// standing on its first row; the count check keeps an empty result from being read and
		// leaves the list empty.
		if (c.getCount() > 0) {
			do {
				// start holds epoch seconds, and times 1000 gives the milliseconds Date wants; the
				// formats use the default time zone, so 1900000000 in UTC shows as 17, Mar, 17:46.
				Date start = new Date(c.getLong(c.getColumnIndex("start")) * 1000);
				HashMap<String, String> event = new HashMap<String, String>();
				event.put("timeDay", day.format(start));
				event.put("timeMonth", month.format(start));
				event.put("timeHrs", hours.format(start));
				event.put("event_title", c.getString(c.getColumnIndex("title")));
				event.put("event_location", CATEGORY);
				event.put("category", c.getString(c.getColumnIndex("category")));
				event.put("distance", "");
				event.put("thumb", c.getString(c.getColumnIndex("thumb")));
				events.add(event);
			} while (c.moveToNext());
		}
		c.close();
		setListAdapter(new EventsAdapter(this, events, 0, 0, R.layout.list_row));
	}
}
