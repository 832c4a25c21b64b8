/*
 * Caches one audio stream in a local file opened for random access and tracks which byte ranges of
 * it are already stored. openAudio must run first: it loads the saved range info for the URL, or
 * starts fresh and deletes the data file, then opens the file read-write. Callers write downloaded
 * bytes and record them with addDownloadedRange or addPartRange, which merge touching ranges and
 * persist the info through saveInfo. getPendingTasks then splits playback from an offset into
 * stored parts to read and gaps to download, and close saves the info and releases the file.
 */
package com.solbebex.user_Nb4D15.audio;

import com.solbebex.user_Nb4D15.audio.AudioTaskInfo.TaskType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public class AudioFileCache {
	String tag = "FileCache";
	private RandomAccessFile rFile = null;
	private AudioFileCacheInfo info;	
	/**
	 * Keys are part start offsets and values are AudioPartFileInfo holding the end offset. After
	 * addPartRange this is the same map object that info holds.
	 */
	private ConcurrentHashMap map;//<startIndex, AudioPartFileInfo>
	private String audioUrl;
	
	
	public AudioFileCache(){
		File folder = new File(AudioUtils.getAudioDirRoot());
		if(!folder.exists()){
			folder.mkdirs();
		}		
	}
	
	public boolean openAudio(String url){
		boolean success = false;
		this.audioUrl = url;
	 	String filePath = AudioUtils.getCacheFileName(audioUrl);
	 	File file = new File(AudioUtils.getAudioDirRoot(), filePath);
	 	// With no saved range info, any existing data file is deleted, so no bytes are kept whose
	 	// ranges are not recorded.
	 	info = AudioUtils.readAudioFileCacheInfo(audioUrl);
	 	if(info == null){
	 		info = new AudioFileCacheInfo();
	 		if(file.exists()){
	 			file.delete();
	 		}
	 	}
	 	if(!file.exists()){
	 		try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return success;
			}
	 	}
	 	try{
	 		rFile = new RandomAccessFile(file, "rw");
	 		success = true;
	 	}catch(Exception e){
	 		e.printStackTrace();
	 	}
	 	return success;
	}
	
	public void seekTo(long index){
		try {
			// rFile is set only by a successful openAudio, so that call must come first.
			rFile.seek(index);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public int readBytes(byte buffer[], int position, int size){
		int ret = -1;
		try {
			// Returns the number of bytes read. It returns -1 at end of file or when the read
			// throws.
			ret = rFile.read(buffer, position, size);
		} catch (IOException e) {
			e.printStackTrace();
		}		
		return ret;
	}
	
	public void writeBytes(byte buffer[], int position, int size){
		try {
			if(rFile != null){
				rFile.write(buffer, position, size);
			}			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void resetPosition(long position){
		try {
			rFile.seek(position);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void saveInfo(){
		try {
			File file = AudioUtils.getAudioInfoFile(audioUrl);
			if(!file.exists()){
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			// The whole AudioFileCacheInfo is serialised, map included, replacing the earlier
			// contents of the info file.
			ObjectOutputStream oos=new ObjectOutputStream(fos);  
			oos.writeObject(info);
			fos.close();
			oos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void addPartRange(long startIndex, final long length){
		if(length < 1){
			return;
		}
		map = info.getMap();
		// The end is clamped to the known file length. For example, start 900 and length 200 with
		// a file length of 1000 give an end of 1000, not 1100.
		long endIndex = startIndex + length;
		if(endIndex > getFileLength()){
			endIndex = getFileLength();
		}
		// For the first range recorded, the part is stored alone and saved, with no merging.
		if(map == null){
			map = new ConcurrentHashMap<Long, AudioPartFileInfo>();
			AudioPartFileInfo part = new AudioPartFileInfo();
			part.setEndIndex(endIndex);
			part.setStartFileIndex(startIndex);
			map.put(startIndex, part);
			info.setMap(map);
			saveInfo();
			return;
		}
		//add the new part
		AudioPartFileInfo part = new AudioPartFileInfo();
		part.setEndIndex(endIndex);
		part.setStartFileIndex(startIndex);
		map.put(startIndex, part);
		info.setMap(map);
				
		//merge parts that directly follow one another
		TreeSet<Long> treeSet = new TreeSet<Long>();
		treeSet.addAll(info.getMap().keySet());
		Iterator<Long> itTreeSet = treeSet.iterator();
		while (itTreeSet.hasNext()) {
			long partStart = itTreeSet.next();
			if(info.getMap().containsKey(partStart)){
				AudioPartFileInfo fileInfo = (AudioPartFileInfo) info.getMap().get(partStart);			
				AudioPartFileInfo removeInfo = null;				
				while(info.getMap().containsKey(fileInfo.getEndIndex() + 1)){
					removeInfo = (AudioPartFileInfo) info.getMap().remove(fileInfo.getEndIndex() + 1);
					fileInfo.setEndIndex(removeInfo.getEndIndex());
					fileInfo.setStartFileIndex(partStart);
					map.put(partStart, fileInfo);
				}
			}
		}
		saveInfo();
	}		
	
	public ArrayList<AudioTaskInfo> getPendingTasks(long startIndex){		
		ArrayList<AudioTaskInfo> tasks = null;
		// Returns null, not an empty list, when nothing is stored yet.
		if(info.getMap() == null || info.getMap().isEmpty()){
			return tasks;
		}
		tasks = new ArrayList<AudioTaskInfo>();
		long hasDownloadEndIndex = startIndex;
		int count = 0;
		TreeSet<Long> treeSet = new TreeSet<Long>();
		treeSet.addAll(info.getMap().keySet());
		Iterator<Long> itTreeSet = treeSet.iterator();
		while (itTreeSet.hasNext()) {
			long partStart = itTreeSet.next();			
			AudioPartFileInfo partInfo = (AudioPartFileInfo) info.getMap().get(partStart);			
			// Parts that end before startIndex play no role and are skipped.
			if(partInfo.getEndIndex() < startIndex){
				continue;
			}
			// For the first relevant part, a start after startIndex queues a download of the gap
			// before it. A start before startIndex queues only the tail from startIndex for
			// reading, and continue skips the full-part task below. An equal start falls through
			// and adds the part as it is.
			if( count == 0){
				if(partStart > startIndex){
					AudioTaskInfo task = new AudioTaskInfo();
					AudioPartFileInfo p = new AudioPartFileInfo();
					p.setStartFileIndex(startIndex);
					p.setEndIndex(partStart - 1);
					task.setPartFileInfo(p);
					task.setType(TaskType.DOWN_FROM_SERVICE);
					tasks.add(task);
				}else if(partStart < startIndex){
					AudioTaskInfo task = new AudioTaskInfo();
					AudioPartFileInfo p = new AudioPartFileInfo();
					p.setStartFileIndex(startIndex);
					p.setEndIndex(partInfo.getEndIndex());
					task.setPartFileInfo(p);
					task.setType(TaskType.LOADING_FILE);
					tasks.add(task);
					count ++;
					hasDownloadEndIndex = partInfo.getEndIndex() + 1;
					continue;
				}
			}else{
				// For later parts, the gap from the previous part's end+1 to this start−1 is
				// downloaded. From 0 with parts 0–99 and 200–299, this gives read 0–99, download
				// 100–199, read 200–299.
				AudioTaskInfo task = new AudioTaskInfo();
				AudioPartFileInfo p = new AudioPartFileInfo();
				p.setStartFileIndex(hasDownloadEndIndex);
				p.setEndIndex(partStart - 1);
				task.setPartFileInfo(p);
				task.setType(TaskType.DOWN_FROM_SERVICE);
				tasks.add(task);
			}
			AudioTaskInfo task = new AudioTaskInfo();
			task.setPartFileInfo(partInfo);
			task.setType(TaskType.LOADING_FILE);
			tasks.add(task);
			count ++;
			hasDownloadEndIndex = partInfo.getEndIndex() + 1;
		}		
		
		// The rest after the last part is downloaded up to the file length. In the example above
		// with length 1000, that is 300–1000.
		if(hasDownloadEndIndex + 1 < getFileLength()){
			AudioTaskInfo task = new AudioTaskInfo();
			AudioPartFileInfo p = new AudioPartFileInfo();
			p.setEndIndex(getFileLength());
			p.setStartFileIndex(hasDownloadEndIndex);
			task.setPartFileInfo(p);
			task.setType(TaskType.DOWN_FROM_SERVICE);
			tasks.add(task);
		}		
		return tasks;
	}	
	
	public void addDownloadedRange(long startIndex, long endIndex){
		if(rFile != null){
			// endIndex−1 is passed as the length, so start 0 and end 100 store a part ending at
			// 99. Nothing is recorded while no file is open, or when endIndex−1 is below 1.
			addPartRange(startIndex, endIndex - 1);
		}			
	}
	
	public synchronized void close(){		
		// Info is saved even when no file is open.
		this.saveInfo();
		try {
			if(rFile != null){
				rFile.close();
				rFile = null;
			}			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public long getCurrentPointIndex(){
		long index = 0;
		try {
			index = rFile.getFilePointer();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return index;
	}
	
	public long getFileLength(){
		// Returns 0 until openAudio has set info.
		return info != null ? info.getFileLength() : 0;
	}
	
	public void setFileLength(long length){
		info.setFileLength(length);
	}
	
	public String getContentRange(long startIndex, long endIndex) {
		StringBuilder out = new StringBuilder();
		// Start 0, end 5000 and length 1000 give "Content-Range: bytes 0-999/1000" followed by
		// CRLF.
		long endRange =  (endIndex >= getFileLength()) ? getFileLength() - 1 : endIndex;
		out.append("Content-Range").append(": bytes ").append(startIndex).append("-").append(endRange).append("/").append(getFileLength()).append("\r\n");
		return out.toString();
	}
}
