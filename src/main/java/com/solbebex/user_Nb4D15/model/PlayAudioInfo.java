package com.solbebex.user_Nb4D15.model;

import android.text.TextUtils;

/**
 * Audio entry for playback. caption holds the text given to setNameCaption, not the combined
 * name-caption string.
 */
public class PlayAudioInfo {
	private AudioInfo audioInfo;
	private String caption;
	private long time;
	private String imageLarge, imageMini;
	private String postId;
	private String userName;

	/**
	 * @return the audioInfo
	 */
	public AudioInfo getAudioInfo() {
		return audioInfo;
	}

	/**
	 * @return the caption
	 */
	public String getCaption() {
		return caption;
	}

	/**
	 * @return the imageLarge
	 */
	public String getImageLarge() {
		return imageLarge;
	}

	/**
	 * @return the imageMini
	 */
	public String getImageMini() {
		return imageMini;
	}

	/**
	 * Joins userName and caption with "-" and cuts the result to 40 chars. For example, a 30-char
	 * name plus a 15-char caption gives 46, trimmed to 40. Returns null when userName is empty,
	 * even if caption is set.
	 */
	public String getNameCaption() {
		String nameCaption = null;
		if (!TextUtils.isEmpty(userName)) {
			nameCaption = userName;
			if (!TextUtils.isEmpty(caption)) {
				nameCaption += "-" + caption;
			}
			if (nameCaption.length() > 40) {
				nameCaption = nameCaption.substring(0, 40);
			}
		}
		return nameCaption;
	}

	/**
	 * @return the postId
	 */
	public String getPostId() {
		return postId;
	}

	/**
	 * @return the time
	 */
	public long getTime() {
		return time;
	}

	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @param audioInfo
	 *            the audioInfo to set
	 */
	public void setAudioInfo(AudioInfo audioInfo) {
		this.audioInfo = audioInfo;
	}

	/**
	 * @param imageLarge
	 *            the imageLarge to set
	 */
	public void setImageLarge(String imageLarge) {
		this.imageLarge = imageLarge;
	}

	/**
	 * @param imageMini
	 *            the imageMini to set
	 */
	public void setImageMini(String imageMini) {
		this.imageMini = imageMini;
	}

	/**
	 * @param nameCaption
	 *            the caption to set, cut to 40 characters
	 */
	public void setNameCaption(String nameCaption) {
		// A value longer than 40 keeps its first 40 chars plus an ellipsis, so up to 41 chars are
		// stored. Null and empty values pass through unchanged.
		if (!TextUtils.isEmpty(nameCaption) && nameCaption.length() > 40) {
			this.caption = nameCaption.substring(0, 40) + "\u2026";
		} else {
			this.caption = nameCaption;
		}
	}

	/**
	 * @param postId
	 *            the postId to set
	 */
	public void setPostId(String postId) {
		this.postId = postId;
	}

	/**
	 * @param time
	 *            the time to set
	 */
	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * @param userName
	 *            the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public String toString() {
		// The caption field is printed under the label nameCaption.
		return "PlayAudioInfo [audioInfo=" + audioInfo + ", nameCaption=" + caption + ", time=" + time + ", imageLarge="
				+ imageLarge + ", imageMini=" + imageMini + ", postId=" + postId + ", userName=" + userName + "]";
	}
}
