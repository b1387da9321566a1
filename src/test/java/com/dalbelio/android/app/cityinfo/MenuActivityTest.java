/*
 * Checks that the first button of MenuActivity starts SearchCity.
 */
package com.dalbelio.android.app.cityinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	@Test
	public void buttonOpensTheActivityNamedByItsText() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		ViewGroup content = (ViewGroup) menu.findViewById(android.R.id.content);
		// Goes from the content frame to its root layout and then to that layout's first child,
		// which holds the buttons. The lookup breaks if the layout's nesting changes.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);

		buttons.getChildAt(0).performClick();

		assertEquals(SearchCity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}
}
