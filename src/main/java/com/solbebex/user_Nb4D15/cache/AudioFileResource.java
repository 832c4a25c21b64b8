/*
 * Presents a cached audio file as an HTTP cache Resource; length reports the size read at the most
 * recent successful getInputStream call, so it stays 0 until then.
 */
package com.solbebex.user_Nb4D15.cache;

import ch.boye.httpclientandroidlib.client.cache.Resource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class AudioFileResource implements Resource {

	private long fileLength ;
	
	private File file;
	
	@Override
	public void dispose() {
	}

	public File getFile() {
		return file;
	}
	
	@Override
	public synchronized FileInputStream getInputStream() throws FileNotFoundException {
	
		FileInputStream inputStream = null ;
		// When the file is null or absent this returns null instead of throwing, and fileLength
		// keeps its old value.
		if ((file != null) && file.exists()) {
			
			fileLength = file.length();
			inputStream = new FileInputStream(file) ;
		}
		return inputStream;
	}

	@Override
	public long length() {
		
		return fileLength;
	}

}
