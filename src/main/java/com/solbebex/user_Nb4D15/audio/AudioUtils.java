/*
 * Builds the file paths for the audio cache and for offline downloads, and reads the serialized
 * per-audio cache info that records how much of an audio file is stored. Both roots are static and
 * are recomputed by initCacheDirs. It runs when the class loads and again before each
 * download-folder lookup. It picks external storage when that is mounted or not removable, and the
 * app's internal cache otherwise. Every per-audio file name comes from md5Hex of the audio id, so
 * the audio file, its ".dat" info file and the download files for one id share one hash.
 */
package com.solbebex.user_Nb4D15.audio;

import android.os.Environment;
import android.text.TextUtils;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.service.AudioFetcher;
import com.solbebex.user_Nb4D15.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ConcurrentHashMap;

public class AudioUtils {

	/**
	 * Initial value only; initCacheDirs replaces it when the class loads, unless getCacheFile
	 * throws.
	 */
	private static String audioDirRoot="/mnt/sdcard/Android/com.diandian/cache";//这个不是cacheRoot，而是cacheRoot/audios
	/**
	 * Serves as the fallback when neither an external download dir nor the internal cache dir can
	 * be obtained.
	 */
	private static String downloadRootDir="/data/data/com.diandian/cache/download";
	
	/**
	 * Only builds the path and does not create the file; throws IOException when the first branch
	 * gets neither an external nor an internal cache dir.
	 */
	public static File getCacheFile(String fileName) throws IOException{
		// 有sd卡时放到外部cache目录，无sd卡时放到内部cache里
		final File cacheFile;
		final String cachePath;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| !Utils.isExternalStorageRemovable()) {
			File f=Utils.getExternalCacheDir(AppContext.getContext());
			if(f==null){
				f=AppContext.getContext().getCacheDir();
			}
			if(f==null){
				throw new IOException("Unable to open storage");
			}
			cachePath=f.getPath();
		} else {
			cachePath = AppContext.getContext().getCacheDir().getPath();
		}
		cacheFile = new File(cachePath + File.separator + fileName);
		return cacheFile;
	}
	
	// sd卡可读写就缓存到sd卡，不可读写就缓存到内部存储cache目录
	static {
		// Runs at first use of the class, so AppContext.getContext() must be ready before then.
		initCacheDirs();
	}
	
	/**
	 * Recomputes both roots from the current storage state, and the download getters call it again
	 * each time, so a change in mounting is picked up.
	 */
	public static void initCacheDirs() {
		String downloadPath;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| !Utils.isExternalStorageRemovable()) {
			File downloadDir=Utils.getExternalDownloadDir(AppContext.getContext());
			if (downloadDir == null) {
				downloadDir = AppContext.getContext().getCacheDir();
			}
			if(downloadDir!=null){
				downloadPath = downloadDir.getPath();
			}
			else{
				// Keeps the previous value of downloadRootDir, which starts as the fixed internal
				// path above.
				downloadPath = downloadRootDir;
			}
		} else {
			downloadPath = AppContext.getContext().getCacheDir().getPath();
		}
		downloadRootDir=downloadPath;
		// A failure here is only logged and leaves audioDirRoot at its old value.
		try {
			setAudioRootDir(getCacheFile("audios").getPath());
		} catch (Exception e) {			
			e.printStackTrace();
		}
	}
	
	public static File getAudioInfoFile(String audioId) {
		return new File(audioDirRoot, getInfoFileName(audioId));
	}

	public static String getInfoFileName(String audioId) {
		return getCacheFileName(audioId) + ".dat";
	}

	public static String getCacheFileName(String audioId) {
		return "cache_" + AudioUtils.md5Hex(audioId);
	}

	/**
	 * Uses the same "down_" plus hash name as getDownloadedFile, so an in-progress file and the
	 * finished one for an id share a file name in their two folders.
	 */
	public static String getDownloadingPath(String audioId){
		initCacheDirs();
		File f=new File(downloadRootDir+"/.downloading");
		if(!f.exists()){
			f.mkdirs();
		}
		return f.getPath()+"/down_"+md5Hex(audioId);
	}
	
	/**
	 * Prefers the path AudioFetcher reports and looks under ".downloaded" only when that is empty;
	 * if that file is also absent, the fetcher's empty result is returned as it is.
	 */
	public static String getDownloadedPath(String audioId){
		String downloadedPath=AudioFetcher.getCachedFilePath(audioId);
		if(TextUtils.isEmpty(downloadedPath)){
			File f=getDownloadedFile(audioId);
			if(f.exists()){
				downloadedPath=f.getPath();
			}
			if(TextUtils.isEmpty(downloadedPath)){
				f=getDownloadedFile(audioId);
				if(f.exists()){
					downloadedPath=f.getPath();
				}
			}
		}
		return downloadedPath;		
	}
	
	public static File getDownloadedFile(String audioId){
		initCacheDirs();
		File f=new File(downloadRootDir+"/.downloaded");
		if(!f.exists()){
			f.mkdirs();
		}
		String path=f.getPath()+"/down_"+md5Hex(audioId);
		return new File(path);
	}
	
	public static String getAudioDirRoot() {
		return audioDirRoot;
	}

	/**
	 * Unlike the other download getters it neither calls initCacheDirs nor creates the folder, so
	 * it uses the root from the last recompute.
	 */
	public static File getOfflineAudioParentDir(){
		return new File(downloadRootDir);
	}
	
	public static File getOfflineJsonDir(){
		initCacheDirs();
		File f= new File(downloadRootDir+"/offlines");
		if(!f.exists()){
			f.mkdirs();
		}
		return f;
	}
	
	/**
	 * Returns null when the audio file is missing (after removing a leftover info file) or the
	 * info file cannot be read, and a new empty info when only the info file is missing.
	 */
	public synchronized static AudioFileCacheInfo readAudioFileCacheInfo(String audioId) {
		String cachedAudioFileName = AudioUtils.getCacheFileName(audioId);
		File audioFile = new File(AudioUtils.getAudioDirRoot(), cachedAudioFileName);
		File infoFile = AudioUtils.getAudioInfoFile(audioId);

		final AudioFileCacheInfo audioFileCacheInfo;

		if (audioFile.exists()) {
			if (!infoFile.exists()) {
				//如果信息文件不在，重新创建info对象
				audioFileCacheInfo = new AudioFileCacheInfo();
			} else {
				FileInputStream in = null;
				ObjectInputStream ois = null;
				try {
					in = new FileInputStream(infoFile);
					// Resolves only classes accepted by isCacheInfoClassName and refuses every
					// proxy class, so reading the info file can only create those types.
					ois = new ObjectInputStream(in) {
						@Override
						protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
							if (!isCacheInfoClassName(desc.getName())) {
								throw new InvalidClassException(desc.getName(), "Unexpected class in audio cache info");
							}
							return super.resolveClass(desc);
						}

						@Override
						protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
							throw new InvalidClassException("Unexpected proxy class in audio cache info");
						}
					};
					// Any exception or StackOverflowError while reading is logged and becomes
					// null; the finally block closes both streams.
					audioFileCacheInfo = (AudioFileCacheInfo) ois.readObject();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return null;
				} catch (StreamCorruptedException e) {
					e.printStackTrace();
					return null;
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					return null;
				} catch (StackOverflowError e) {
					e.printStackTrace();
					return null;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				} finally {
					if (ois != null) {
						try {
							ois.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		} else {
			//如果音频缓存文件不存在，要把info这个文件也删掉
			if (infoFile.exists()) {
				infoFile.delete();
			}
			audioFileCacheInfo = null;
		}
		return audioFileCacheInfo;
	}

	/**
	 * Strips array brackets first: "[I" leaves "I", a primitive, and is accepted, while
	 * "[Ljava.lang.String;" leaves "java.lang.String" to be checked as a class name.
	 */
	private static boolean isCacheInfoClassName(String name) {
		String n = name;
		boolean array = false;
		while (n.startsWith("[")) {
			n = n.substring(1);
			array = true;
		}
		if (array) {
			if (n.length() == 1) return true;
			if (!n.startsWith("L") || !n.endsWith(";")) return false;
			n = n.substring(1, n.length() - 1);
		}
		String cachePackage = AudioFileCacheInfo.class.getName();
		// Keeps the trailing dot, e.g. "com.solbebex.user_Nb4D15.audio.", so any class in that
		// package or below it matches.
		cachePackage = cachePackage.substring(0, cachePackage.lastIndexOf('.') + 1);
		if (n.startsWith(cachePackage) || n.startsWith("java.util.")) return true;
		// Only top-level java.lang classes pass: for "java.lang.Integer" the search for a dot
		// after the prefix gives -1, while "java.lang.reflect.Proxy" is rejected.
		return n.startsWith("java.lang.") && n.indexOf('.', "java.lang.".length()) < 0;
	}

	// 只有一段缓存且从头覆盖到文件末尾时，才算完整音频
	public static boolean isFullyCached(String audioId) {
		boolean exist = false;
		AudioFileCacheInfo cacheInfo = AudioUtils.readAudioFileCacheInfo(audioId);

		if (null != cacheInfo) {
			ConcurrentHashMap map = cacheInfo.getMap();
			if (null != map && map.size() == 1) {
				AudioPartFileInfo part = (AudioPartFileInfo) map.elements().nextElement();
				// Example: with a file length of 1000, a single part from 0 to 999 counts as
				// complete; a part ending at 998, or two parts, do not.
				if (part.getStartFileIndex() == 0 && part.getEndIndex() >= cacheInfo.getFileLength() - 1) {
					exist = true;
				}
			}
		}

		return exist;
	}

	//可能不存在，判断isFullyCached返回true时，才获取路径
	public static String getCompleteAudioPath(String audioId) {
		String path;
		if (AudioUtils.isFullyCached(audioId)) {
			path = AudioUtils.getAudioDirRoot() + "/" + AudioUtils.getCacheFileName(audioId);
		} else {
			path = null;
		}
		return path;
	}

	/**
	 * Returns 16 hex characters, positions 8 to 23 of the 32-character digest, using the platform
	 * default charset for the bytes; if MD5 is unavailable the input comes back unchanged.
	 */
	public static String md5Hex(String ss) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(ss.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer("");
			for (int i = 0; i < messageDigest.length; i++) {
				int l = messageDigest[i];
				// Maps the signed byte into 0..255, so -1 becomes 255 and prints "ff".
				if (l < 0) l += 256;

				// Pads values below 16, so 5 prints "05" and every byte adds exactly two
				// characters.
				if (l < 0x10) hexString.append("0");
				hexString.append(Integer.toHexString(l));
			}
			
			// 取中间
			return hexString.toString().substring(8,24);

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return ss;
	}

	/**
	 * Removes the info file before the audio file; the results of delete are ignored.
	 */
	public static void deleteAudioFiles(String audioId) {
		File file = AudioUtils.getAudioInfoFile(audioId);
		if (file != null && file.exists()) {
			file.delete();
		}
		String path = AudioUtils.getAudioDirRoot() + "/" + AudioUtils.getCacheFileName(audioId);
		file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Changes every later audio path, including the ones readAudioFileCacheInfo and
	 * getCompleteAudioPath build; the directory is not created here.
	 */
	public static void setAudioRootDir(String path){
		audioDirRoot=path;
	}
}
