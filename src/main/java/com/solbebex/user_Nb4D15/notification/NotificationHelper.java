/*
 * Builds and posts the playback notification for AudioPlayService under the fixed notification id
 * 728. showPlayNotification is the entry point. It marks the notification as shown and fetches the
 * NotificationManager. It lets chooseNotification pick either a custom layout (collapsed, plus
 * expanded where supported) or a compact fallback, then posts and stores the result.
 * dismissPlayNotification cancels the same id, but only after a show has set the manager. The
 * instance keeps the last posted notification and the last cover bitmap between calls, so a reused
 * helper can redraw the icon without a new bitmap.
 */
package com.solbebex.user_Nb4D15.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.activity.PostFragmentActivity;
import com.solbebex.user_Nb4D15.service.AudioPlayService;
import com.solbebex.user_Nb4D15.utils.Utils;
import com.solbebex.user_Nb4D15.utils.ViewUtils;

public class NotificationHelper
{

	private Context context;
	private NotificationManager manager;
	/**
	 * Last non-null bitmap given to createExpandedView, reused on later redraws that pass none.
	 */
	private Bitmap largeIcon;

	public NotificationHelper(Context context)
	{
		this.context = context;
	}

	/**
	 * Fallback without control buttons: the compact layout shows title and lyric text, tapping
	 * opens the post, and swiping the notification away sends ACTION_CLEAR to the service through
	 * deleteIntent.
	 */
	private Notification buildSimpleNotification(String title, String tickerText, String text, boolean isPlayingKaraoke, String postId)
	{
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setContentTitle(title)
				.setContentText(text).setSmallIcon(R.drawable.ic_notification).setAutoCancel(true)
				.setTicker(tickerText);
		Notification notification = mBuilder.getNotification();
		notification.tickerText = tickerText;
		notification.contentView = createCompactView(title, tickerText, text, isPlayingKaraoke, postId);
		notification.contentIntent = createContentIntent(postId);
		Intent dismissIntent = new Intent("com.solbebex.user_Nb4D15.AudioPlayService.ACTION_CLEAR", null, context,
				AudioPlayService.class);
		notification.deleteIntent = PendingIntent.getService(context, ViewUtils.generateViewId(), dismissIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		return notification;
	}

	private Notification buildExpandedNotification(String title, String tickerText, String text,
			boolean isPlayingKaraoke, boolean isPrevNexBtnVisible, Bitmap bitmap, String postId)
	{
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setContentTitle(title)
				.setContentText(text).setSmallIcon(R.drawable.ic_notification).setAutoCancel(true)
				.setTicker(tickerText);

		// Overrides the setAutoCancel(true) in the chain above, so tapping the content does not
		// remove the playback notification.
		mBuilder.setAutoCancel(false);

		Notification notification = mBuilder.getNotification();
		notification.contentView = createCollapsedView(title, tickerText, text, isPlayingKaraoke,
				isPrevNexBtnVisible, bitmap, postId);
		// Without big-view support the notification keeps only the collapsed layout.
		if (Utils.supportsBigContentView())
		{
			notification.bigContentView = createExpandedView(title, tickerText, text, isPlayingKaraoke,
					isPrevNexBtnVisible, bitmap, postId);
		}
		notification.tickerText = tickerText;
		notification.contentIntent = createContentIntent(postId);
		return notification;
	}

	/**
	 * The activity receives the post id under extra_key_post_id, the action
	 * action_playing_notification and push_back_home true. NEW_TASK lets it start from the
	 * notification, and CLEAR_TOP brings an existing instance forward by finishing the activities
	 * above it.
	 */
	private PendingIntent createContentIntent(String postId)
	{
		Intent openUI = new Intent(context, PostFragmentActivity.class);
		openUI.putExtra("extra_key_post_id", postId);
		openUI.setAction("action_playing_notification");
		openUI.putExtra("push_back_home", true);
		openUI.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return PendingIntent.getActivity(context, ViewUtils.generateViewId(), openUI,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private Notification chooseNotification(String title, String tickerText, String text,
			Bitmap bitmap, boolean isPlayingKaraoke, boolean isPrevNexBtnVisible, String postId)
	{
		// When Utils.supportsCustomContentView() returns false, the simple notification is used
		// and the bitmap and prev/next flag are not passed on.
		if (Utils.supportsCustomContentView())
		{
			return buildExpandedNotification(title, tickerText, text, isPlayingKaraoke, isPrevNexBtnVisible,
					bitmap, postId);
		}
		else
		{
			return buildSimpleNotification(title, tickerText, text, isPlayingKaraoke, postId);
		}
	}

	@SuppressWarnings("deprecation")
	private RemoteViews createCompactView(String musicName, String singer, String lyricText,
			boolean isPlayingKaraoke, String postId)
	{
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_compact_notification);
		// A null string skips the call, leaving whatever text the layout defines.
		if (musicName != null)
		{
			remoteViews.setTextViewText(R.id.notification_title, musicName);
		}
		if (lyricText != null)
		{
			remoteViews.setTextViewText(R.id.notification_artist, lyricText);
		}

		return remoteViews;
	}

	/**
	 * 播放notification的expanded view （默认view，当把notification拉下来的显示）.
	 */
	private RemoteViews createExpandedView(String musicName, String artist, String lyricText,
			boolean isPlayingKaraoke, boolean isPrevNexBtnVisible, Bitmap bitmap, String postId)
	{

		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_notifivation_big);
		Intent replay = new Intent("com.solbebex.user_Nb4D15.AudioPlayService.ACTION_REPLAY", null, context,
				AudioPlayService.class);
		// Replay and play/pause both use request code 0 with distinct actions, so each keeps its
		// own PendingIntent; FLAG_UPDATE_CURRENT replaces the extras of a matching one.
		PendingIntent replayPendingIntent = PendingIntent.getService(context, 0, replay, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.notification_replay, replayPendingIntent);

		Intent playPause = new Intent("com.solbebex.user_Nb4D15.AudioPlayService.ACTION_PLAY_PAUSE", null, context,
				AudioPlayService.class);
		PendingIntent playPausePendingIntent = PendingIntent.getService(context, 0, playPause,
				PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.notification_play_pause, playPausePendingIntent);

		Intent clear = new Intent("com.solbebex.user_Nb4D15.AudioPlayService.ACTION_CLEAR", null, context,
				AudioPlayService.class);
		PendingIntent clearPendingIntent = PendingIntent.getService(context, ViewUtils.generateViewId(), clear,
				PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.notification_cross, clearPendingIntent);

		if (musicName != null)
		{
			remoteViews.setTextViewText(R.id.notification_title, musicName);
		}
		if (lyricText != null)
		{
			remoteViews.setTextViewText(R.id.notification_artist, lyricText);
		}
		// isPlayingKaraoke true shows the pause drawable, false shows the play drawable.
		remoteViews.setImageViewResource(R.id.notification_play_pause, isPlayingKaraoke ? R.drawable.notification_pause
				: R.drawable.notification_play);
		// a new bitmap replaces the cached icon; otherwise the cached one is reused unless the flag is set
		if (bitmap != null)
		{
			// Example: a first call with a cover caches it. A later call with bitmap null and
			// isPrevNexBtnVisible false shows that cover again. The same call with the flag true
			// clears the icon.
			largeIcon = bitmap;
			remoteViews.setImageViewBitmap(R.id.notification_icon, largeIcon);
		}
		else if (!isPrevNexBtnVisible && largeIcon != null)
		{
			remoteViews.setImageViewBitmap(R.id.notification_icon, largeIcon);
		}
		else
		{
			remoteViews.setImageViewBitmap(R.id.notification_icon, null);
		}
		return remoteViews;
	}

	/**
	 * 播放notification的collapsed view （当无法显示expanded view时显示）.
	 */
	private RemoteViews createCollapsedView(String musicName, String artist, String lyricText,
			boolean isPlayingKaraoke, boolean isPrevNexBtnVisible, Bitmap bitmap, String postId)
	{

		// The collapsed layout offers play/pause and clear only; it has no replay button and no
		// icon.
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_notification_small);

		Intent playPause = new Intent("com.solbebex.user_Nb4D15.AudioPlayService.ACTION_PLAY_PAUSE", null, context,
				AudioPlayService.class);
		PendingIntent playPausePendingIntent = PendingIntent.getService(context, 0, playPause,
				PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.notification_play_pause, playPausePendingIntent);

		Intent clear = new Intent("com.solbebex.user_Nb4D15.AudioPlayService.ACTION_CLEAR", null, context,
				AudioPlayService.class);
		PendingIntent clearPendingIntent = PendingIntent.getService(context, ViewUtils.generateViewId(), clear,
				PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.notification_cross, clearPendingIntent);

		if (musicName != null)
		{
			remoteViews.setTextViewText(R.id.notification_title, musicName);
		}
		if (lyricText != null)
		{
			remoteViews.setTextViewText(R.id.notification_artist, lyricText);
		}

		remoteViews.setImageViewResource(R.id.notification_play_pause, isPlayingKaraoke ? R.drawable.notification_pause
				: R.drawable.notification_play);

		return remoteViews;
	}

	/**
	 * True from showPlayNotification until a dismiss that finds a manager;
	 * setPlayNotificationShown can also change it directly.
	 */
	private boolean playNotificationShown;

	/**
	 * Last notification built by showPlayNotification and returned by getNotification(); null
	 * before the first show.
	 */
	private Notification	notification;

	/**
	 * 显示播放中的notification.
	 */
	public Notification showPlayNotification(String musicName, String singer, String lyricText, Bitmap bitmap,
			boolean isPlayingKaraoke, boolean isPrevNexBtnVisible, String postId)
	{
		setPlayNotificationShown(true);
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// An empty or null singer becomes null ticker text.
		this.notification = chooseNotification(musicName,
				TextUtils.isEmpty(singer) ? null : singer, lyricText, bitmap, isPlayingKaraoke,
				isPrevNexBtnVisible, postId);
		// Posting again with the same id 728 replaces the previous playback notification instead
		// of adding another.
		manager.notify(728, notification);
		return notification;
	}

	/**
	 * 销毁播放notification.
	 */
	public void dismissPlayNotification()
	{
		// manager is set only by showPlayNotification, so a dismiss before any show does nothing
		// and leaves the shown flag as it was.
		if (manager != null)
		{
			Log.e("NotificationHelper", "dismissPlayNotification");
			manager.cancel(728);
			setPlayNotificationShown(false);
		}
	}

	public Notification getNotification()
	{
		return notification;
	}

	public boolean isPlayNotificationShown()
	{
		return playNotificationShown;
	}

	public void setPlayNotificationShown(boolean playNotificationShown)
	{
		this.playNotificationShown = playNotificationShown;
	}
}
