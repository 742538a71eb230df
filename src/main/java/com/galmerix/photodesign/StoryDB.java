/*
 * Creates the SQLite database that holds the story table, with an auto-increment id plus name and
 * image text columns whose names come from Contains.
 */
package com.galmerix.photodesign;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

public class StoryDB extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "storyDb";
	public static final String TABLE_NAME = "story";
	public Context context;

	public StoryDB(Context context) {
		// Version 1. Raising this number runs onUpgrade, which drops the table and every saved
		// story before recreating it.
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" + Contains.IDSTORY
				+ " integer primary key AUTOINCREMENT, " + Contains.NAMESTORY
				+ " TEXT," + Contains.IMAGE
				+ " TEXT)";
		db.execSQL(CREATE_TABLE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping and recreating the table discards all rows rather than migrating them.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
		Toast.makeText(context, "Drop successfully", Toast.LENGTH_SHORT).show();
	}
}
