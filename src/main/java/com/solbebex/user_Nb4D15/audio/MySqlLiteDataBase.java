/*
 * Stores the signed-in user's audio entries in one SQLite table that holds three lists: offline
 * downloads, play history and a playlist. The lists are told apart only by the user_id column,
 * which holds the plain user id, "history_" plus the id, or "playlist_" plus the id. A single
 * shared instance opens the database when it is created. Every public operation first calls
 * isEnable, so when there is no database or no user id each call does nothing and returns false, 0
 * or null. Saving a download also writes the whole feed as JSON to a per-user cache file, which
 * readOfflineFeed parses back and deleteOffline removes. Row changes are reported through two
 * optional callbacks, and list readers order rows by time in the direction held by isAssc.
 */
package com.solbebex.user_Nb4D15.audio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.Preferences;
import com.solbebex.user_Nb4D15.model.AudioInfo;
import com.solbebex.user_Nb4D15.model.AudioOfflineInfo;
import com.solbebex.user_Nb4D15.model.FeedInfo;
import com.solbebex.user_Nb4D15.model.PlayAudioInfo;
import com.solbebex.user_Nb4D15.service.AuthHelper;
import com.solbebex.user_Nb4D15.service.CustomObjectMapper;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The static instance holds one database connection for the process; close releases it and clears
 * instance, so the next getInstance builds a fresh object with the user id current at that moment.
 */
public class MySqlLiteDataBase {
	String TAG = "MySqlLiteDataBase";
	private Context context = null;
	private static MySqlLiteDataBase instance;
	/**
	 * Scopes every query: download rows are stored under this value directly, and history and
	 * playlist rows under prefixed forms of it.
	 */
	private String userId ;
	/**
	 * Schema of the single table shared by all three lists; the size, order, read and state
	 * columns default to 0, so rows inserted by the save and add methods start unread with state
	 * 0.
	 */
	private final String createTableSql = "CREATE TABLE IF NOT EXISTS tab_audio_offline_dowload (_id INTEGER PRIMARY KEY,audio_id text,user_id text,audio_info_content text,downloaded_size INTEGER DEFAULT 0,order_id INTEGER DEFAULT 0,file_size INTEGER DEFAULT 0,name text,post_id text,post_image text,time INTEGER,read INTEGER DEFAULT 0,state INTEGER DEFAULT 0,caption text,custom_user_id text,custom_user_image text,album_id text,album_name text,extra_col text,extra_col_2 text)";

	/**
	 * Null until open succeeds and again after close; isEnable treats null as disabled and does
	 * not try to reopen it.
	 */
	private SQLiteDatabase database = null;
	/**
	 * Created lazily by open and kept across reopenings; it receives this object as well as the
	 * context.
	 */
	private AudioDownloadDbHelper dbHelper = null;
	/**
	 * Upper bound on history rows that trimHistory keeps after each history insert.
	 */
	private static int maxHistoryCount = 100 ;



	/**
	 * Called by saveFeed only after a row is inserted; saveOfflineFeed never calls it.
	 */
	public interface DataChange
	{
		public void onDataChanged();
	}

	/**
	 * Invoked after marking read, deleting a download, saving a feed, removing a history entry or
	 * calling notifyDataChanged; it carries no data, so a receiver must query counts such as
	 * getUnReadCount itself.
	 */
	public interface UnReadColumnCountChangeListener {
		void onUnReadColumnCountChanged();
	}

	private boolean isEnable = true;
	/**
	 * Sort direction on time for every list query; it is loaded from Preferences once in the
	 * constructor, and setAsc changes only this in-memory copy.
	 */
	private boolean isAssc;
	private DataChange dataChange;

    private UnReadColumnCountChangeListener unReadColumnCountChangeListener;
	/**
	 * Private, so getInstance is the only way to build one; the user id is read from AuthHelper
	 * before open, and a failed open leaves database null, which disables later calls until open
	 * is called again.
	 */
	private MySqlLiteDataBase(Context context) {
		this.context = context;
		setUserId(AuthHelper.getUserId());
		open();

		isAssc = Preferences.getInstance(this.context).getOfflineSoftIsAsc();

	}

	/**
	 * Gatekeeper for every operation: it returns false when there is no database, no user id or
	 * the flag is off. A database that exists but was closed is reopened through open, and the
	 * result is then true only if the new handle is open; any exception gives false.
	 */
	public boolean isEnable()
	{
		if(database!=null  && !TextUtils.isEmpty(userId) && isEnable)
			try {
				if(!database.isOpen())
				{
					open();
					if(database!=null)
					{
						if(!database.isOpen())
							return false;
						return true;
					}else
					{
						return false;
					}

				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}

		return false;
	}

    /**
     * Only one listener is held; a later call replaces it, and null turns the notifications off.
     */
    public void setUnReadColumnCountChangeListener(UnReadColumnCountChangeListener unReadColumnCountChangeListener) {
        this.unReadColumnCountChangeListener = unReadColumnCountChangeListener;

    }

	/**
	 * Nothing is reopened or cleared here; later calls read and write rows under the new id, and
	 * getCacheKey names change with it.
	 */
	public void setUserId(String userId) {
            this.userId = userId;
	}

	/**
	 * Only one receiver is held; a later call replaces it, and null silences saveFeed's
	 * notification.
	 */
	public void setDataChange(DataChange dataChange)
	{
		this.dataChange = dataChange;
	}

	/**
	 * The context passed on the first call is kept for the life of the instance; later context
	 * arguments are ignored until close clears instance.
	 */
	public static synchronized MySqlLiteDataBase getInstance(Context context) {
		if (instance == null) {
			instance = new MySqlLiteDataBase(context);
		}
		return instance;
	}
	/**
	 * Reuses an existing helper, fetches a writable handle and calls the helper's onOpen on it
	 * directly. On failure it prints the error and returns false, and database keeps the value it
	 * had before the call.
	 */
	public synchronized boolean open() {
		try {
			if (dbHelper == null ) {
				dbHelper = new AudioDownloadDbHelper(this,context);
			}
			database = dbHelper.getWritableDatabase();
			dbHelper.onOpen(database);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	/**
	 * Because instance is cleared too, a reference still held elsewhere becomes a disabled object:
	 * database is null, so isEnable returns false. It must be called at most once per instance,
	 * since a second call dereferences the null database.
	 */
	public synchronized void close() {
		database.close();
		dbHelper.close();
		database = null;
		dbHelper = null;
		instance = null;
	}
	/**
	 * The cursor must already sit on a row that has every named column, or getColumnIndexOrThrow
	 * throws; read counts as true only when it equals 1.
	 */
	private synchronized AudioOfflineInfo buildAudioOfflineInfo(Cursor cursor) {
		AudioOfflineInfo audioOfflineInfo = new AudioOfflineInfo();
		String audioInfo = cursor.getString(cursor.getColumnIndexOrThrow("audio_info_content"));
		long file_size = cursor.getLong(cursor.getColumnIndexOrThrow("file_size"));
		long downloaded_size = cursor.getLong(cursor.getColumnIndexOrThrow("downloaded_size"));
		long time = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
		String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
		String caption = cursor.getString(cursor.getColumnIndexOrThrow("caption"));
		String post_id = cursor.getString(cursor.getColumnIndexOrThrow("post_id"));
		String post_image = cursor.getString(cursor.getColumnIndexOrThrow("post_image"));
		int state = cursor.getInt(cursor.getColumnIndexOrThrow("state"));
		int _id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
		int read = cursor.getInt(cursor.getColumnIndexOrThrow("read"));
        String custom_user_id = cursor.getString(cursor.getColumnIndexOrThrow("custom_user_id"));

        audioOfflineInfo.setReaded(read== 1);
		audioOfflineInfo.setId(_id);
        audioOfflineInfo.setCustom_userID(custom_user_id);
		audioOfflineInfo.setCaption(caption);
		audioOfflineInfo.setDownloadedSize(downloaded_size);
		audioOfflineInfo.setFileSize(file_size);
		audioOfflineInfo.setAudioInfo(audioInfo);
		audioOfflineInfo.setTime(time);
		audioOfflineInfo.setName(name);
		audioOfflineInfo.setPostId(post_id);
		audioOfflineInfo.setPost_image(post_image);
		audioOfflineInfo.setState(state);
		return audioOfflineInfo;
	}

	
	/**
	 * Maps a row to a PlayAudioInfo for display: the single stored post_image serves as both the
	 * large and the mini image, and the stored name becomes the user name.
	 */
	private synchronized PlayAudioInfo buildPlayAudioInfo(Cursor cursor) {
        PlayAudioInfo playAudioInfo = new PlayAudioInfo();
		String audioInfo = cursor.getString(cursor.getColumnIndexOrThrow("audio_info_content"));
		String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
		String caption = cursor.getString(cursor.getColumnIndexOrThrow("caption"));
		String post_id = cursor.getString(cursor.getColumnIndexOrThrow("post_id"));
		String post_image = cursor.getString(cursor.getColumnIndexOrThrow("post_image"));
		long time = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
		playAudioInfo.setTime(time);
		playAudioInfo.setImageLarge(post_image);
		playAudioInfo.setImageMini(post_image);
		playAudioInfo.setNameCaption(caption);
        playAudioInfo.setUserName(name);
		playAudioInfo.setPostId(post_id);
		
	    com.fasterxml.jackson.core.JsonFactory jasonFactory = new com.fasterxml.jackson.core.JsonFactory();
	    com.fasterxml.jackson.core.JsonParser audioInfoIs = null;
	    // audio_info_content holds the JSON that the save and add methods wrote with the object
	    // mapper; when it is empty or parsing throws, the result has no AudioInfo set and the
	    // error is only printed.
	    if (!TextUtils.isEmpty(audioInfo)) {
	            try {
	                audioInfoIs = jasonFactory.createJsonParser(audioInfo);
	                playAudioInfo.setAudioInfo(AudioInfo.parse(audioInfoIs));
	            } catch (com.fasterxml.jackson.core.JsonParseException e) {
	                e.printStackTrace();
	            } catch (IOException e) {
	                e.printStackTrace();
	            } finally {
	                if (audioInfoIs != null) {
	                    try {
	                        audioInfoIs.close();
	                    } catch (IOException e) {
	                        e.printStackTrace();
	                    }
	                }
	            }
	    }
	    
	    
		return playAudioInfo;
	}
	/**
	 * Sets read to 1 on download rows with this audio id under the plain user id, and returns true
	 * if at least one row changed. The listener fires whenever the update ran without throwing,
	 * even if no row matched.
	 */
	public synchronized boolean markRead(String audio_id) {
        boolean isSuccess = false;
        if(isEnable()) {
			ContentValues values = new ContentValues();
			values.put("read", 1);
			try {
				isSuccess = database.update("tab_audio_offline_dowload", values, "audio_id=? and user_id =?", new String[]{audio_id, userId}) > 0;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

			if (unReadColumnCountChangeListener != null) {
				unReadColumnCountChangeListener.onUnReadColumnCountChanged();
			}
		}
        return isSuccess;
	}
    /**
     * Notifies the listener after markRead returns, including when markRead did nothing because
     * the store was disabled.
     */
    public synchronized boolean markReadAndNotify(String audio_id) {
        boolean isSuccess =  markRead(audio_id);
        if (unReadColumnCountChangeListener != null) {
            unReadColumnCountChangeListener.onUnReadColumnCountChanged();
        }
        return isSuccess;
    }

	/**
	 * Removes both the cached feed JSON, keyed by postId, and the row matched by _id. The file is
	 * deleted first, so it is gone even when no row matches id; the method returns true only if a
	 * row was removed.
	 */
	public synchronized boolean deleteOffline(int id ,String postId) {
		boolean isSuccess = false;
		if(isEnable())
		{
			File f = new File(AudioUtils.getOfflineJsonDir().getPath(), getCacheKey(postId));
			if (f != null && f.exists()) {
				f.delete();
			}
			isSuccess = database.delete("tab_audio_offline_dowload", "user_id=? and _id=?",
					new String[]{userId,id+""}) > 0;
			if (unReadColumnCountChangeListener != null) {
				unReadColumnCountChangeListener.onUnReadColumnCountChanged();
			}
		}
		return isSuccess;
	}

	/**
	 * Stores a downloaded feed, but only when the post has audio of positive length that is not
	 * already recorded under this user. After the insert, the audio position is reset to 0 and
	 * saved through AudioProgressStore, listeners are told, and the full feed is written to the
	 * cache file.
	 */
	public synchronized boolean saveFeed(FeedInfo feedInfo) {
		boolean isSuccess = false;
		if(isEnable())
		{
			// isDownloaded checks only the plain user id, so saving the same audio id a second
			// time returns false without inserting a duplicate.
			if (!(feedInfo == null || feedInfo.getPost() == null || feedInfo.getPost().getAudio() == null || feedInfo.getPost().getAudio().getLength() <= 0
					|| isDownloaded(feedInfo.getPost().getAudio().getId())))
			{
				ObjectMapper mapper = CustomObjectMapper.getMapper(AppContext.getContext());

				ContentValues values = new ContentValues();
				values.put("audio_id", feedInfo.getPost().getAudio().getId());
				values.put("name", feedInfo.getPost().getAuthor().getName());
				values.put("caption",feedInfo.getPost().getCaption());
				values.put("time", feedInfo.getPost().getCreateTime());
				values.put("post_id", feedInfo.getPost().getId());
				values.put("post_image", feedInfo.getPost().getImageSmall());
				values.put("user_id", userId);
                values.put("custom_user_id", feedInfo.getPost().getAuthor().getId());
                values.put("custom_user_image", feedInfo.getPost().getAuthor().getAvatarMid());
				long rowid;
				try {
					// The audio object is serialised to JSON for audio_info_content, the form that
					// buildPlayAudioInfo parses back; an exception from serialising or inserting
					// returns false before any callback runs or any file is written.
					values.put("audio_info_content", mapper.writeValueAsString(
							feedInfo.getPost().getAudio()));
					rowid = database.insert("tab_audio_offline_dowload", null, values);
				} catch (Exception e) {
					e.printStackTrace();
					return isSuccess;
				}
				// insert returns -1 on failure, so the data-change callback fires only for a real
				// row; the progress reset, listener call and JSON write below still run after a -1
				// result.
				if(rowid > 0 && dataChange!= null)
					dataChange.onDataChanged();
				feedInfo.getPost().getAudio().setCurrPositon(0);
				AudioProgressStore.getInstance().saveProgress(feedInfo.getPost().getAudio());
                if (unReadColumnCountChangeListener != null) {
                    unReadColumnCountChangeListener.onUnReadColumnCountChanged();
                }
				writeOfflineJson(mapper,feedInfo);
				isSuccess = rowid > 0;
			}
		}
		
		return isSuccess;
	}

	/**
	 * Replaces any existing cache file for the post with the whole FeedInfo, serialised by the
	 * same mapper. Every failure is printed and swallowed, so callers cannot tell whether the file
	 * was written; the stream is closed in finally.
	 */
	private void writeOfflineJson(ObjectMapper mapper,FeedInfo feedInfo) {
		FileOutputStream jsonOut = null;
		File jsonFile = new File(AudioUtils.getOfflineJsonDir().getPath(), getCacheKey(feedInfo.getPost().getId()) );
		try {
			//create a new file
			if ( jsonFile.exists() )
				jsonFile.delete();
			jsonFile.createNewFile();

			//write the json object
			jsonOut = new FileOutputStream ( jsonFile );
			mapper.writeValue(jsonOut, feedInfo);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(jsonOut != null) {
				try {
					jsonOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * File name built from the current user id and the post id; for example, user id u1 and post
	 * id p9 give cache_u1p9.
	 */
	public String getCacheKey(String postId){
		return "cache_" + userId + postId;
	}

	/**
	 * True only when the store is enabled and countByAudioId finds a row under the plain user id;
	 * history and playlist rows for the same audio do not count.
	 */
	public boolean isDownloaded(String audio_id){
		return isEnable() && countByAudioId(audio_id)>0;

	}

	
	/**
	 * Reads back the JSON written by writeOfflineJson through an 8 KB buffered stream and marks
	 * the result as a post feed. It returns null when the file does not exist or parsing throws;
	 * the parser and both streams are closed in finally.
	 */
	public synchronized FeedInfo readOfflineFeed(String postId) {
		File file = new File(AudioUtils.getOfflineJsonDir().getPath(), getCacheKey(postId));
		FeedInfo feed = null;
		if (file != null && file.exists()) {
			com.fasterxml.jackson.core.JsonFactory jasonFactory = new com.fasterxml.jackson.core.JsonFactory();
			com.fasterxml.jackson.core.JsonParser parser = null;
			FileInputStream in = null;
			BufferedInputStream bin = null;
		
			try {
				in = new FileInputStream(file);
				
				bin = new BufferedInputStream(in, 8 * 1024);
				
				parser = jasonFactory.createJsonParser(bin);
				
				feed = FeedInfo.parse(parser);
				feed.setType(FeedInfo.FeedType.FeedTypePost.getValue());

			} catch (Exception e) {
				e.printStackTrace();
			}  finally {
				if (parser != null)
					try {
						parser.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

				if(bin != null) {
					try {
						bin.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if(in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
		}
		
		return feed;
	}

	/**
	 * Uses the same guard, row layout and follow-up steps as saveFeed, except that neither the
	 * data-change callback nor the unread-count listener is invoked.
	 */
	public synchronized boolean saveOfflineFeed(FeedInfo feedInfo) {
		boolean isSuccess = false;
		if(isEnable())
		{
			if (!(feedInfo == null
					|| feedInfo.getPost() == null
					|| feedInfo.getPost().getAudio() == null
					|| feedInfo.getPost().getAudio().getLength() <= 0
					|| isDownloaded(feedInfo.getPost().getAudio().getId())))
			{
				ObjectMapper mapper = CustomObjectMapper.getMapper(AppContext.getContext());
				
				ContentValues values = new ContentValues();
				values.put("audio_id", feedInfo.getPost().getAudio().getId());
				values.put("name", feedInfo.getPost().getAuthor().getName());
				values.put("caption",feedInfo.getPost().getCaption());
				values.put("time", feedInfo.getPost().getCreateTime());
				values.put("post_id", feedInfo.getPost().getId());
				values.put("post_image", feedInfo.getPost().getImageSmall());
				values.put("user_id", userId);
                values.put("custom_user_id", feedInfo.getPost().getAuthor().getId());
                values.put("custom_user_image", feedInfo.getPost().getAuthor().getAvatarMid());
				long rowid;
				try {
					values.put("audio_info_content", mapper.writeValueAsString(
							feedInfo.getPost().getAudio()));
					rowid = database.insert("tab_audio_offline_dowload", null, values);
				} catch (Exception e) {
					e.printStackTrace();
					return isSuccess;
				}
				feedInfo.getPost().getAudio().setCurrPositon(0);

				AudioProgressStore.getInstance().saveProgress(feedInfo.getPost().getAudio());
				writeOfflineJson(mapper,feedInfo);
				isSuccess = rowid > 0;
			}
		}
		
		return isSuccess;
	}

    /**
     * Inserts under the playlist prefix without checking for duplicates, so adding the same audio
     * twice stores two rows. It returns false when the store is disabled, the audio is missing or
     * has zero length, or the insert fails.
     */
    public boolean addToPlaylist(PlayAudioInfo audioInfo){
        boolean isSuccess = false;
        if(isEnable())
        {
            if (!(audioInfo == null
                    || audioInfo.getAudioInfo() == null
                    || audioInfo.getAudioInfo().getLength() <= 0))
            {
                ObjectMapper mapper = CustomObjectMapper.getMapper(AppContext.getContext());

                ContentValues values = new ContentValues();
                values.put("audio_id", audioInfo.getAudioInfo().getId());
                values.put("caption",audioInfo.getCaption());
                values.put("name",audioInfo.getUserName());
                values.put("time", audioInfo.getTime());
                values.put("post_id", audioInfo.getPostId());
                values.put("post_image", audioInfo.getImageMini());
                values.put("user_id", getPlaylistUserId());
                try {
                    values.put("audio_info_content", mapper.writeValueAsString(
                            audioInfo.getAudioInfo()));
                    long rowid = database.insert("tab_audio_offline_dowload", null, values);
                    isSuccess =rowid > 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return isSuccess;
    }

	/**
	 * Keeps one history row per audio id by deleting any earlier row first, so a replay moves the
	 * entry to a new, higher _id; the history is then trimmed to maxHistoryCount rows.
	 */
	public boolean addToPlayHistory(PlayAudioInfo audioInfo){
		boolean isSuccess = false;
		if(isEnable())
		{
			if (!(audioInfo == null
					|| audioInfo.getAudioInfo() == null
					|| audioInfo.getAudioInfo().getLength() <= 0))
			{
				//remove the same one first
				removeFromPlayHistory(audioInfo.getAudioInfo().getId());
				ObjectMapper mapper = CustomObjectMapper.getMapper(AppContext.getContext());

				ContentValues values = new ContentValues();
				values.put("audio_id", audioInfo.getAudioInfo().getId());
				values.put("caption",audioInfo.getCaption());
				values.put("name",audioInfo.getUserName());
				values.put("time", audioInfo.getTime());
				values.put("post_id", audioInfo.getPostId());
				values.put("post_image", audioInfo.getImageMini());
				values.put("user_id", getHistoryUserId());
				long rowid;
				try {
					values.put("audio_info_content", mapper.writeValueAsString(
							audioInfo.getAudioInfo()));
					rowid = database.insert("tab_audio_offline_dowload", null, values);
				} catch (Exception e) {
					e.printStackTrace();
					return isSuccess;
				}
				trimHistory();

				isSuccess = rowid > 0;
			}
		}
		return isSuccess;
	}

	/**
	 * Fetches the _ids of the history rows with the highest _id, at most maxHistoryCount of them,
	 * highest first. Only when exactly that many come back is the last one the lowest to keep, and
	 * every history row below it is deleted. Example: with _ids 1 to 105, the query returns 105
	 * down to 6, so ids 1 to 5 are removed and 100 remain.
	 */
	private void trimHistory() {
		if(isEnable())
		{
			Cursor dbCursor = database.query(false, "tab_audio_offline_dowload",
					new String[]{"_id"}, "user_id=?", new String[]{getHistoryUserId()}, null, null,
					"_id  DESC", maxHistoryCount + "");
			int historyEarliestId = -1;
			if (dbCursor != null && dbCursor.getCount() == maxHistoryCount)
			{
				dbCursor.moveToLast();
				historyEarliestId = dbCursor.getInt(dbCursor.getColumnIndexOrThrow("_id"));
			}
			if (dbCursor != null)
				dbCursor.close();
			if(historyEarliestId >=0)
			{
				database.delete("tab_audio_offline_dowload", "user_id=? and _id<?",
						new String[]{getHistoryUserId(),historyEarliestId+""});// clear the long history data
			}
		}
	}

	/**
	 * Deletes every history row with this audio id and ignores an empty id. The listener fires
	 * even when nothing was deleted, including on each addToPlayHistory call.
	 */
	public boolean removeFromPlayHistory(String audioId){
		boolean isSuccess = false;
		if(isEnable() && !TextUtils.isEmpty(audioId))
		{
			isSuccess  = database.delete("tab_audio_offline_dowload", "user_id=? and audio_id=?",
					new String[]{getHistoryUserId(),audioId+""}) > 0;

            if (unReadColumnCountChangeListener != null) {
                unReadColumnCountChangeListener.onUnReadColumnCountChanged();
            }

        }
		return isSuccess;
	}

	/**
	 * Deletes only rows under the playlist prefix; it returns false when the playlist was already
	 * empty.
	 */
	public boolean clearPlaylist(){
		boolean isSuccess = false;
		if(isEnable())
		{
			isSuccess = database.delete("tab_audio_offline_dowload", "user_id=?  ", new String[]{getPlaylistUserId()}) > 0;
		}
		return isSuccess;
	}

	/**
	 * Deletes only rows stored under the plain user id; history rows, playlist rows and the cached
	 * JSON files stay in place.
	 */
	public synchronized boolean clearOffline(){
		boolean isSuccess = false;
		if(isEnable())
		{
			isSuccess = database.delete("tab_audio_offline_dowload", "user_id=?  ", new String[]{userId}) > 0;

		}
		return isSuccess;
	}

	/**
	 * The prefixes keep history and playlist rows apart from download rows in the shared user_id
	 * column; for user u1 they give history_u1 and playlist_u1.
	 */
	private String getHistoryUserId(){
		return "history_"+userId;
	}

	private String getPlaylistUserId(){
		return "playlist_"+userId;
	}

	/**
	 * Counts history rows by reading the size of a cursor over their audio_id column; it returns 0
	 * when the store is disabled.
	 */
	public int getPlayHistoryCount(){
		int count = 0;
		if(isEnable())
		{
			Cursor cursor = database.query("tab_audio_offline_dowload", new String[]{"audio_id"},
					"user_id=?", new String[]{getHistoryUserId() },
					null, null, null);

			if(cursor == null)
			{	
				count =  0;
			}else
			{
				count =  cursor.getCount();
				cursor.close();
			}
		}
		return count;
	}

    /**
     * Counts download rows under the plain user id whose read column is still 0.
     */
    public synchronized int getUnReadCount() {
        int count = 0;
        if (isEnable()) {
            Cursor cursor = database.query("tab_audio_offline_dowload", new String[]{"audio_id"},
                    "user_id=? and read=0", new String[]{userId},
                    null, null, null);

            if (cursor == null) {
                count = 0;
            } else {
                if (cursor != null && cursor.getCount() > 0) {
                    count = cursor.getCount();
                } else {
                    count = 0;
                }
                cursor.close();
            }
        }
        return count;
    }

	/**
	 * Returns the first download row for this audio id under the current user, or null when there
	 * is none, the store is disabled or the query throws.
	 */
	public synchronized AudioOfflineInfo getOfflineInfo(String audio_id) {
        AudioOfflineInfo info = null;
		if(isEnable())
		{
			try {
				Cursor cursor = database.query("tab_audio_offline_dowload", null,
						"user_id=? and audio_id=?", new String[]{userId, audio_id},
						null, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					if (cursor.moveToFirst())
                        info = buildAudioOfflineInfo(cursor);

				} else
					info = null;
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        return info;
	}

	/**
	 * Returns null rather than an empty list when no rows are left after skipping count. Order
	 * follows isAssc on time.
	 */
	public ArrayList getPlayHistoryList(int count){
		ArrayList<PlayAudioInfo> ret = null;
		if(isEnable())
		{
			Cursor cursor = database.query(false, "tab_audio_offline_dowload", null,
					"user_id=?", new String[]{userId}, null, null, "time  "+(isAssc?"asc":"desc"), null);

			// count is the number of leading rows to skip; a negative count leaves ret null.
			// Example: with 5 rows and count 2, the list holds the rows at positions 2, 3 and 4.
			if(cursor==null || count<0 || cursor.getCount()<=count)
			{
				
			}else
			{
				ret = new ArrayList<PlayAudioInfo>();

				cursor.moveToFirst();
				cursor.moveToPosition(count);//跳过指定的数目
				do
				{
					ret.add(buildPlayAudioInfo(cursor));
				}
				while(cursor.moveToNext());
			}

			if(cursor!=null)
			{
				cursor.close();
			}
		}
		return ret;
	}
	
	
	/**
	 * Returns every playlist row in time order, or null rather than an empty list when there are
	 * none or the store is disabled.
	 */
	public ArrayList getPlaylist() {
		ArrayList<PlayAudioInfo> ret = null;
		if(isEnable())
		{
			Cursor cursor = database.query(false, "tab_audio_offline_dowload", null,
					"user_id=?", new String[]{getPlaylistUserId()}, null, null, "time  "+(isAssc?"asc":"desc"), null);
			if(cursor==null || cursor.getCount()<=0)
			{
				
			}else
			{
				ret = new ArrayList<PlayAudioInfo>();
				cursor.moveToFirst();
				do
				{
					ret.add(buildPlayAudioInfo(cursor));
				}
				while(cursor.moveToNext());
			}
			if(cursor!=null)
			{
				cursor.close();
			}
		}
		return ret;
	}
	
	
	/**
	 * Sets state to 2 on every download row whose state is 2 or lower; rows above 2 are left as
	 * they are.
	 */
	public synchronized void pauseAll(){
		if(isEnable()) {
			ContentValues values = new ContentValues();
			values.put("state", 2);
			database.update("tab_audio_offline_dowload", values, "user_id=? and state<=?", new String[]{userId,"2"});
		}


	}

	/**
	 * Sets state to 0 on the same rows that pauseAll touches, those at 2 or lower, so rows already
	 * at 0 or 1 also end at 0.
	 */
	public synchronized void resumeAll() {
		if(isEnable()) {
			ContentValues values = new ContentValues();
			values.put("state", 0);
			database.update("tab_audio_offline_dowload", values, "user_id=? and state<=?", new String[]{userId,"2"});
		}
	}
	
	/**
	 * True when any download row has a state below 2, so rows that pauseAll left at 2 are not
	 * counted; query errors are printed and give false.
	 */
	public boolean hasUnfinished(){
		boolean ret = false;
		if(isEnable()) {
			try {
				Cursor cursor = database.query("tab_audio_offline_dowload", new String[]{"_id"},
						"user_id=?  and state<?", new String[]{userId, "2"},
						null, null, null);

				if (cursor != null) {
					int c = cursor.getCount();
					cursor.close();
					ret = (c > 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return ret;
	}
			
		
		
	
	/**
	 * Counts download rows with this audio id under the plain user id; isDownloaded relies on it,
	 * and through it so does the duplicate check in saveFeed and saveOfflineFeed.
	 */
	public synchronized int countByAudioId(String audio_id){
		int count = 0;
		if(isEnable())
		{
			Cursor cursor = database.query("tab_audio_offline_dowload", new String[]{"audio_id"},
					"user_id=? and audio_id=?", new String[]{userId, audio_id },
					null, null, null);

			if(cursor == null)
			{
				count =  0;
			}else 
			{
				count = cursor.getCount();
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Writes only the file size, downloaded size and state to the row matched by the object's _id,
	 * so offline must carry a valid row id, for example one set by buildAudioOfflineInfo. It
	 * returns false for null input, a disabled store or no matching row.
	 */
	public synchronized boolean updateOfflineInfo(AudioOfflineInfo offline) {
        boolean isSucess = false;
        if(isEnable() && offline != null) {
			ContentValues values = new ContentValues();
			values.put("file_size", offline.getFileSize());
			values.put("downloaded_size", offline.getDownloadedSize());
			values.put("state", offline.getState());
			try {
				isSucess =  database.update("tab_audio_offline_dowload", values, "user_id=? and _id=?", new String[]{userId, offline.getId() + ""}) > 0;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return isSucess;
	}
	
	/**
	 * offset and number page through download rows: the query is limited to offset+number rows,
	 * and then the first offset rows are skipped. Example: offset 10 and number 20 fetch at most
	 * 30 rows, so with 25 stored rows the list holds 15. Null comes back when there are no rows or
	 * every fetched row falls within offset.
	 */
	public synchronized ArrayList getOfflineList(int offset,int number){
		ArrayList<AudioOfflineInfo> audioInfoList=null;
		if(isEnable())
		{
			Cursor cursor = database.query(false, "tab_audio_offline_dowload", null,
					"user_id=?", new String[]{userId}, null, null, "time  "+(isAssc?"asc":"desc"), offset+number+"");// need less result

			if(cursor==null || cursor.getCount()<=0)
			{
				
			}else
			{
				if(cursor.getCount()<=offset)
				{
					cursor.close();
					return null;
				}
				audioInfoList = new ArrayList<AudioOfflineInfo>();
				
				cursor.moveToFirst();
				cursor.moveToPosition(offset);
				do
				{
					audioInfoList.add(buildAudioOfflineInfo(cursor));
				}
				while(cursor.moveToNext());
			}
			if(cursor!=null)
			{
				cursor.close();
			}
		}
		return audioInfoList;
	}
	
	/**
	 * Counts all download rows under the plain user id, whatever their state or read flag.
	 */
	public int getOfflineCount(){
		int count = 0;
		if(isEnable())
		{
			Cursor cursor = database.query("tab_audio_offline_dowload", new String[]{"_id"},
					"user_id=?", new String[]{userId},
					null, null, null);

			if(cursor == null)
			{	
				count =  0;
			}else
			{
				count =  cursor.getCount();
				cursor.close();
			}
		}
		return count;
	}

	public boolean isAsc() {
		return isAssc;
	}

	public void setAsc(boolean isAssc) {
		this.isAssc = isAssc;
	}


	/**
	 * Returns download rows whose state is below 1, ordered by time; any exception gives null.
	 */
	public synchronized ArrayList getDownloadingList(int step) {
		ArrayList<AudioOfflineInfo> ret = null;
		if(isEnable())
		{
			try
			{
				Cursor cursor = database.query("tab_audio_offline_dowload",
						null,
						"user_id=? " + "and state<? "  ,
						new String[]{userId, "1"},// state not finished
						null, null,
						"time  "+(isAssc?"asc":"desc"));

				if(cursor==null || cursor.getCount()<=0)
				{

				}else
				{
					ret = new ArrayList<AudioOfflineInfo>();

					cursor.moveToFirst();
					do
					{
						ret.add(buildAudioOfflineInfo(cursor));
					}
					while(cursor.moveToNext());
				}

				if(cursor!=null)
				{
					cursor.close();
				}
			}catch (Exception  e)
			{
				ret = null;
			}

		}
		return ret;
	}

    /**
     * Fires the unread-count listener without changing any row; nothing happens when no listener
     * is set.
     */
    public void notifyDataChanged() {

        if (unReadColumnCountChangeListener != null) {
            unReadColumnCountChangeListener.onUnReadColumnCountChanged();
        }
    }
}
