package com.dalbelio.android.app.cityinfo;

import java.io.IOException;

public class Utility {

	/**
	 * Copies the bundled database on first run, then checks that it opens.
	 */
	public static void loadDatabase(Database db) {
		try {
			db.createDataBase();
		} catch (IOException e) {
			throw new Error("Unable to create database");
		}
		db.openDataBase();
	}
}
