/*
 * Checks that the database file is created when it is first opened and kept on later opens.
 */
package com.dalbelio.android.app.cityinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

	@Test
	public void firstRunCopiesTheAssetAndLaterRunsKeepTheFile() {
		Context context = RuntimeEnvironment.getApplication();
		File file = context.getDatabasePath("City.xmf");
		// Under Robolectric, no database file exists before the first open.
		assertFalse(file.exists());

		Database db = Seed.open();
		assertTrue(file.exists());
		// The shipped asset has no English rows in category 2, so the place added next is the only
		// one.
		assertEquals(0, db.getGastro("en", 2).getCount());
		Seed.place(db, 7, 2, "Kod Keme", 1, 3);
		db.close();

		// A second start finds the file and keeps what was written to it.
		Database again = Seed.open();
		// Finding the place here shows the second open kept the file rather than copying the asset
		// over it again.
		assertEquals("Kod Keme", again.getGastro("en", 2).getColTitle());
	}
}
