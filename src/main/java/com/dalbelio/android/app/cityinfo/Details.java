/*
 * Shows one place's details, looking the place up by uid in the device language. It fills the
 * header, subcategory, address with city, telephone, email and HTML-rendered description, and
 * starts loading the thumbnail.
 */
package com.dalbelio.android.app.cityinfo;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

/**
 * Details of one place, picked by its uid in the ITEM_ID extra.
 */
public class Details extends Activity {

	public long ItemId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.details);

		ItemId = getIntent().getLongExtra("ITEM_ID", 0);
		// Only English and Croatian content exists; anything else falls back to English
		String language = Locale.getDefault().getLanguage().equals("hr") ? "hr" : "en";

		Database db = new Database(this);
		Database.FoodCursorDetails c = db.getGastroDetails(language, ItemId);
		// With no matching row nothing is set and the views keep their layout text; only &quot; is
		// decoded in the title, so other entities stay literal.
		if (c.getCount() > 0) {
			((TextView) findViewById(R.id.header_label)).setText(c.getColTitle().replaceAll("&quot;", "\""));
			((TextView) findViewById(R.id.sub_text_lbl)).setText(c.getColSubcategory());
			((TextView) findViewById(R.id.sub_text_address)).setText(c.getColAddress() + ", " + c.getColCity());
			((TextView) findViewById(R.id.sub_text_telephone)).setText(c.getColTelephone());
			((TextView) findViewById(R.id.sub_text_email_web)).setText(c.getColEmail());
			((TextView) findViewById(R.id.textview)).setText(Html.fromHtml(c.getColFullDescription()));
			// Each opening creates its own ImageLoader with its own MemoryCache; the placeholder
			// shows until the fetch succeeds.
			new ImageLoader(getApplicationContext()).DisplayImage(c.getColThumb(), (ImageView) findViewById(R.id.list_image));
		}
		c.close();
	}
}
