/*
 * Keeps one SQLiteOpenHelper for the app, built lazily from the Application, over a version-1 file
 * named "downloads.db". addDownload and addDownloadVideo both go through add and differ only in
 * the video flag, 0 or 1.
 */
package com.melrerex.musicplayer;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite record of finished downloads: item id, file path, title, and whether it is a video.
 * One instance serves the whole app.
 */
class DownloadsDatabase extends SQLiteOpenHelper {

	static DownloadsDatabase instance;

	private DownloadsDatabase(Application application) {
		super(application, "downloads.db", null, 1);
	}

	static synchronized DownloadsDatabase getInstance(Application application) {
		if (instance == null) instance = new DownloadsDatabase(application);
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id is the row key, and the item id column is not unique, so saving the same item twice
		// gives two rows.
		db.execSQL("CREATE TABLE downloads (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, path TEXT, title TEXT, video INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	void addDownload(String id, String path, String title) {
		add(id, path, title, 0);
	}

	void addDownloadVideo(String id, String path, String title) {
		add(id, path, title, 1);
	}

	private void add(String id, String path, String title, int video) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("path", path);
		values.put("title", title);
		values.put("video", video);
		// The first getWritableDatabase call creates the file and runs onCreate.
		getWritableDatabase().insert("downloads", null, values);
	}
}
