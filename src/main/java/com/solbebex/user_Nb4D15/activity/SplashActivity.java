/*
 * Shows the launch screen, then opens HomeActivity one second after the activity comes to the
 * foreground. onCreate places the content block, shows the channel label, starts Baidu push when
 * it is enabled, schedules the notification alarm and starts VestSwitchService. The delayed jump
 * is posted on jumpHandler in onResume and cleared in onPause, so it fires only after a full
 * second in the foreground.
 */
package com.solbebex.user_Nb4D15.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.MyApplication;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.service.VestSwitchService;
import com.solbebex.user_Nb4D15.utils.ChannelUtil;
import com.solbebex.user_Nb4D15.utils.Utils;
import com.solbebex.user_Nb4D15.utils.ViewUtils;

public class SplashActivity extends FragmentActivity {

	private RelativeLayout contentLayout;
	private ImageView logoImage;
	private TextView channelLabel;
	private int densityDpi;
	private final Handler jumpHandler = new Handler();
	
	/**
	 * Rebuilds the broadcast PendingIntent from the fixed request code and action, so every call
	 * matches the same alarm. Cancelling it first leaves only one pending alarm, at the new time
	 * from Utils.getNotificationTime, read as wall-clock milliseconds because the type is RTC.
	 */
	private void scheduleNotificationAlarm() {
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
			AppContext.getContext(),
			1025, 
			new Intent("com.solbebex.user_Nb4D15.alarmpush"),
			PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmMgr = (AlarmManager) AppContext.getContext().getSystemService(Context.ALARM_SERVICE);
		alarmMgr.cancel(pendingIntent);
		
		alarmMgr.set(
				AlarmManager.RTC, 
				Utils.getNotificationTime(), 
				pendingIntent);
	}
	
	/**
	 * A null or empty channel name hides the label with GONE, so it takes no space in the layout.
	 */
	private void showChannel() {
		String channelName = ChannelUtil.findChannelName();
		if (!TextUtils.isEmpty(channelName)) {
			channelLabel.setText(channelName);
			channelLabel.setVisibility(View.VISIBLE);
		} else {
			channelLabel.setVisibility(View.GONE);
		}
	}
	
	public enum LaunchStatus {
		LaunchStatusToHome(1),
		LaunchStatusToWelcom(2),
		LaunchStatusFirstOpen(3),
		LaunchStatusUpdate(4),
		LaunchStatusToForbidden(5);  //被禁用
		
		private int value;
		private LaunchStatus(int value) {
			this.value = value;
		}
		
		public int getValue() {
			return value;
		}
	}
	
	/**
	 * Returns LaunchStatusToHome in every case; no other constant is ever chosen here.
	 */
	public LaunchStatus getLaunchStatus() {
		return LaunchStatus.LaunchStatusToHome;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_splash);
		
		contentLayout = (RelativeLayout) findViewById(R.id.splash_layout);
		logoImage = (ImageView) findViewById(R.id.splash_ico);
		channelLabel = (TextView) findViewById(R.id.logo_user);
		
		densityDpi = ViewUtils.getDensityDpi(this);
		
		// This height is used only to work out the top margin; the layout itself keeps
		// WRAP_CONTENT.
		int rl_content_height = ViewUtils.getScreenWidth(this) - 
				ViewUtils.getDimensionPixelSize(AppContext.getContext(), R.dimen.tip_margin) * 2;
		
		// Puts the block's centre at half the screen height. Example: width 1080 and tip_margin 40
		// give a height of 1000; with a screen height of 1920 the margin is 960 - 500 = 460.
		int rl_content_margin_top = (int) ((MyApplication.getScreenHeight() * 0.50) - rl_content_height/2);
		
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, rl_content_margin_top, 0, 0);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		contentLayout.setLayoutParams(layoutParams);
		
		showChannel();
		
		if (Utils.isPushEnabe()) {
			PushManager.startWork(getApplicationContext(), 0, Utils.getBaiduApiKey());
			Log.i("SplashActivity", "百度push startWork");
		} else {
			Log.e("SplashActivity", "===============百度push 关闭==============");
		}
		
		// Runs on every onCreate, so each launch replaces the previous alarm and starts the
		// service again.
		scheduleNotificationAlarm();
		// 启动后台服务
		Intent intent = new Intent();
		intent.setClass(AppContext.getContext(), VestSwitchService.class);
		AppContext.getContext().startService(intent);
	}

	@Override
	public void onPause(){
		super.onPause();
		// onResume posts the jump again.
		jumpHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		jumpToHomeDelayed();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * finish() runs right after HomeActivity starts, so pressing back from home does not return to
	 * the splash.
	 */
	private void jumpToHomeDelayed() {
		jumpHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				HomeActivity.start(SplashActivity.this);
				finish();
			}
		}, 1000L);
	}
	
}
