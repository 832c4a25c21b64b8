/*
 * Keeps a single, process-wide playlist of PlayAudioInfo entries and a cursor into it, and drives
 * playback through MediaPlayerController. Moving forward advances the cursor in getNextPlayInfo.
 * It may first play a beep, and the beep's completion listener then replays the entry at the
 * cursor. checkAndPlay gates each start on play state, network type, a downloaded copy and track
 * length. play then hands the entry to the player and fires a background play-count request. The
 * cursor is a static field, most list edits lock on the list itself, and positioning methods store
 * the target index minus one because the next advance adds one.
 */
package com.solbebex.user_Nb4D15.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.Preferences;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.api.ApiHttpClient;
import com.solbebex.user_Nb4D15.api.ApiUrlHelper;
import com.solbebex.user_Nb4D15.api.RequestParams;
import com.solbebex.user_Nb4D15.fragment.FeedDetailFragment;
import com.solbebex.user_Nb4D15.model.AudioInfo;
import com.solbebex.user_Nb4D15.model.FeedInfo;
import com.solbebex.user_Nb4D15.model.PlayAudioInfo;
import com.solbebex.user_Nb4D15.model.PlayListMode;
import com.solbebex.user_Nb4D15.model.PostInfo;
import com.solbebex.user_Nb4D15.service.CustomObjectMapper;
import com.solbebex.user_Nb4D15.service.FeedStore;
import com.solbebex.user_Nb4D15.service.MediaPlayerController;
import com.solbebex.user_Nb4D15.service.SavePlayListService;
import com.solbebex.user_Nb4D15.task.BaseAsyncTask;
import com.solbebex.user_Nb4D15.utils.CollectionUtils;
import com.solbebex.user_Nb4D15.utils.FragmentUtils;
import com.solbebex.user_Nb4D15.utils.NetworkUtil;
import com.solbebex.user_Nb4D15.utils.NetworkUtil.NetworkType;
import com.solbebex.user_Nb4D15.utils.Toaster;
import com.solbebex.user_Nb4D15.utils.Utils;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class PlayListController {


	/**
	 * Index of the entry last advanced to. -1 means nothing has been played, so the first advance
	 * lands on 0. It can sit past the end after advancing off the last entry, or at -2 after
	 * playPrevious from 0.
	 */
	private static int position = -1;

	private static PlayListController instance;
	String TAG = "PlayListController";
	private boolean shouldAutoPlay = true;// 为 true 时播放下一首前先播放提示音

	private boolean paused = false;
	PlayListCallBack callBack;

	


	/**
	 * Attached to the beep player in playBeep, so a queued track starts only after the beep ends.
	 * replayCurrent plays whatever entry the cursor holds at that moment.
	 */
	private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			replayCurrent();

		}
	};
	/**
	 * Index recorded by showPostDetail. reset does not clear it.
	 */
	private int storePosition = -1;
	/**
	 * Callbacks keyed by an int hash. The key is boxed to Integer on put, on lookup and on
	 * removal, so all three use equal keys.
	 */
	private ConcurrentHashMap backgroundCallBacks = new ConcurrentHashMap();
	private PlayListMode playListMode;

	/**
	 * One-shot flag. When set, the next getNextPlayInfo keeps the cursor where it is, skips the
	 * beep and clears the flag.
	 */
	private boolean disturbAudioPlay = false;

	/**
	 * Raw list of PlayAudioInfo. Most writers lock on this object.
	 */
	private ArrayList playList = new ArrayList();
	private MediaPlayerController mediaPlayerController;

	/**
	 * Runs once, from getInstance. It requests a load of the saved play list and applies the
	 * stored play mode, so canPlayPosition has a mode from the start.
	 */
	private PlayListController() {
		mediaPlayerController = MediaPlayerController.fromContext(AppContext
				.getContext());
		SavePlayListService
				.requestLoadPlayList(AppContext.getContext());
		setPlayListMode(Preferences.getInstance(AppContext.getContext())
				.getPlayMode());

	}

	private void checkAndPlay(PlayAudioInfo playAudioInfo) {
		AudioInfo audioInfo = playAudioInfo.getAudioInfo();
		String downloadedPath = AudioUtils.getDownloadedPath(audioInfo.getUrl());
		Log.e(TAG, "checkAndPlay  audio=" + audioInfo+"  \n  isWifi="+isWifi());

		// Plays at once unless all of these hold: the state is stopped, there is no Wi-Fi, there is no
		// downloaded file, and the length is over 360.
		if (audioInfo.getPlayState() != AudioInfo.PLAY_STATE_STOPED || isWifi()
				|| (!TextUtils.isEmpty(downloadedPath)&&new File(downloadedPath).exists())
				||audioInfo.getLength()<=360) {
			play(playAudioInfo);
		} else {
			// With no connection, a toast is shown and the track stays stopped. With a
			// non-Wi-Fi connection, the callback decides what happens.
			if (!ApiHttpClient.getInstance(AppContext.getContext()).isNetworkAvailable()) {
				Toaster.show(AppContext.getContext(), 
						R.string.textNetworkUnavailable);
				audioInfo.setPlayState(AudioInfo.PLAY_STATE_STOPED);
			} else {
				// Reached with a data connection that is not Wi-Fi, for a stopped track longer
				// than 360 with no local copy. Without a registered callback the track simply does
				// not start.
				if (callBack != null) {
					callBack.onNetworkUnavailable(position, playAudioInfo);
				}
			}

		}
	}

	/**
	 * Also stores a FeedInfo built from the post in FeedStore as a side effect. It then copies the
	 * post's audio, images, author name, caption, time and id into a new entry.
	 */
	private PlayAudioInfo createPlayAudioInfo(PostInfo postInfo) {
		FeedInfo feedInfo = new FeedInfo();
		feedInfo.setType(FeedInfo.FeedType.FeedTypePost.getValue());
		feedInfo.setAuthor(postInfo.getAuthor());
		feedInfo.setCreateTime(postInfo.getCreateTime());
		feedInfo.setId(postInfo.getId());
		feedInfo.setPost(postInfo);
		FeedStore.getStore(AppContext.getContext()).addFeed(feedInfo);

		PlayAudioInfo playAudioInfo = new PlayAudioInfo();
		playAudioInfo.setAudioInfo(postInfo.getAudio());
		playAudioInfo.setImageLarge(postInfo.getImageLarge());
		playAudioInfo.setImageMini(postInfo.getImageMini());
		playAudioInfo.setUserName(postInfo.getAuthor().getName());
		playAudioInfo.setNameCaption(postInfo.getCaption());
		playAudioInfo.setTime(postInfo.getCreateTime());
		playAudioInfo.setPostId(postInfo.getId());
		return playAudioInfo;
	}

	/**
	 * Starts the entry at once, with none of checkAndPlay's network checks. onPlayStart fires even
	 * when the entry has no audio URL, and in that case nothing reaches the player.
	 */
	private void play(PlayAudioInfo playAudioInfo) {
		if (playAudioInfo == null)
			return;

		if (callBack != null) {
			callBack.onPlayStart(position, playAudioInfo);
		}
		AudioInfo audioInfo = playAudioInfo.getAudioInfo();
		if (audioInfo != null && !TextUtils.isEmpty(audioInfo.getUrl())) {
			// Only the stopped state starts the background play-count request. Playback does not wait for
			// it.
			if (audioInfo.getPlayState() == AudioInfo.PLAY_STATE_STOPED) {
				// Runs requestPlayCount in doInBackground. Only counts above 0 reach
				// onPlayCountLoaded, so the 0 and -1 results are dropped.
				new BaseAsyncTask(){
					private PlayAudioInfo playAudioInfo;

					protected Integer requestPostCount(PlayAudioInfo... params) {
						playAudioInfo=params[0];
						return requestPlayCount(playAudioInfo);
						
					}
					
					protected void handlePostCount(Integer num) {
						if(num>0){
							if(callBack!=null){
								callBack.onPlayCountLoaded(num,playAudioInfo);
							}
						}
					}

					@Override
					protected Object doInBackground(Object[] params) {
						return requestPostCount((PlayAudioInfo[]) params);
					}

					@Override
					protected void onPostExecute(Object result) {
						handlePostCount((Integer) result);
					}

				}.executeTask(new PlayAudioInfo[] { playAudioInfo });
			}
			mediaPlayerController.playInfo(playAudioInfo);
			mediaPlayerController.playAudioUrl(audioInfo);
		}

	}

	/**
	 * Blocking POST of the post id. Returns 0 when no response arrives or the server reports an
	 * error, and -1 if reading or parsing throws. Otherwise it returns the integer under the JSON
	 * key response.
	 */
	private int requestPlayCount(PlayAudioInfo params){
		int num=0;
		String url = ApiUrlHelper.buildUrl(
				"post/count", false, true,
				"/api/v1/");
		HttpResponse server_response = ApiHttpClient.getInstance(AppContext.getContext()).post(url,
				createPostParams(params.getPostId()));
		if (server_response != null) {
			InputStream responseStream = null;
			try {
				if (Utils.isErrorResponse(server_response)) {

					// Consuming the entity releases the connection even though the body is not
					// read.
					EntityUtils.consume(server_response.getEntity());

				} else {
					responseStream = server_response.getEntity().getContent();

					JsonParser jp = new JsonFactory()
							.createJsonParser(responseStream);

					CustomObjectMapper mapper = CustomObjectMapper
							.getMapper(AppContext
									.getContext());
					JsonNode node = mapper.readValue(jp,
							JsonNode.class);

					 num = mapper
							.treeToValue(node.get("response"),
									Integer.class);
				}
			} catch (Exception e) {

				e.printStackTrace();
				num = -1;
			} finally {
				if (responseStream != null) {
					try {
						responseStream.close();
					} catch (IOException e) {
					}
				}
				
			}
		}
		return num;
	
	}
	private RequestParams createPostParams(String post_id) {
		RequestParams params = new RequestParams();
		params.put("post", post_id);// id
		return params;
	}
	/**
	 * Decides whether the entry at the index may start automatically, and sets shouldAutoPlay as a
	 * side effect. Cycle mode always allows it, and close mode refuses and turns the beep off.
	 * Wi-Fi mode allows it on Wi-Fi or when a local copy exists, and beeps only on Wi-Fi. Any
	 * other mode, or an index outside the list in Wi-Fi mode, returns false.
	 */
	private boolean canPlayPosition(int position) {
		boolean ret = false;
		if (playListMode == PlayListMode.MODE_CYCLE) {
			ret = true;
		} else if (playListMode == PlayListMode.MODE_CLOSE) {
			shouldAutoPlay = false;
		} else if (playListMode == PlayListMode.MODE_WIFI) {
			boolean isWifi = isWifi();
			PlayAudioInfo playInfo = getPlayInfo(position);
			boolean hasDownloaded = false;
			if (playInfo != null) {
				// A file found on disk is written into the entry's file path, so later checks skip
				// the file lookup.
				if (TextUtils.isEmpty(playInfo.getAudioInfo().getFilePath())) {
					File f = AudioUtils.getDownloadedFile(playInfo.getAudioInfo()
							.getUrl());
					if (f.exists()) {
						hasDownloaded = true;
						playInfo.getAudioInfo().setFilePath(f.getPath());
					}
				} else {
					hasDownloaded = true;
				}

				shouldAutoPlay = isWifi;
				if (isWifi || hasDownloaded) {
					ret = true;
				}
			}
		}
		return ret;
	}

	public static PlayListController getInstance() {
		if (instance == null) {
			instance = new PlayListController();
		}
		return instance;
	}

	/**
	 * Normally advances the cursor by one. With the disturb flag set it keeps the cursor, clears
	 * the flag and turns the beep off, so the same entry is picked again. Returns null past the
	 * end and leaves the cursor there. Example: cursor -1 gives entry 0, and cursor 4 in a 5-entry
	 * list gives null with cursor 5.
	 */
	private PlayAudioInfo getNextPlayInfo() {
		if (!disturbAudioPlay) {
			position += 1;
		} else {
			shouldAutoPlay = false;
			disturbAudioPlay = false;

		}
		synchronized (playList) {
			if (position < 0) {
				position = 0;
			}
			PlayAudioInfo nextPlayInfo = null;
			if (!playList.isEmpty() && playList.size() > position) {

				nextPlayInfo = (PlayAudioInfo) playList.get(position);

			}
			return nextPlayInfo;
		}

	}

	private boolean isWifi() {

		// False while no application context is available.
		return AppContext.getContext() != null
				&& NetworkUtil.getNetworkType(AppContext.getContext()) == NetworkType.NETWORK_WIFI;
	}

	private void playBeep() {
		PlayBeep.getInstance().setOnCompletionListener(completionListener);
		PlayBeep.getInstance().playBeepSound();
	}

	public PlayAudioInfo getPlayInfo(int position) {
		if (!playList.isEmpty() && playList.size() > position && position >= 0) {

			return (PlayAudioInfo) playList.get(position);

		}
		return null;
	}

	/**
	 * Returns the entry only when its audio id equals the given id, so an index that now holds a
	 * different entry yields null.
	 */
	public PlayAudioInfo getPlayInfoIfIdMatches(int curPlayPosition,
			String currentAudioInfoId) {
		if (!playList.isEmpty() && playList.size() > curPlayPosition) {

			PlayAudioInfo pInfo = (PlayAudioInfo) playList.get(curPlayPosition);
			if (pInfo.getAudioInfo().getId().equals(currentAudioInfoId)) {
				return pInfo;
			}

		}
		return null;
	}

	/**
	 * Clears the list and cursor, re-arms the beep and unpauses. Mode, stored position, disturb
	 * flag and callbacks are kept.
	 */
	public void reset() {
		position = -1;
		synchronized (playList) {
			playList.clear();
		}
		shouldAutoPlay = true;
		paused = false;

	}

	public void registerBackgroundCallBack(int hashKey,
			BackgroundAddPlayListCallBack backgroundAddPlayListCallBack) {
		backgroundCallBacks.put(hashKey, backgroundAddPlayListCallBack);
	}

	public void playCurrent(Context context) {
		showPostDetail(context, position);

	}

	/**
	 * 显示播放的post 详情
	 */
	public void showPostDetail(Context context, int position) {
		// Records the index even when no entry or context exists.
		PlayListController.getInstance().setStorePost(position);

		PlayAudioInfo playInfo = getPlayInfo(position);
		if (playInfo != null) {
			if(context!=null){
				Bundle args = new Bundle();
				args.putString(
						"com.solbebex.user_Nb4D15.fragment.ARGUMENTS_KEY_EXTRA_FEED_ID",
						playInfo.getPostId());// id
				args.putString(
						"com.solbebex.user_Nb4D15.fragment.ARGUMENTS_KEY_EXTRA_FEED_TYPE",
						FeedInfo.FeedType.FeedTypePost.getValue());
				args.putInt("com.solbebex.user_Nb4D15.fragment.ARGUMENTS_KEY_EXTRA_from",
						3);
				args.putInt("com.solbebex.user_Nb4D15.fragment.ARGUMENTS_KEY_EXTRA_position", position);
				args.putBoolean(
						"com.solbebex.user_Nb4D15.fragment.ARGUMENTS_KEY_EXTRA_AUTO_PLAYER", true);
				FragmentUtils.startPostFragmentReplace(context,
						new FeedDetailFragment(), args);
			}
		}
	}

	public void showCurrentPostDetail(FragmentActivity activity) {
		showPostDetail(activity, position);
	}

	/**
	 * Finds the first entry with a matching audio id and sets the cursor one before it. The next
	 * playCurrentOrNext then starts that entry without a beep. With no match the cursor is
	 * unchanged.
	 */
	public void seekToAudio(AudioInfo info) {
		synchronized (playList) {
			if (!playList.isEmpty()) {
				for (int i = 0; i < getSize(); i++) {
					PlayAudioInfo playInfo = (PlayAudioInfo) playList.get(i);
					if (playInfo.getAudioInfo().getId().equals(info.getId())) {
						setStartPlayPosition(i);
						break;
					}
				}

			}
		}
		
		
	}

	/**
	 * Removes the entry at the cursor only if its audio id matches. The cursor then steps back
	 * one, so the next advance plays the entry that moved into that slot. Example: cursor 3
	 * becomes 2, and the next advance reads index 3, which was index 4.
	 */
	public void removeCurrentAudio(String pid) {
		synchronized (playList) {
			if (position < playList.size() && position>=0) {
				PlayAudioInfo thisPlayInfo = (PlayAudioInfo)playList.get(position);
				
				if (thisPlayInfo.getAudioInfo().getId().equals(pid)) {
					playList.remove(position);
					setStartPlayPosition(position);
							}
			}
		}
	}

	/**
	 * Appends without removing duplicates. An empty list is ignored.
	 */
	public void addPlayList(ArrayList newPlayList) {
		synchronized (playList) {
			if (!CollectionUtils.isEmpty(newPlayList)) {
				playList.addAll(newPlayList);
			}
		}

	}

	public void setPause(boolean paused) {
		this.paused = paused;

	}

	/**
	 * Returns false when no callback is registered for the hash, otherwise the callback's answer.
	 */
	public boolean invokeBackgroundCallBack(int hash, int length) {
		BackgroundAddPlayListCallBack backgroundAddPlayListCallBack = (BackgroundAddPlayListCallBack) backgroundCallBacks
				.get(hash);
		if (backgroundAddPlayListCallBack != null)
			return backgroundAddPlayListCallBack.onBackgroundAdd(length);
		return false;
	}

	public boolean addPost(PostInfo pinfo) {
		synchronized (playList) {

			return playList.add(createPlayAudioInfo(pinfo));
		}
	}

	/**
	 * Replaces the whole list with the history read from the database. A null result leaves the
	 * list unchanged. The cursor is not moved, and the next advance does not beep.
	 */
	public void loadPlayList(int num) {
		ArrayList playHistoryList = MySqlLiteDataBase.getInstance(
				AppContext.getContext()).getPlayHistoryList(num);
		if (playHistoryList != null) {
			synchronized (playList) {
				playList.clear();
				playList.addAll(playHistoryList);
			}

			shouldAutoPlay = false;
		}

	}

	/**
	 * Jumps straight to the index when its post id matches, bypassing checkAndPlay and the beep. A
	 * mismatch or an out-of-range index does nothing.
	 */
	public void playPostAt(int newPosition, String id) {
		if (newPosition < playList.size() && newPosition >= 0) {
			PlayAudioInfo playAudioInfo = (PlayAudioInfo) playList
					.get(newPosition);
			if(playAudioInfo.getPostId().equals(id)){
				position=newPosition;
				play(playAudioInfo);
			}
		}

	}

	public boolean hasPlayList() {
		return !CollectionUtils.isEmpty(playList);
	}

	/**
	 * Removes the first entry with the audio id. If it was before the cursor, the cursor moves
	 * back so it still points at the same entry. If it was the current entry, the cursor stays put
	 * and true tells the caller to continue with what now occupies that index. Example: cursor 3
	 * and removing index 1 gives cursor 2.
	 */
	public boolean removeAudioFromList(String pid) {
		boolean needContinuePlay = false;
		synchronized (playList) {
			for (int i = 0; i < getSize(); i++) {
				PlayAudioInfo thisPlayInfo = (PlayAudioInfo) playList.get(i);
				if (thisPlayInfo.getAudioInfo().getId().equals(pid)) {
					playList.remove(i);
					if (i < position) {
						position--;
					} else if (i == position) {
						needContinuePlay = true;
					}
					break;
				}
			}

		}
		return needContinuePlay;
	}

	/**
	 * Advances, then either plays the beep, whose completion starts the track, or starts the track
	 * directly. Entry 0 never beeps. After a direct start the beep is re-armed for the next
	 * advance.
	 */
	public void playCurrentOrNext() {

		PlayAudioInfo playInfo = getNextPlayInfo();
		if (playInfo != null) {
			AudioInfo audioInfo = playInfo.getAudioInfo();
			audioInfo.setPost(true);
			if (audioInfo != null && !TextUtils.isEmpty(audioInfo.getUrl())) {

				/*
				 * 不是第一首时先播放提示音
				 */
				if (position > 0 && position <= playList.size() - 1
						&& shouldAutoPlay) {// 播放“叮咚”
					playBeep();
				} else {
					checkAndPlay(playInfo);
					shouldAutoPlay = true;
				}

			}
		}

	}

	public void removeBackgroundCallBack(int hashCode) {
		backgroundCallBacks.remove(Integer.valueOf(hashCode));

	}

	/**
	 * Forcing the stopped state makes checkAndPlay apply its network rules and makes play send a
	 * fresh count request.
	 */
	public void replayCurrent() {
		if (position < playList.size() && position>=0) {
			PlayAudioInfo playAudioInfo = (PlayAudioInfo) playList
					.get(position);
			AudioInfo audioInfo = playAudioInfo.getAudioInfo();
			audioInfo.setPlayState(AudioInfo.PLAY_STATE_STOPED);
			checkAndPlay(playAudioInfo);
		}

	}

	/**
	 * Writes entries in order and stops at the first one the database refuses, leaving the rest
	 * unsaved.
	 */
	public void saveAllToDb() {
		if (!CollectionUtils.isEmpty(playList)) {
			synchronized (playList) {
				for (Iterator iterator = playList.iterator(); iterator
						.hasNext();) {
					PlayAudioInfo pi = (PlayAudioInfo) iterator.next();
					if (!MySqlLiteDataBase.getInstance(AppContext.getContext())
							.addToPlaylist(pi)) {

						break;
					}
				}

			}
		}

	}

	/**
	 * Unlike replayCurrent, this keeps the entry's play state, so a track that is not stopped
	 * starts without the network checks.
	 */
	public void resumeCurrent() {
		if (position < playList.size() && position>=0) {
			PlayAudioInfo playAudioInfo = (PlayAudioInfo) playList
					.get(position);
			checkAndPlay(playAudioInfo);
		}

	}

	/**
	 * Turns the beep off for this advance.
	 */
	public void playNext() {
		shouldAutoPlay = false;
		playCurrentOrNext();
	}

	public int getCurrentPosition() {

		return position;
	}

	/**
	 * Returns the entry before the cursor, or null at index 0 or when the cursor is out of range.
	 */
	public PlayAudioInfo getLastPlayInfo() {
		PlayAudioInfo retInfo = null;
		if (position > 0 && playList.size() > 1 && position < playList.size()) {
			retInfo = (PlayAudioInfo) playList.get(position - 1);
		}
		return retInfo;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList getPlayList() {
		return playList;
	}

	public PlayListMode getPlayListMode() {
		return playListMode;
	}

	public int getSize() {
		return playList.size();
	}

	public int getStorePosition() {
		return storePosition;
	}

	/**
	 * Steps back two because playCurrentOrNext adds one back, a net move of one. Example: cursor 3
	 * becomes 1, and entry 2 plays. From cursor 0 the value -2 fails the check and nothing plays,
	 * and the next advance then clamps to 0.
	 */
	public void playPrevious() {
		position -= 2;
		if (position >= -1) {
			shouldAutoPlay = false;
			playCurrentOrNext();
		}

	}

	public boolean isCanContinuePlayCurrent() {

		return !paused;
	}

	/**
	 * Also updates shouldAutoPlay through canPlayPosition, so calling it changes whether the next
	 * advance beeps.
	 */
	public boolean isCanContinuePlayNext() {

		return !paused && canPlayPosition(position + 1);

	}

	public boolean isDisturbAudioPlay() {

		return disturbAudioPlay;
	}

	/**
	 * True for an empty list, or when the cursor is on or past the last index.
	 */
	public boolean isLast() {

		return playList.size() == 0
				|| (playList.size() > 0 && position >= playList.size() - 1);
	}

	public boolean isPause() {

		return paused;
	}

	/**
	 * Read once by getNextPlayInfo, which then clears it.
	 */
	public void setNextContinuePlayDisturbAudio(boolean isContinue) {
		disturbAudioPlay = isContinue;
		Log.i(TAG, "setNextContinuePlayDisturbAudio    isContinue="
				+ isContinue);
	}

	public void setPlayListCallBack(PlayListCallBack callback) {
		this.callBack = callback;
	}

	public void setPlayListMode(PlayListMode playListMode) {

		this.playListMode = playListMode;
	}

	/**
	 * Stores one before the target because the next advance adds one, and values below -1 are
	 * clamped. Example: 0 gives -1, and the next advance plays entry 0 without a beep.
	 */
	public void setStartPlayPosition(int play_position) {
		Log.i(TAG, "setStartPlayPosition play_position=" + play_position);
		position = play_position - 1;
		if (position < -1) {
			position = -1;
		}
		shouldAutoPlay = false;
	}

	public void setStorePost(int position) {
		this.storePosition = position;

	}

	/**
	 * Events raised here: start of playback, a non-Wi-Fi connection holding back a long track, and
	 * a positive play count.
	 */
	public interface PlayListCallBack {

		void onPlayStart(int playPosition, PlayAudioInfo playInfo);

		void onNetworkUnavailable(int playPosition, PlayAudioInfo playInfo);

		void onPlayCountLoaded(int num, PlayAudioInfo playAudioInfo);

	}

	/**
	 * Called by invokeBackgroundCallBack, which passes its boolean back to the caller.
	 */
	public interface BackgroundAddPlayListCallBack {

		boolean onBackgroundAdd(int length);
	}
	




}
