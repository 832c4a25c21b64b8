/*
 * Keeps audio playback positions in memory in a single shared, lazily created instance, inside an
 * AudioProgressInfo that has two maps keyed by audio id. saveProgress puts each position in the
 * offline map when the database reports the audio as downloaded and in the other map when it does
 * not, moving the entry from the opposite map. getSavedPosition checks the offline map first and
 * returns -1 when neither map has the id. removeProgress clears both maps and marks the audio read
 * in the database.
 */
package com.solbebex.user_Nb4D15.audio;

import android.text.TextUtils;
import android.util.Log;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.model.AudioInfo;
import com.solbebex.user_Nb4D15.model.AudioProgressInfo;

import java.util.LinkedHashMap;

//记录播放信息和离线播放信息
public class AudioProgressStore {

	private static String TAG = "AudioProgressStore";
	
	private static AudioProgressStore instance;
	
	/**
	 * Null until a save, a remove or setAudioProgressInfo supplies one; clearProgressInfo sets it
	 * back to null.
	 */
	private AudioProgressInfo progressInfo;
	
	public static AudioProgressStore getInstance(){
		if(instance == null){
			instance = new AudioProgressStore();
		}
		return instance;
	}
	
	//清除记录
	public void clearProgressInfo(){
		setAudioProgressInfo(null);
	}
	
	/**
	 * 移除一个播放记录
	 * @param audioId 播放记录对应audioinfo
	 */
	public synchronized void removeProgress(String audioId){
		// An empty id is ignored; otherwise an empty AudioProgressInfo is created if needed so the
		// map removals below have something to work on.
		if(TextUtils.isEmpty(audioId)) return;
		if(progressInfo == null){
			setAudioProgressInfo(new AudioProgressInfo());
		}
		progressInfo.getOfflinePlayInfo().remove(audioId);
		progressInfo.getPlayInfo().remove(audioId);
		// Runs even when neither map held the id.
		MySqlLiteDataBase.getInstance(AppContext.getContext()).markReadAndNotify(audioId);
	}
	
	/**
	 * 保存音频的当前播放位置
	 */
	public synchronized boolean saveProgress(AudioInfo info){
		if(info == null) return false;
		// A null audio or a length of 0 or less stores nothing and returns false.
		if(info.getLength() <= 0) return false;
		boolean isDownloaded = MySqlLiteDataBase.getInstance(AppContext.getContext()).isDownloaded(info.getId());
		// The first save with no progress info creates an empty one and stores the position in it.
		if(progressInfo == null){
			setAudioProgressInfo(new AudioProgressInfo());
		}
		if(isDownloaded){
			long position = info.getCurrPositon();
			//已有普通播放记录时，迁移到离线播放记录
			if(progressInfo.getPlayInfo().containsKey(info.getId()) ){
				// Example: an audio saved at 30000 in the normal map and now downloaded is stored
				// at 30000 in the offline map, not at its current position, and the normal entry
				// is removed.
				position = (Long) progressInfo.getPlayInfo().get(info.getId());
				Log.i(TAG, "迁移普通的post 记录到离线播放记录：position=" + position);
			}
			progressInfo.getOfflinePlayInfo().put(info.getId(), position);
			progressInfo.getPlayInfo().remove(info.getId());
		}else{
			// Not downloaded: the current position goes into the normal map and any offline entry
			// is dropped.
			progressInfo.getPlayInfo().put(info.getId(), info.getCurrPositon());
			progressInfo.getOfflinePlayInfo().remove(info.getId());
		}
		return true;
	}
	/**
	 * 获取保存的播放位置
	 * @param audioInfoId 根据audioid获取播放位置
	 * @return 播放位置
	 */
	public long getSavedPosition(String audioInfoId){
		// -1 means no saved position; a value that is not a Long also leads to -1 in both
		// branches.
		long position = -1;
		if(progressInfo!= null){
			if(progressInfo.getOfflinePlayInfo().containsKey(audioInfoId) ){
				try {
					position = (Long) progressInfo.getOfflinePlayInfo().get(audioInfoId);
				} catch (ClassCastException ex) {
					ex.printStackTrace();
					position = -1;
				} catch (Exception e) {
					e.printStackTrace();
					position = -1;
				}
			}else if(progressInfo.getPlayInfo().containsKey(audioInfoId)){
				try {
					position = (Long) progressInfo.getPlayInfo().get(audioInfoId);
				} catch (ClassCastException ex) {
					ex.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
		return position;
	}

	
	public AudioProgressInfo getAudioProgressInfo() {
		return progressInfo;
	}

	public LinkedHashMap getOffLineProgressInfo(){
		// Returns null until progress info exists.
		return progressInfo == null ? null :progressInfo.getOfflinePlayInfo();
	}
	
	public void setAudioProgressInfo(AudioProgressInfo progressInfo) {
		this.progressInfo = progressInfo;
	}

}
