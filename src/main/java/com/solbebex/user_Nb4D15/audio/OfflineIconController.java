/*
 * Keeps three OfflineIconBinder objects that showOfflineIcon hands out in turn, binding each to a
 * view and a feed item and registering it with AudioOfflineDownTask for state changes.
 * updateOfflineInfo then refreshes the bound binders from the offline records in
 * MySqlLiteDataBase.
 */
package com.solbebex.user_Nb4D15.audio;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbebex.user_Nb4D15.model.AudioOfflineInfo;
import com.solbebex.user_Nb4D15.model.FeedInfo;

import java.util.ArrayList;

public class OfflineIconController {
	private static OfflineIconController instance;
	Handler handler;
	String tag="OfflineIconController";
	
	private OfflineIconController(){
		// The no-argument Handler attaches to the looper of the thread that first calls
		// getInstance, so that thread must have one.
		handler=new Handler();
	}
	
	public static OfflineIconController getInstance(){
		if(instance==null){
			instance=new OfflineIconController();
		}
		return instance;
	}
	private int currentIndex=0;
	private ArrayList holders=new ArrayList(3);
	{
		// Runs before the constructor body, so all three binders exist once getInstance returns.
		for(int i=0;i<3;i++){
			holders.add(new OfflineIconBinder(this));
		}
	}
	
	public void updateOfflineInfo(Context context){
		if(holders.size()<0) return;
		for(int i=0;i<holders.size();i++){
			OfflineIconBinder b=(OfflineIconBinder) holders.get(i);
			String audioId=b.getAudioId();
			// Returns at the first binder without an audio id, leaving the binders after it as
			// they are.
			if(TextUtils.isEmpty(audioId)) return;
			AudioOfflineInfo p=MySqlLiteDataBase.getInstance(context).getOfflineInfo(audioId);
			if(p!=null){
				b.updateIcon(p);
			}
			else{
				b.showDefaultIcon();
			}
		}
	}

	public void showOfflineIcon(Context context,ViewGroup iconLayout,ImageView icon,TextView tv,final FeedInfo fi){
		if (fi==null) {
			return;
		}
		// Wraps the index into 0..2: after three calls it is 3 and becomes 0, so the fourth view
		// reuses the first binder.
		currentIndex=currentIndex%3;
		OfflineIconBinder holder=(OfflineIconBinder) holders.get(currentIndex);
		holder.bind(context,iconLayout, icon, tv, fi);
		AudioOfflineDownTask.getInstance(context).addStateChangeListener(holder);
		currentIndex++;
	}
	
}
