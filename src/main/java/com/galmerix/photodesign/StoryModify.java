/*
 * Reads and writes story rows through a StoryDB helper, mapping columns by position: 0 is the id,
 * 1 the name, 2 the image. Each method opens the database, runs one query or statement, and closes
 * the cursor and the database before returning, so no connection stays open between calls. Lookup
 * by name comes in two forms: a full scan done in Java, and a parameterized WHERE query.
 */
package com.galmerix.photodesign;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galmerix.photodesign.data.Story;

import java.util.ArrayList;

public class StoryModify {
	private StoryDB storyDB;

	public StoryModify(Context context) {
		storyDB = new StoryDB(context);
	}

	public ArrayList<Story> getAllStory() {
		ArrayList<Story> list = new ArrayList<>();
		SQLiteDatabase db = storyDB.getWritableDatabase();
		// SELECT * relies on the column order id, name, image set in StoryDB.onCreate, and the
		// cursor indexes below match it.
		Cursor cursor = db.rawQuery("SELECT  * FROM " + StoryDB.TABLE_NAME,
				null);
		// moveToFirst returns false on an empty table, so an empty list is returned.
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				Story story = new Story();
				story.setId(cursor.getInt(0));
				story.setName(cursor.getString(1));
				story.setImage(cursor.getString(2));

				list.add(story);
				cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * Scans every row and keeps the last match. With no match, an empty Story is returned. A null
	 * name in any row throws here.
	 */
	public Story getStoryByName(String name) {
		Story story = new Story();
		SQLiteDatabase db = storyDB.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT  * FROM " + StoryDB.TABLE_NAME,
				null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				if (cursor.getString(1).equals(name)) {
					story.setId(cursor.getInt(0));
					story.setName(cursor.getString(1));
					story.setImage(cursor.getString(2));
				}
				cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();
		return story;
	}

	public void addStory(Story story) {
		SQLiteDatabase db = storyDB.getWritableDatabase();

		ContentValues cv = new ContentValues();

		// The id is left out so SQLite assigns the next AUTOINCREMENT value. The new id that
		// insert returns is not kept.
		cv.put(Contains.NAMESTORY, story.getName());
		cv.put(Contains.IMAGE, story.getImage());

		db.insert(StoryDB.TABLE_NAME, null, cv);
		db.close();
	}

	public void updateStory(Story story) {
		SQLiteDatabase db = storyDB.getWritableDatabase();

		ContentValues cv = new ContentValues();

		cv.put(Contains.IMAGE, story.getImage());
		cv.put(Contains.NAMESTORY,story.getName());

		// Matches on id, so the Story must carry an id read from the database. An id that no row
		// has updates nothing.
		db.update(StoryDB.TABLE_NAME, cv, Contains.IDSTORY + "=?",
				new String[]{String.valueOf(story.getId())});
		db.close();
	}

	/**
	 * Unlike getStoryByName, this returns null when no row matches, and the Story it returns has
	 * no id set. If several rows match, the last one wins.
	 */
	public Story findStoryByName(String name) {
		SQLiteDatabase db = storyDB.getReadableDatabase();
		Story story = null;
		String select = "SELECT * FROM " + StoryDB.TABLE_NAME + " WHERE "
				+ Contains.NAMESTORY + " =?";
		// String.valueOf turns a null name into the text "null", so the query matches rows named
		// that way instead of throwing.
		Cursor cursor = db.rawQuery(select, new String[]{String.valueOf(name)});
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				story = new Story();
				story.setName(cursor.getString(1));
				story.setImage(cursor.getString(2));
				cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();
		return story;
	}

	public void deleteStory(int id) {
		SQLiteDatabase db = storyDB.getWritableDatabase();
		// The id is quoted as text, but the INTEGER primary key applies numeric affinity, so '5'
		// matches the row with id 5. An id with no row deletes nothing.
		db.execSQL("DELETE FROM " + StoryDB.TABLE_NAME + " WHERE "
				+ Contains.IDSTORY + "='" + id + "'");
		db.close();
	}
}
