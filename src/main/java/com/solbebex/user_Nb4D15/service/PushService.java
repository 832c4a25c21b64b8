/*
 * Turns push payloads into status-bar notifications. parsePushInfo reads the JSON with the shared
 * mapper. handlePush drops unknown types and sends ClearCache pushes to AutoClearCacheService. For
 * any other push with an alert, it posts a Runnable that builds the notification and a content
 * intent whose target activity depends on the push type and its target. getTypeCode maps type
 * strings to the integer codes behind notification ids, the counted and badge checks, and
 * clearCount.
 */
package com.solbebex.user_Nb4D15.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.solbebex.user_Nb4D15.Preferences;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.activity.GotoPageFragmentActivity;
import com.solbebex.user_Nb4D15.activity.HomeActivity;
import com.solbebex.user_Nb4D15.activity.PostFragmentActivity;
import com.solbebex.user_Nb4D15.activity.ResultFragmentActivity;
import com.solbebex.user_Nb4D15.model.PushInfo;
import com.solbebex.user_Nb4D15.push.GotoPageName;
import com.solbebex.user_Nb4D15.push.PushType;
import com.solbebex.user_Nb4D15.utils.GotoPageUtil;
import com.solbebex.user_Nb4D15.utils.StringUtils;
import com.solbebex.user_Nb4D15.utils.ViewUtils;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;

public class PushService {
	private SharedPreferences preferences;

	public static boolean foreground;
	Context context;
	
	/**
	 * Assigned in handlePush just before the Runnable is posted, and read inside that Runnable.
	 */
	NotificationManager notificationManager;
	
	
	public PushService(Context context) {
		this.context = context;
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Looks only at the application context and throws if the service isn't registered there.
	 */
	public static PushService getService(Context context) {
		PushService service = (PushService) context.getApplicationContext().getSystemService(
				"com.solbebex.user_Nb4D15.service.pushService");
		if (service == null) {
			throw new IllegalStateException("PushService not available");
		}

		return service;
	}

	/**
	 * Returns null when the alert can't be parsed; the exception is printed, not thrown.
	 */
	public PushInfo parsePushInfo(String alert) {
		PushInfo pushInfo = null;
		CustomObjectMapper mapper = CustomObjectMapper.getMapper(context);
		try {
			pushInfo = mapper.readValue(alert, PushInfo.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return pushInfo;
	}

	public static void setAppForeGround(boolean foreGround) {
		foreground = foreGround;
	}

	public void handlePush(final PushInfo info) {
		// Unknown types stop here, so later steps can rely on the type matching a PushType value.
		if (!isKnownType(info))
			return;
		// A ClearCache push posts no notice: it has the image cache cleared in the background.
		if (StringUtils.isEqual(PushType.ClearCache.getValue(), info.getType())) {
			context.startService(new Intent(context, AutoClearCacheService.class).putExtra("clear_cache", true));
			return;
		}
		
		// Each push keeps its own type and alert for the posted Runnable.
		final String type = info.getType();
		final String alert = info.getAps().getAlert();
		
		// A push with an empty alert posts nothing.
		if (TextUtils.isEmpty(alert))
			return;
		
		notificationManager=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// new Handler() binds to the calling thread's Looper, so handlePush must run on a thread
		// that has one. The notification work happens later on that Looper.
		new Handler().post(new Runnable() {
			public void run() {
				// A GotoPage push whose page name GotoPageUtil rejects gets no notification.
				if((PushType.valueOf(type)==PushType.GotoPage)&&(!GotoPageUtil.isValidPageName(info)))
					return;
				// Cancels the notice with the getTypeCode id, which is 11 for GotoPage. The new
				// notice may use a different id from resolveNotificationId.
				notificationManager.cancel(getTypeCode(type));
				
				Notification notification = buildNotification(
								context.getString(R.string.app_name), alert, alert);
				int typeCode = resolveNotificationId(info);
	
				
				notification.contentIntent = buildContentIntent(info, typeCode);
				try {
					// Errors from notify are printed and swallowed, so one failed notice doesn't
					// stop the Runnable from finishing.
					notificationManager.notify(typeCode, notification);
				} catch (Exception ee) {
					ee.printStackTrace();
				}
			}
		});

	}

	
	/**
	 * The notice is auto-cancelled when tapped and shows the alert as both its ticker and its
	 * text.
	 */
	final Notification buildNotification(String title, String ticker, String text) {
		return new NotificationCompat.Builder(context).setContentTitle(title).setContentText(text)
				.setSmallIcon(R.drawable.papa_icon).setAutoCancel(true).setTicker(ticker).getNotification();
	}

	/**
	 * Checks run in a fixed order: home target, post link, result page, then
	 * GotoPageFragmentActivity as the default. A push that matches more than one check therefore
	 * takes the first match.
	 */
	final PendingIntent buildContentIntent(PushInfo info, int typeCode) {
		Intent intent;

		if (isHomeTarget(info)) {
			intent = new Intent(context, HomeActivity.class);
			// Only the home case omits FLAG_ACTIVITY_NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		}else if (isPageLink(info)) {
			intent = new Intent(context, PostFragmentActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}else if(isResultPage(info)){
			intent=new Intent(context,ResultFragmentActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else {
			intent = new Intent(context, GotoPageFragmentActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		intent.setAction("action_receive_push");
		intent.putExtra("from", "push");
		intent.putExtra("push_info", info);

		intent.putExtra("push_back_home", true);//出现顶栏 歌单的时候需要

		// Each call gets a request code from ViewUtils.generateViewId. PendingIntents with
		// different request codes are kept apart, so FLAG_UPDATE_CURRENT only updates a matching
		// one instead of replacing the extras of other notices.
		return PendingIntent.getActivity(context, ViewUtils.generateViewId(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Counted types always open the home screen. A GotoPage push does so only when GotoPageUtil
	 * marks it as a timeline target.
	 */
	boolean isHomeTarget(PushInfo info) {
		if (isCountedType(info.getType()))
			return true;
		else if (StringUtils.isEqual(PushType.GotoPage.getValue(), info.getType()))
			return GotoPageUtil.isTimelineTarget(info);
		return false;
	}

	/**
	 * A GotoPage push whose apptitle equals OffLine's value as text uses that value as its id.
	 * Other GotoPage pushes use the unique id plus 11; for example, unique id 4 gives 15, above
	 * the 1–11 range of getTypeCode. All other types use getTypeCode.
	 */
	private int resolveNotificationId(PushInfo info) {
		int typeCode;

		if (StringUtils.isEqual(PushType.GotoPage.getValue(), info.getType())) {
			if (StringUtils.isEqual(GotoPageName.OffLine.getValue() + "", info.getParam().getApptitle()))
				typeCode = GotoPageName.OffLine.getValue();
			else
				typeCode = Preferences.getInstance(context).getUniqueId() + 11;//一定要加11 比上面的值大
		}else			
			typeCode = getTypeCode(info.getType());

		return typeCode;
	}
	
	private boolean isPageLink(PushInfo info) {
		return StringUtils.isEqual(PushType.GotoPage.getValue(), info.getType()) && GotoPageUtil.isPostTarget(info);
	}

	private boolean isResultPage(PushInfo info) {
		return StringUtils.isEqual(PushType.GotoPage.getValue(), info.getType()) && GotoPageUtil.isInviteOrAlbumTarget(info);
	}
	
	/**
	 * A linear scan over every PushType, comparing each getValue string with the push's type.
	 */
	private boolean isKnownType(PushInfo info) {
		boolean exist = false;
		final PushType[] pushTypes = PushType.values();
		for (int i = 0; i < pushTypes.length; i++) {
			if (StringUtils.isEqual(pushTypes[i].getValue(), info.getType())) {
				exist = true;
				break;
			}
		}
		return exist;
	}

	/**
	 * True for codes 1, 2, 3, 5, 7, 8, 9 and 10. It is false for Following (4), FollowSuggest (6),
	 * GotoPage (11) and unmatched types (-1).
	 */
	public boolean isCountedType(String type) {
		boolean flag = false;

		if ((getTypeCode(type) == 1) || (getTypeCode(type) == 2) || (getTypeCode(type) == 5) || (getTypeCode(type) == 9)
				|| (getTypeCode(type) == 3) || (getTypeCode(type) == 7) || (getTypeCode(type) == 10)
				|| (getTypeCode(type) == 8)) {
			flag = true;
		}

		return flag;
	}

	/**
	 * The badge set is the counted set without Timeline (8) and Show (9).
	 */
	public boolean isBadgeType(String type) {
		return (getTypeCode(type) == 5) || (getTypeCode(type) == 2)
				|| (getTypeCode(type) == 1) || (getTypeCode(type) == 7)
				|| (getTypeCode(type) == 3) || (getTypeCode(type) == 10);
	}

	// -1:未实现的type
	public int getTypeCode(String type) {
		// Codes don't follow declaration order; for example, Recommend is 3 and At is 5. Any type
		// that matches no branch keeps -1.
		int code = -1;

		if (StringUtils.isEqual(PushType.Like.getValue(), type)) {
			code = 1;
		} else if (StringUtils.isEqual(PushType.Comment.getValue(),type)) {
			code = 2;
		} else if (StringUtils.isEqual(PushType.Following.getValue(), type)) {
			code = 4;
		} else if (StringUtils.isEqual(PushType.FollowSuggest.getValue(), type)) {
			code = 6;
		} else if (StringUtils.isEqual(PushType.Recommend.getValue(), type)) {
			code = 3;
		} else if (StringUtils.isEqual(PushType.PrivateMessage.getValue(), type)) {
			code = 7;
		} else if (StringUtils.isEqual(PushType.At.getValue(), type)) {
			code = 5;
		} else if (StringUtils.isEqual(PushType.Timeline.getValue(), type)) {
			code = 8;
		} else if (StringUtils.isEqual(PushType.Show.getValue(), type)) {
			code = 9;
		} else if (StringUtils.isEqual(PushType.Tag.getValue(), type)) {
			code = 10;
		}else if(StringUtils.isEqual(PushType.GotoPage.getValue(), type)){
			code = 11;
		}
		return code;
	}

	/**
	 * Only Timeline (8) and GotoPage (11) have stored counts to remove. commit writes the change
	 * synchronously.
	 */
	public void clearCount(String type) {
		switch (getTypeCode(type)) {
		case 8:
			preferences.edit().remove("message_count_tiemline").commit();
			break;
		case 11:
			preferences.edit().remove("message_count_goto_page").commit();
			break;
		default:
			break;
		}
	}
}
