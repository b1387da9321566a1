/*
 * Seeds a place whose title carries &quot; entities and one showing there, then opens Details and
 * DetailsEvents for them and checks each text view and the thumbnail. Both screens are expected to
 * decode &quot; in the title and, for the showing, in the place title shown above the address.
 */
package com.dalbelio.android.app.cityinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;
import java.text.DateFormat;
import java.util.Date;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

	/**
	 * The seeded showing's start in epoch seconds; the same value is sent as ITEM_TIME, which must
	 * match for the showing to be found.
	 */
	static final long START = 1900000000L;

	@Before
	public void seed() {
		Database db = Seed.open();
		Seed.place(db, 7, 2, "Bar &quot;Zeljo&quot;", 1, 3);
		Seed.event(db, 40, 7, 5, "Film Night", START);
		db.close();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void placeDetailsShowTheSeededPlace() {
		// Details reads only ITEM_ID, so the LAT and LONG extras do not change what it shows.
		Intent intent = new Intent().putExtra("ITEM_ID", 7L).putExtra("LAT", 43.8).putExtra("LONG", 18.4);
		Details details = Robolectric.buildActivity(Details.class, intent).setup().get();

		assertEquals("Bar \"Zeljo\"", text(details, R.id.header_label));
		assertEquals("Grill", text(details, R.id.sub_text_lbl));
		assertEquals("Ferhadija 1, Sarajevo", text(details, R.id.sub_text_address));
		assertEquals("+387 33 000", text(details, R.id.sub_text_telephone));
		assertEquals("info@example.org", text(details, R.id.sub_text_email_web));
		assertEquals("Full text", text(details, R.id.textview));
		ImageView thumb = (ImageView) details.findViewById(R.id.list_image);
		// The loader sets the placeholder synchronously before any fetch starts, so this holds
		// right after setup.
		assertEquals(R.drawable.no_photo_regular, shadowOf(thumb.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void eventDetailsShowTheSeededShowing() {
		// ITEM_CID 5 and ITEM_TIME START must both match the seeded showing, or no row is found
		// and the views keep their layout text.
		Intent intent = new Intent().putExtra("ITEM_ID", 40L).putExtra("ITEM_CID", 5L).putExtra("ITEM_TIME", START);
		DetailsEvents details = Robolectric.buildActivity(DetailsEvents.class, intent).setup().get();

		assertEquals("Film Night", text(details, R.id.header_label));
		assertEquals("Film", text(details, R.id.sub_text_lbl));
		// The expected text is built with the same formatter, so the check holds in any default
		// locale and time zone.
		assertEquals(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(START * 1000)), text(details, R.id.hrs_nb));
		assertEquals("Bar \"Zeljo\"\nFerhadija 1, Sarajevo", text(details, R.id.sub_text_address));
		assertEquals("+387 33 000", text(details, R.id.sub_text_telephone));
		assertEquals("About Film Night", text(details, R.id.textview));
		assertEquals(R.drawable.no_photo_regular, shadowOf(((ImageView) details.findViewById(R.id.list_image)).getDrawable()).getCreatedFromResId());
	}
}
