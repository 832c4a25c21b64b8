/*
 * Collects client metrics in memory and sends them to the server as a gzipped JSON file.
 * recordStatistic and recordMediaEvent lazily create the shared static LogInfo, filled with device
 * and app details, and write into the first session of its session list. Each nested list or
 * object is reused or created, then stored back. flushGatherLog takes the log as JSON and clears
 * it, so later records start a new log. On a background thread, saveGatherJson then writes that
 * JSON to a private gzip file and uploadGatherFile posts the file.
 */
package com.solbebex.user_Nb4D15.utils;

import android.content.Context;
import android.text.TextUtils;

import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.api.ApiHttpClient;
import com.solbebex.user_Nb4D15.api.ApiUrlHelper;
import com.solbebex.user_Nb4D15.api.RequestParams;
import com.solbebex.user_Nb4D15.model.DeviceInfo;
import com.solbebex.user_Nb4D15.model.logmodel.LogInfo;
import com.solbebex.user_Nb4D15.model.logmodel.MediaInfo;
import com.solbebex.user_Nb4D15.model.logmodel.MultiMediaInfo;
import com.solbebex.user_Nb4D15.model.logmodel.SessionModel;
import com.solbebex.user_Nb4D15.model.logmodel.TimeSlotInfo;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

public class GatherUtil {

    /**
     * Current in-memory log. It is null before the first record call and again after each
     * flushGatherLog, so the next record rebuilds it through createLogInfo.
     */
    public static LogInfo log;


    /**
     * Returns the existing wifi audio bucket or a new empty one. A new one is attached only when
     * recordMediaEvent stores it back.
     */
    private static MediaInfo selectAudioWifi(MultiMediaInfo multiMediaInfo) {
        if (multiMediaInfo != null && multiMediaInfo.getAudio_wifi() != null) {
            return multiMediaInfo.getAudio_wifi();
        }
        return new MediaInfo();
    }

    /**
     * Adds a duration in milliseconds, converted to seconds, to a running total kept as a string.
     * For example, total 1250 and timespentStr "2.50" give 1.25 + 2.5 = 3.75, formatted as "3.75".
     * The division is done in float because totalCost is a float.
     */
    private static String formatTimeSpent(long total, String timespentStr) {
        float totalCost = total;
        totalCost = totalCost / 1000 + NumberUtils.parseFloat(timespentStr);
        // Locale.US makes the decimal point '.' whatever the device locale, so the stored total
        // reads back the same way on the next call.
        DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        return decimalFormat.format(totalCost);
    }


    /**
     * Callers only touch index 0, so a new list holds exactly one empty SessionModel. It reaches
     * the log only when the caller passes it to setSessions.
     */
    private static List getOrCreateSessions(LogInfo log) {
        List sessions;
        if (!CollectionUtils.isEmpty(log.getSessions())) {
            sessions = log.getSessions();
        } else {
            SessionModel session = new SessionModel();

            sessions = new ArrayList();
            sessions.add(session);
        }
        return sessions;
    }

    private static List getOrCreateTimeSlots(MediaInfo mediaInfo) {
        List timeSlots;

        // A stored list is reused only when it has exactly three slots, because recordMediaEvent
        // indexes slots 0 to 2. Any other size is replaced by new slots.
        if (mediaInfo != null && !CollectionUtils.isEmpty(mediaInfo.getTimeSlots())
                && mediaInfo.getTimeSlots().size() == 3) {
            timeSlots = mediaInfo.getTimeSlots();
        } else {
            // three buckets in milliseconds: [0, 500), [500, 1000), [1000, 32767]
            timeSlots = new ArrayList();
            TimeSlotInfo fastSlot = new TimeSlotInfo();
            TimeSlotInfo mediumSlot = new TimeSlotInfo();
            TimeSlotInfo slowSlot = new TimeSlotInfo();
            fastSlot.setStart(0);
            fastSlot.setEnd(500);
            mediumSlot.setStart(500);
            mediumSlot.setEnd(1000);
            slowSlot.setStart(1000);
            slowSlot.setEnd(32767);
            timeSlots.add(fastSlot);
            timeSlots.add(mediumSlot);
            timeSlots.add(slowSlot);
        }
        return timeSlots;
    }

    private static List getOrCreateStatistics(List sessions) {
        List statistics;
        if (!CollectionUtils.isEmpty(sessions) && !CollectionUtils.isEmpty(((SessionModel) sessions.get(0)).getStatistics())) {
            statistics = ((SessionModel) sessions.get(0)).getStatistics();
        } else {
            statistics = new ArrayList();
        }
        return statistics;
    }


    /**
     * Does nothing when no session has been recorded or the JSON is empty.
     */
    public static void flushGatherLog() {
        if (log == null || CollectionUtils.isEmpty(log.getSessions())) {
            return;
        }
        final String json = log.toJson();
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // The log is cleared on the calling thread after the JSON is taken, so records made while
        // the file is written go into a new LogInfo instead of the JSON being saved.
        clearLog();
        // File writing and the HTTP upload run on a new thread, not on the caller's thread.
        new Thread() {
            @Override
            public void run() {
                saveGatherJson(json);
            }
        }.start();
    }


    private static void clearLog() {
        log = null;
    }


    /**
     * Appends one statistic string to the first session. Null or empty input is ignored and does
     * not create a log.
     */
    public static void recordStatistic(String oneStatistic) {
        if (TextUtils.isEmpty(oneStatistic)) {
            return;
        }
        log = getCurrentLog();
        List sessions = getOrCreateSessions(log);
        List statistics = getOrCreateStatistics(sessions);
        statistics.add(oneStatistic);
        ((SessionModel) sessions.get(0)).setStatistics(statistics);
        // Both lists are stored back, statistics on the first session and sessions on the log,
        // because either may have just been created.
        log.setSessions(sessions);
        Log.debug("GatherUtil", "mLog" + log.toJson());
    }

    private static MediaInfo selectAudioNotWifi(MultiMediaInfo multiMediaInfo) {
        if (multiMediaInfo != null && multiMediaInfo.getAudio_notwifi() != null) {
            return multiMediaInfo.getAudio_notwifi();
        }
        return new MediaInfo();
    }

    private static MultiMediaInfo getOrCreateMultiMediaInfo(List sessionList) {
        MultiMediaInfo multiMediaInfo;
        if (!CollectionUtils.isEmpty(sessionList) && ((SessionModel) sessionList.get(0)).getMultiMedia() != null) {
            multiMediaInfo = ((SessionModel) sessionList.get(0)).getMultiMedia();
        } else {
            multiMediaInfo = new MultiMediaInfo();
        }
        return multiMediaInfo;
    }

    private static List getOrCreateFailedImages(MediaInfo mediaInfo) {
        List failedImages;
        if (mediaInfo == null || CollectionUtils.isEmpty(mediaInfo.getFailedImages())) {
            failedImages = new ArrayList();
        } else {
            failedImages = mediaInfo.getFailedImages();
        }
        return failedImages;
    }

    /**
     * Does not assign the field itself; each caller stores the result in log.
     */
    private static LogInfo getCurrentLog() {
        LogInfo logInfo;
        if (log != null) {
            logInfo = log;
        } else {
            logInfo = createLogInfo();
        }
        return logInfo;
    }

    private static MediaInfo selectImageWifi(MultiMediaInfo multiMediaInfo) {
        if (multiMediaInfo != null && multiMediaInfo.getImage_wifi() != null) {
            return multiMediaInfo.getImage_wifi();
        }
        return new MediaInfo();
    }


    /**
     * Records one media load. eventType 100 to 103 picks the audio or image bucket for wifi or
     * non-wifi. A nonzero timespent in milliseconds counts a success in its time slot, and a
     * non-empty failedImage is added to the failed list. Every object found or created is then
     * written back up the chain to the log.
     */
    public static void recordMediaEvent(int eventType, long timespent, String failedImage) {
        List failedImages;
        log = getCurrentLog();
        List sessions = getOrCreateSessions(log);
        MultiMediaInfo multiMediaInfo = getOrCreateMultiMediaInfo(sessions);
        MediaInfo mediaInfo = null;
        switch (eventType) {
            case 100:
                mediaInfo = selectAudioWifi(multiMediaInfo);
                break;
            case 101:
                mediaInfo = selectAudioNotWifi(multiMediaInfo);
                break;
            case 102:
                mediaInfo = selectImageWifi(multiMediaInfo);
                break;
            case 103:
                mediaInfo = selectImageNotWifi(multiMediaInfo);
                break;
        }
        List timeSlots = getOrCreateTimeSlots(mediaInfo);
        failedImages = getOrCreateFailedImages(mediaInfo);

        // A timespent of 0 records no success, so a call can log only a failed image.
        if (timespent != 0) {
            mediaInfo.setTotalSuccessCount(mediaInfo.getTotalSuccessCount() + 1);
            mediaInfo.setTotalTimeSpent(formatTimeSpent(timespent, mediaInfo.getTotalTimeSpent()));

            // The bucket follows the slot bounds: 300 goes to slot 0, 750 to slot 1 and 1200 to
            // slot 2. Negative values also reach the else branch and count in slot 2.
            if (timespent > 0 && timespent < 500) {
                ((TimeSlotInfo) timeSlots.get(0)).setCount(((TimeSlotInfo) timeSlots.get(0)).getCount() + 1);
            } else if (timespent >= 500 && timespent < 1000) {
                ((TimeSlotInfo) timeSlots.get(1)).setCount(((TimeSlotInfo) timeSlots.get(1)).getCount() + 1);
            } else {
                ((TimeSlotInfo) timeSlots.get(2)).setCount(((TimeSlotInfo) timeSlots.get(2)).getCount() + 1);
            }
        }

        // This does not depend on timespent, so one call can count a success and a failed image
        // together.
        if (!TextUtils.isEmpty(failedImage)) {
            failedImages.add(failedImage);
        }

        mediaInfo.setTimeSlots(timeSlots);
        mediaInfo.setFailedImages(failedImages);
        // Stores the bucket under the same key it was read from, which attaches it when selection
        // created a new one.
        switch (eventType) {
            case 100:
                multiMediaInfo.setAudio_wifi(mediaInfo);
                break;
            case 101:
                multiMediaInfo.setAudio_notwifi(mediaInfo);
                break;
            case 102:
                multiMediaInfo.setImage_wifi(mediaInfo);
                break;
            case 103:
                multiMediaInfo.setImage_notwifi(mediaInfo);
                break;
        }

        ((SessionModel) sessions.get(0)).setMultiMedia(multiMediaInfo);
        // The MultiMediaInfo is set on the first session just above, and the session list is set
        // here, so newly created levels reach the log.
        log.setSessions(sessions);
    }


    private static MediaInfo selectImageNotWifi(MultiMediaInfo multiMediaInfo) {
        if (multiMediaInfo != null && multiMediaInfo.getImage_notwifi() != null) {
            return multiMediaInfo.getImage_notwifi();
        }
        return new MediaInfo();
    }

    /**
     * Builds a new LogInfo. The model is fixed to "Android", the system version joins the sdk and
     * OS version, the platform joins manufacturer and model, and the channel joins the channel
     * with the update version.
     */
    private static LogInfo createLogInfo() {
        LogInfo log = new LogInfo();

        DeviceInfo info = DeviceInfo.getInstance(AppContext.getContext());
        log.setModel("Android");
        log.setSystemVer("sdk=" + info.sdkVersion + " version=" + info.osVersion);
        log.setAppVer(info.appVersion);
        log.setPlatform(info.manufacturer + info.model);

        log.setChannel(Utils.getChannel() + Utils.getUpdateVersion());
        return log;
    }

    /**
     * Posts the gzip file written by saveGatherJson as the multipart part gatherGzip to the
     * extra/gather endpoint and logs the response body. A missing file is skipped quietly and any
     * other error is printed. The stream is closed in every case.
     */
    public static void uploadGatherFile() {
        FileInputStream gzipstream = null;
        try {
            gzipstream = AppContext.getContext().openFileInput("gather.json.gzip");
            RequestParams params = new RequestParams();
            params.put("gatherGzip", gzipstream, "gather.json.gzip");
            ApiHttpClient httpClient = ApiHttpClient.getInstance(AppContext.getContext());
            HttpResponse response = httpClient.post(ApiUrlHelper.getUrl("extra/gather"), params);
            if (response != null) {
                // The body is read first, because consume then releases the entity's content.
                String body = EntityUtils.toString(response.getEntity());
                EntityUtils.consume(response.getEntity());
                Log.debug("GatherUtil", body);
            }

        } catch (FileNotFoundException e) {
            // no gathered file to upload
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (gzipstream != null) {
                    gzipstream.close();
                }
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
    }


    /**
     * Streams the JSON through a reader over its bytes into a gzip-compressed private file named
     * gather.json.gzip, then uploads that file.
     */
    public static void saveGatherJson(String json) {
        ByteArrayInputStream bais = null;
        BufferedReader br = null;
        BufferedOutputStream bos = null;
        try {
            bais = new ByteArrayInputStream(json.getBytes());
            br = new BufferedReader(new InputStreamReader(bais));
            // MODE_PRIVATE replaces any earlier file, so the file holds only this log.
            bos = new BufferedOutputStream(new GZIPOutputStream(AppContext.getContext().openFileOutput("gather.json.gzip", Context.MODE_PRIVATE)));
            int x;
            // One writer for all chars, so a surrogate pair is encoded as one character.
            OutputStreamWriter writer = new OutputStreamWriter(bos);
            while ((x = br.read()) != -1) {
                writer.write(x);
            }
            // Flushing pushes the writer's encoded characters into bos. Closing bos in the finally
            // block then ends the gzip stream.
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            try {
                if (bais != null) {
                    bais.close();
                }
                if (bais != null) {
                    bais.close();
                }
                if (br != null) {
                    br.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        // Runs after the finally block, so the gzip file is closed and complete before upload; a
        // failed write or close returns above and uploads nothing.
        uploadGatherFile();

    }
}
