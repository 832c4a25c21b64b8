/*
 * Builds a media-style notification whose small and expanded layouts show a title, a text line and
 * a play/pause icon, with taps sent to AudioPlayService as intents. build() is the entry point. It
 * checks that a builder is attached and creates the base notification with the small layout. It
 * then attaches the big layout and fills both layouts with the same title, text and playing-state
 * icon. The contentViews and bigContentViews fields are assigned only inside build(), so they hold
 * the views of the most recent build.
 */
package com.solbebex.user_Nb4D15.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.service.AudioPlayService;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class BigPlayNotificationStyle extends Notification.Style
{
	private Context context;
	/**
	 * Title, text and the playing flag are written into both layouts on each build().
	 */
	private CharSequence title;
	private CharSequence text;
	private boolean playing;

	private RemoteViews contentViews;
	private RemoteViews bigContentViews;

	public BigPlayNotificationStyle(Context context)
	{
		this.context = context;
	}

	private RemoteViews buildBigView()
	{
		RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.view_notifivation_big);
		bindActions(rv);
		return rv;
	}

	private void bindActions(RemoteViews rv)
	{
		// All three PendingIntents use request code 0 but a different action, so they stay
		// separate; FLAG_UPDATE_CURRENT only refreshes an existing one with the same action.
		Intent intent = new Intent("com.solbebex.user_Nb4D15.AudioPlayService.ACTION_REPLAY", null, context,
				AudioPlayService.class);
		PendingIntent replay = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		rv.setOnClickPendingIntent(R.id.notification_replay, replay);

		intent = new Intent("com.solbebex.user_Nb4D15.AudioPlayService.ACTION_PLAY_PAUSE", null, context,
				AudioPlayService.class);
		PendingIntent playPause = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		rv.setOnClickPendingIntent(R.id.notification_play_pause, playPause);

		intent = new Intent("com.solbebex.user_Nb4D15.AudioPlayService.ACTION_CLEAR", null, context,
				AudioPlayService.class);
		PendingIntent clear = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		rv.setOnClickPendingIntent(R.id.notification_cross, clear);
	}

	private Notification buildNotification()
	{
		Notification n = new Notification();
		n.icon = R.drawable.ic_notification;
		n.contentView = new RemoteViews(context.getPackageName(), R.layout.view_notification_small);
		// Kept in the field so build() can fill the small layout after this method returns.
		contentViews = n.contentView;
		Intent intent = new Intent("com.solbebex.user_Nb4D15.AudioPlayService.ACTION_PLAY_PAUSE", null, context,
				AudioPlayService.class);
		PendingIntent playPause = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		n.contentView.setOnClickPendingIntent(R.id.notification_play_pause, playPause);
		return n;
	}

	@Override
	public Notification build()
	{
		checkBuilder();
		// Must run before the setTextViewText calls below, because it is what assigns
		// contentViews.
		Notification n = buildNotification();
		n.bigContentView = buildBigView();
		bigContentViews = n.bigContentView;
		contentViews.setTextViewText(R.id.notification_title, title);
		contentViews.setTextViewText(R.id.notification_artist, text);
		// playing true shows the pause drawable, false shows the play drawable.
		contentViews.setImageViewResource(R.id.notification_play_pause, playing ? R.drawable.notification_pause
				: R.drawable.notification_play);
		bigContentViews.setTextViewText(R.id.notification_title, title);
		bigContentViews.setTextViewText(R.id.notification_artist, text);
		bigContentViews.setImageViewResource(R.id.notification_play_pause, playing ? R.drawable.notification_pause
				: R.drawable.notification_play);
		return n;
	}

	@Override
	protected void checkBuilder()
	{
		// mBuilder is the builder field inherited from Notification.Style, set once the style is
		// attached to a builder.
		if (mBuilder == null)
			throw new IllegalArgumentException("Style requires a valid Builder object");
	}

	/**
	 * Returns true for any other style, so every comparison reports the notifications as
	 * different.
	 */
	public boolean areNotificationsVisiblyDifferent(Notification.Style other)
	{
		return true;
	}
}
