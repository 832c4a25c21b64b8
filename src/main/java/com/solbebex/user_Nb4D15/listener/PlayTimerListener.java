/*
 * Click handler that shows a single-choice dialog of timer lengths and schedules AudioPlayService
 * to start with a "timer" extra once the chosen delay has passed. The chosen length is stored on
 * MediaPlayerController as a PlayTime value, and the dialog preselects the stored value by its
 * ordinal, so the entries of R.array.play_timer must line up with PlayTime's declaration order.
 * The last PendingIntent is kept so that a later choice can cancel it, and PlayTimerResultListener
 * is told whether the timer was cleared or set.
 */
package com.solbebex.user_Nb4D15.listener;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.service.AudioPlayService;
import com.solbebex.user_Nb4D15.service.MediaPlayerController;
import com.solbebex.user_Nb4D15.widget.MyDialogBuilder;

public class PlayTimerListener implements View.OnClickListener {

    /**
     * Used to build the dialog and the service Intent; the AlarmManager and the strings come from
     * AppContext instead.
     */
    Context context;
    AlarmManager alarmManager;
    /**
     * Last alarm scheduled by this instance, kept across clicks so that the next choice can cancel
     * it before scheduling again; it is null until a timer is first set here.
     */
    PendingIntent pendingIntent;
    PlayTimerResultListener resultListener;
    /**
     * Delay chosen by the last selection, in milliseconds; it keeps its previous value when an
     * index outside 0 to 6 is picked.
     */
    long delayMillis;

    public PlayTimerListener(Context context, PlayTimerResultListener resultListener) {
        this.context = context;
        this.resultListener = resultListener;
    }

    @Override
    public void onClick(View v) {
        // Fetched on every click, so it is non-null by the time a dialog choice runs.
        alarmManager = (AlarmManager) AppContext.getContext().getSystemService(Context.ALARM_SERVICE);
        final String[] items = AppContext.getContext().getResources().getStringArray(R.array.play_timer);

        // The checked item is the stored PlayTime's ordinal, so index 0 stands for no timer.
        new MyDialogBuilder(context)
                .setMessage(R.string.play_timer_message)
                .setSingleChoiceItems(items, MediaPlayerController.fromContext(AppContext.getContext()).getPlayTime().ordinal(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row index: 0 clears the timer, and 1 through 6 map
                        // to fixed delays, e.g. 2 gives 10 * 60 * 1000 = 600000 ms.
                        switch (which) {
                            case 0:
                                // no timer
                                if (null != alarmManager && null != pendingIntent) {
                                    // Cancels only the alarm this instance scheduled; the return
                                    // below skips scheduling a new one.
                                    alarmManager.cancel(pendingIntent);
                                }
                                MediaPlayerController.fromContext(AppContext.getContext()).setPlayTime(MediaPlayerController.PlayTime.PLAYER_TIMER_SHUTDOWN);
                                resultListener.onTimerCleared();
                                dialog.dismiss();
                                return;

                            case 1:
                                // 5 min
                                delayMillis = 5 * 60 * 1000;
                                MediaPlayerController.fromContext(AppContext.getContext()).setPlayTime(MediaPlayerController.PlayTime.PLAYER_TIMER_FIVE_MINITES);
                                break;

                            case 2:
                                // 10 min
                                delayMillis = 10 * 60 * 1000;
                                MediaPlayerController.fromContext(AppContext.getContext()).setPlayTime(MediaPlayerController.PlayTime.PLAYER_TIMER_TEN_MINITES);
                                break;

                            case 3:
                                // 15 min
                                delayMillis = 15 * 60 * 1000;
                                MediaPlayerController.fromContext(AppContext.getContext()).setPlayTime(MediaPlayerController.PlayTime.PLAYER_TIMER_FIFTEEN_MINITES);
                                break;

                            case 4:
                                // 30 min
                                delayMillis = 30 * 60 * 1000;
                                MediaPlayerController.fromContext(AppContext.getContext()).setPlayTime(MediaPlayerController.PlayTime.PLAYER_TIMER_THIRTY_MINITES);
                                break;

                            case 5:
                                // 45 min
                                delayMillis = 45 * 60 * 1000;
                                MediaPlayerController.fromContext(AppContext.getContext()).setPlayTime(MediaPlayerController.PlayTime.PLAYER_TIMER_FORTYFIVE_MINITES);
                                break;

                            case 6:
                                // 1 hour
                                delayMillis = 60 * 60 * 1000;
                                MediaPlayerController.fromContext(AppContext.getContext()).setPlayTime(MediaPlayerController.PlayTime.PLAYER_TIMER_ONE_HOUR);
                                break;

                            default:
                                break;
                        }
                        // Drops the previous alarm so that only one timer from this instance stays
                        // pending.
                        if (null != alarmManager && null != pendingIntent) {
                            alarmManager.cancel(pendingIntent);
                        }
                        Intent alarmIntent = new Intent(context, AudioPlayService.class);
                        alarmIntent.putExtra("timer", true);
                        // With request code 0 and flags 0, a PendingIntent matching an earlier
                        // equal Intent is reused rather than created anew.
                        pendingIntent = PendingIntent.getService(context, 0, alarmIntent, 0);
                        // RTC counts wall-clock time and does not wake a sleeping device; e.g.
                        // choosing 5 min fires at now + 300000 ms.
                        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delayMillis, pendingIntent);
                        // Notifies only when a non-zero PlayTime is stored; after a default-case
                        // pick, this depends on the value stored earlier.
                        if (MediaPlayerController.fromContext(AppContext.getContext()).getPlayTime().ordinal() != 0) {
                            resultListener.onTimerSet();
                        }
                        dialog.dismiss();
                    }
                })
                .setCancelable(true)
                .getDialog().show();
    }

    /**
     * Reports the dialog outcome: onTimerCleared after choice 0, and onTimerSet after any choice
     * that leaves a non-zero PlayTime.
     */
    public interface PlayTimerResultListener {

        public void onTimerCleared();

        public void onTimerSet();
    }
}
