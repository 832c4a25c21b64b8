/*
 * Holds one download record for a post's audio: file size, downloaded bytes, time, error text,
 * state, read flag, display texts and the AudioInfo it refers to. The String overload of
 * setAudioInfo fills that AudioInfo from JSON through AudioInfo.parse. It leaves the current value
 * as it is when the string is null or empty or when parsing throws.
 */
package com.solbebex.user_Nb4D15.model;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;

public class AudioOfflineInfo {

	private int id;
	private String postId;// post_id
	private String custom_userID;

	private long fileSize;// 文件大小
	private long downloadedSize;// 已经下载的字节数
	private long time;
	private String errInfo;// 错误信息

	private int state = 0;// 下载状态
	private boolean isReaded;// 是否查看过
	private String name;
	private String post_image;// post图片url
	private String caption;

	private AudioInfo audioInfo;

	public AudioInfo getAudioInfo() {
		return audioInfo;
	}

	public String getCaption() {
		return caption;
	}

	public String getCustom_userID() {
		return custom_userID;
	}

	public long getDownloadedSize() {
		return downloadedSize;
	}

	public String getErrInfo() {
		return errInfo;
	}

	public long getFileSize() {
		return fileSize;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPostId() {
		return postId;
	}

	public String getPost_image() {
		return post_image;
	}

	public int getState() {
		return state;
	}

	public long getTime() {
		return time;
	}

	public boolean isReaded() {
		return isReaded;
	}

	public void setAudioInfo(AudioInfo audioInfo) {
		this.audioInfo = audioInfo;
	}

	/**
	 * A fresh parser has no current token, so AudioInfo.parse passes its VALUE_NULL check. Its
	 * first nextToken lands on the opening brace, which has no field name and is passed over
	 * before the fields are read.
	 */
	public void setAudioInfo(String json) {
		if (!TextUtils.isEmpty(json)) {
			JsonFactory jsonFactory = new JsonFactory();
			JsonParser jp = null;
			try {
				jp = jsonFactory.createJsonParser(json);
				// An empty JSON object makes parse return null, which then replaces any earlier
				// AudioInfo.
				setAudioInfo(AudioInfo.parse(jp));
			} catch (JsonParseException jpe) {
				jpe.printStackTrace();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			} finally {
				// Once created, the parser is closed in finally on every path; a failure while
				// closing is only printed.
				if (jp != null) {
					try {
						jp.close();
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
				}
			}
		}
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setCustom_userID(String custom_userID) {
		this.custom_userID = custom_userID;
	}

	public void setDownloadedSize(long done) {
		this.downloadedSize = done;
	}

	public void setErrInfo(String errInfo) {
		this.errInfo = errInfo;
	}

	public void setFileSize(long total) {
		this.fileSize = total;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public void setPost_image(String post_image) {
		this.post_image = post_image;
	}

	public void setReaded(boolean isReaded) {
		this.isReaded = isReaded;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setTime(long time) {
		this.time = time;
	}

	@Override
	public String toString() {
		return "AudioOfflineInfo [audioInfo=" + audioInfo + ", id=" + id
				+ ", fileSize=" + fileSize + ", downloadedSize="
				+ downloadedSize + ", time=" + time + ", postId=" + postId
				+ ", post_image=" + post_image + ", state=" + state
				+ ", name=" + name + "]";
	}

}
