/*
 * Holds process-wide references to the current activity, its fragment manager and a handler.
 * Callers set these and other code reads them back; each stays null until its setter is called.
 */
package com.solbebex.user_Nb4D15.service;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.app.FragmentManager;

public class ClickManager {
	private static ClickManager instance;
	private Handler handler;
	private FragmentManager currentFragmentManager;
	private Activity currentActivity;
	
	/**
	 * Creates the single instance on the first call and returns that same object afterwards.
	 */
	public static ClickManager getInstance() {
		if (instance == null) {
			instance = new ClickManager();
		}
		return instance;
	}
	
	public Activity getCurrentActivity() {
		return currentActivity;
	}
	
	public FragmentManager getCurrentFragmentManager() {
		return currentFragmentManager;
	}
	
	public Handler getHandler() {
		return handler;
	}
	
	public void setCurrentActivity(Activity currentActivity) {
		this.currentActivity = currentActivity;
	}
	
	public void setFragmentManager(FragmentManager fragmentManager) {
		this.currentFragmentManager = fragmentManager;
	}
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
}
