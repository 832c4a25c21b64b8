/*
 * Serves one accepted client socket for the stream proxy: the constructor registers the socket in
 * the proxy's shared sockets set, and run reads the request headers, takes a start byte offset
 * from the Range header and passes the uri, offset and socket to the proxy's handleRequest.
 * However run ends, the socket is closed and removed from the set, under the same lock on
 * proxy.sockets used to register it.
 */
package com.solbebex.user_Nb4D15.audio;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.Socket;
import java.util.Properties;

class ProxyConnectionHandler implements Runnable {

	final StreamProxy proxy;
	
	private Socket socket;
	
	public ProxyConnectionHandler(StreamProxy proxy ,Socket socket){
		this.proxy = proxy ;
		this.socket =socket ;
		
		synchronized (proxy.sockets) {
			proxy.sockets.add(this.socket);
		}
	}
	
	@Override
	public void run() {
		try {
			if(!proxy.enabled){
				return ;
			}
			
			Properties headers =  proxy.readRequestHeaders(socket);
			if(headers == null){
				return ;
			}
				
			for(Object key : headers.keySet()){
				Log.i("StreamProxy", Thread.currentThread().getName() + " media player  request  "+key + ": " + headers.get(key));
			}
			
			long startPos = 0 ;
			String range = headers.getProperty("range") ;
			if( !TextUtils.isEmpty(range) ){
				// Keeps the text between '=' and the first '-', so "bytes=500-" gives "500" and
				// startPos 500; a value that fails to parse leaves startPos at 0.
				range = range.substring(range.indexOf('=')+1,range.indexOf('-'));
				try {
					startPos = Long.parseLong(range) ;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// Checked again because readRequestHeaders can block while the proxy is switched off
			// meanwhile.
			if(!proxy.enabled){
				Log.d("StreamProxy", "exit   mStartService=" + proxy.enabled);
				return ;
			}
			
			String uri = headers.getProperty("uri");
			proxy.handleRequest(uri , startPos , socket);
			
		}catch(IllegalStateException e){
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			 try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			synchronized (proxy.sockets) {
				proxy.sockets.remove(socket);
			}
		}
	}
}
