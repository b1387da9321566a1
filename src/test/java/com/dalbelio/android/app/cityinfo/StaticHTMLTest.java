/*
 * Opens StaticHTML with a page id and a header text, and checks that the header is upper-cased. It
 * also checks which body text the default locale selects.
 */
package com.dalbelio.android.app.cityinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import java.util.Locale;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StaticHTMLTest {

	@After
	public void resetLocale() {
		Locale.setDefault(Locale.US);
	}

	static StaticHTML open(int statId) {
		// CONTENT becomes the header, which shows "Important phones" as "IMPORTANT PHONES".
		Intent intent = new Intent().putExtra("STAT_ID", statId).putExtra("CONTENT", "Important phones");
		return Robolectric.buildActivity(StaticHTML.class, intent).setup().get();
	}

	static String body(StaticHTML page) {
		return ((TextView) page.findViewById(R.id.staticHtml)).getText().toString();
	}

	@Test
	public void pageInEnglishOrCroatianUnderAnUpperCaseHeader() {
		StaticHTML page = open(8005);
		assertEquals("IMPORTANT PHONES", ((TextView) page.findViewById(R.id.header_label)).getText().toString());
		assertTrue(body(page).startsWith("Important phone numbers"));

		// Any language but Croatian reads the English page.
		Locale.setDefault(Locale.GERMAN);
		assertTrue(body(open(8005)).startsWith("Important phone numbers"));

		Locale.setDefault(new Locale("hr"));
		assertTrue(body(open(8005)).startsWith("Va\u017eni telefoni"));

		// Page 8007 has an empty body.
		assertEquals("", body(open(8007)));
	}
}
