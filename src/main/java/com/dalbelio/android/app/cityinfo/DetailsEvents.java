/*
 * Shows one showing of an event, selected by the eid, category id and start time from the intent.
 * It fills title, category, the start as a medium date with short time, the place title over its
 * address, the telephone and the HTML description, and loads the thumbnail in the background.
 * Because the start time is part of the match, a showing moved to another time is no longer found
 * under its old one.
 */
package com.dalbelio.android.app.cityinfo;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Details of one showing of an event: ITEM_ID is its eid, ITEM_CID its category id and ITEM_TIME
 * its start in epoch seconds.
 */
public class DetailsEvents extends Activity {

	public long ItemId, ItemCid, ItemTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.details_events);

		ItemId = getIntent().getLongExtra("ITEM_ID", 0);
		ItemCid = getIntent().getLongExtra("ITEM_CID", 0);
		// ITEM_TIME is in epoch seconds; hrs_nb shows it multiplied by 1000 into milliseconds and
		// formatted in the default locale and time zone.
		ItemTime = getIntent().getLongExtra("ITEM_TIME", 0);
		// Only English and Croatian content exists; anything else falls back to English
		String language = Locale.getDefault().getLanguage().equals("hr") ? "hr" : "en";

		Database db = new Database(this);
		Database.FoodCursorDetails c = db.getEventDetails(language, ItemId, ItemCid, ItemTime);
		// With no row, every view keeps its layout text; with a row, &quot; is decoded in both the
		// title and the place title.
		if (c.getCount() > 0) {
			((TextView) findViewById(R.id.header_label)).setText(c.getColTitle().replaceAll("&quot;", "\""));
			((TextView) findViewById(R.id.sub_text_lbl)).setText(c.getString(c.getColumnIndex("category")));
			((TextView) findViewById(R.id.hrs_nb)).setText(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(ItemTime * 1000)));
			((TextView) findViewById(R.id.sub_text_address)).setText(c.getString(c.getColumnIndex("loctitle")).replaceAll("&quot;", "\"") + "\n" + c.getColAddress() + ", " + c.getColCity());
			((TextView) findViewById(R.id.sub_text_telephone)).setText(c.getColTelephone());
			((TextView) findViewById(R.id.textview)).setText(Html.fromHtml(c.getString(c.getColumnIndex("descr"))));
			new ImageLoader(getApplicationContext()).DisplayImage(c.getColThumb(), (ImageView) findViewById(R.id.list_image));
		}
		c.close();
	}
}
