/*
 * Describes one audio clip. id, url and length come from JSON through parse, while play state,
 * playback position, local file path and the post flag are set by callers. It is also a
 * Parcelable: writeToParcel writes the fields in a fixed order, and CREATOR reads them back in
 * that same order into the full constructor. A new instance starts in play state 4,
 * PLAY_STATE_STOPED.
 */
package com.solbebex.user_Nb4D15.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public class AudioInfo implements Parcelable {
	public static final int PLAY_STATE_STOPED = 4;
	private String id;
	private String url;
	private int length;
	private int playState = PLAY_STATE_STOPED;
	private boolean lengthInMillis = false;
	private long currPositon;
	private String filePath;
	private boolean post;

	public AudioInfo() {
	}

	public AudioInfo(String id, String url, int length, int playState,
			boolean lengthInMillis, long currPositon, String filePath,
			boolean post) {
		this.id = id;
		this.url = url;
		this.length = length;
		this.playState = playState;
		this.lengthInMillis = lengthInMillis;
		this.currPositon = currPositon;
		this.filePath = filePath;
		this.post = post;
	}

	/**
	 * Walks tokens the same way as AtInfo.parse, so an object with no fields yields null and
	 * unknown keys are skipped with their nested values.
	 */
	public static AudioInfo parse(JsonParser jp) throws IOException {
		AudioInfo audioInfo = null;

		if (jp.getCurrentToken() == JsonToken.VALUE_NULL) {
			return audioInfo;
		}

		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jp.getCurrentName();
			if (fieldName != null) {
				if (audioInfo == null) {
					audioInfo = new AudioInfo();
				}
				if ("id".equals(fieldName)) {
					jp.nextToken();
					audioInfo.id = jp.getText();
				} else if ("length".equals(fieldName)) {
					jp.nextToken();
					// length must be a JSON number, since getIntValue throws a JsonParseException
					// on other tokens, and that leaves this method as an IOException.
					audioInfo.length = jp.getIntValue();
				} else if ("url".equals(fieldName)) {
					jp.nextToken();
					audioInfo.url = jp.getText();
				} else {
					jp.skipChildren();
				}
			}
		}

		return audioInfo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public long getCurrPositon() {
		return currPositon;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getId() {
		return id;
	}

	/**
	 * Widens the stored int to long.
	 */
	public long getLength() {
		return length;
	}

	public int getPlayState() {
		return playState;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Only play states 2 and 3 count. A new instance, stopped, is not active.
	 */
	public boolean isActive() {
		return getPlayState() == 2
				|| getPlayState() == 3;
	}

	public boolean isLengthInMillis() {
		return lengthInMillis;
	}

	/**
	 * Compares the stored length as is, without consulting lengthInMillis: 91 counts as long, 90
	 * does not.
	 */
	public boolean isLongAudio() {
		return getLength() > 90;
	}

	public boolean isPost() {
		return post;
	}

	public void setCurrPositon(long currPositon) {
		this.currPositon = currPositon;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setLengthInMillis(boolean lengthInMillis) {
		this.lengthInMillis = lengthInMillis;
	}

	public void setPlayState(int playState) {
		this.playState = playState;
	}

	public void setPost(boolean posted) {
		this.post = posted;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return "AudioInfo [mId=" + id + ", mUrl=" + url + ", mLength="
				+ length + ", mPlayState=" + playState
				+ ", mIsLengthInMillis=" + lengthInMillis + ", mCurrPositon="
				+ currPositon + ", mFilePath=" + filePath + ", mPost=" + post
				+ "]";
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Order must match parseParcel exactly, because a Parcel carries no field names; a field
		// added here must be read at the same position there.
		parcel.writeString(id);
		parcel.writeString(url);
		parcel.writeInt(length);
		parcel.writeInt(playState);
		// booleans are written inverted: 0 means true
		parcel.writeByte((byte) (lengthInMillis ? 0 : 1));
		parcel.writeLong(currPositon);
		parcel.writeString(filePath);
		parcel.writeByte((byte) (post ? 0 : 1));
	}

	/**
	 * The raw Creator's createFromParcel and newArray delegate to the typed helpers below, which
	 * build AudioInfo objects and arrays.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public Object createFromParcel(Parcel parcel) {
			return parseParcel(parcel);
		}

		public AudioInfo parseParcel(Parcel parcel) {
			String id = parcel.readString();
			String url = parcel.readString();
			int length = parcel.readInt();
			int playState = parcel.readInt();
			// Reading 0 as true undoes the inverted write in writeToParcel.
			boolean lengthInMillis = parcel.readByte() == 0;
			long currPositon = parcel.readLong();
			String filePath = parcel.readString();
			boolean post = parcel.readByte() == 0;
			return new AudioInfo(id, url, length, playState, lengthInMillis,
					currPositon, filePath, post);
		}

		@Override
		public Object[] newArray(int size) {
			return newAudioArray(size);
		}

		public AudioInfo[] newAudioArray(int size) {
			return new AudioInfo[size];
		}

	};
}
