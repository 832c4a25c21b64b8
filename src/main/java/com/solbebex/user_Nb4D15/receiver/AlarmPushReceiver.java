/*
 * Raises the timeline reminder notification when its broadcast arrives and then schedules the next
 * one. onReceive builds the push with buildTimelinePush and hands it to PushService.handlePush. It
 * then replaces any pending alarm for the alarmpush action with a new one at
 * Utils.getNotificationTime().
 */
package com.solbebex.user_Nb4D15.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.model.PushAps;
import com.solbebex.user_Nb4D15.model.PushInfo;
import com.solbebex.user_Nb4D15.model.PushParam;
import com.solbebex.user_Nb4D15.push.PushType;
import com.solbebex.user_Nb4D15.service.PushService;
import com.solbebex.user_Nb4D15.utils.Utils;

public class AlarmPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("新push", "新push推送");
        PushService ps = PushService.getService(context);
        PushInfo push = buildTimelinePush();
        ps.handlePush(push);
        Intent i = new Intent("com.solbebex.user_Nb4D15.alarmpush");
        // Request code 1025 with the same action matches the earlier PendingIntent, so cancel
        // removes the previous alarm and set leaves only one scheduled. RTC does not wake the
        // device.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(AppContext.getContext(), 1025, i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) AppContext.getContext().getSystemService(
                Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
        am.set(AlarmManager.RTC, Utils.getNotificationTime(), pendingIntent);
    }

    /**
     * Puts the same timeline_notification string into both the aps alert and the param appmsg,
     * tagged with the Timeline type value.
     */
    public static PushInfo buildTimelinePush() {
        PushInfo push = new PushInfo();
        PushParam param = new PushParam();
        PushAps aps = new PushAps();
        aps.setAlert(AppContext.getContext().getString(R.string.timeline_notification));
        param.setAppmsg(AppContext.getContext().getString(R.string.timeline_notification));
        push.setType(PushType.Timeline.getValue());
        push.setParam(param);
        push.setAps(aps);
        return push;
    }
}
