/*
 * Serializable holder of a cached audio file's total length and its map of stored byte ranges,
 * which AudioFileCache writes with Java object serialisation.
 */
package com.solbebex.user_Nb4D15.audio;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

public class AudioFileCacheInfo implements Serializable {
	private ConcurrentHashMap partMap;
	private long fileLength;
	
	public long getFileLength() {
		return fileLength;
	}
	public ConcurrentHashMap getMap() {
		return partMap;
	}
	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}
	public void setMap(ConcurrentHashMap map) {
		this.partMap = map;
	}
}
