/*
 * Opens and maintains the SQLite file that holds one table of offline audio download records,
 * keyed by _id and holding audio, user, post, album, progress, size and state columns. CREATE
 * TABLE IF NOT EXISTS lets creation rerun over an existing table, so a version increase keeps the
 * old rows and columns.
 */
package com.solbebex.user_Nb4D15.audio;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class AudioDownloadDbHelper extends SQLiteOpenHelper {

	final MySqlLiteDataBase database;

	AudioDownloadDbHelper(MySqlLiteDataBase mySqlLiteDataBase, Context context) {

		// The schema version is 1, so Android calls onDowngrade whenever the file on disk carries
		// a higher version.
		super(context, "audio_download.db", null, 1);
		this.database = mySqlLiteDataBase;

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建离线下载表
		db.execSQL("CREATE TABLE IF NOT EXISTS tab_audio_offline_dowload (" + "_id INTEGER PRIMARY KEY,"
				+ "audio_id text," + "user_id text," + 
				"audio_info_content text,"
				+ "downloaded_size INTEGER DEFAULT 0," + "order_id INTEGER DEFAULT 0," + "file_size INTEGER DEFAULT 0," + "name text,"
				+ "post_id text," + "post_image text," + "time INTEGER," + "read INTEGER DEFAULT 0," + "state INTEGER DEFAULT 0,"
				+ "caption text," + 
				"custom_user_id text," + "custom_user_image text," + "album_id text," + "album_name text," + "extra_col text,"
				+ "extra_col_2 text" + 
				")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 版本降低时删除下载表，然后重新创建
		if (newVersion < oldVersion) {
			// This runs only when the version goes down, and through onDowngrade it discards every
			// stored download row before the empty table is rebuilt.
			db.execSQL("DROP TABLE IF EXISTS " + "tab_audio_offline_dowload");
		}
		onCreate(db);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onUpgrade(db, oldVersion, newVersion);
	}
}
