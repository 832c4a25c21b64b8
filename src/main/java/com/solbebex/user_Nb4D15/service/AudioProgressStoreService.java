/*
 * Persists each user's playback progress as a JSON file on a background worker thread, mirroring
 * the in-memory AudioProgressStore. Callers use requestOperation with INIT_REQUEST_CODE to read
 * the file into the store, or with SAVE_REQUEST_CODE to write the store out; IntentService runs
 * these one at a time in arrival order. The file path depends on the current user id, so with no
 * user nothing is read or written and an empty AudioProgressInfo is loaded. Loading rebuilds the
 * offlinePlayInfo and playInfo maps from JSON objects of id to long, and any failure yields an
 * empty AudioProgressInfo.
 */
package com.solbebex.user_Nb4D15.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.audio.AudioProgressStore;
import com.solbebex.user_Nb4D15.audio.AudioUtils;
import com.solbebex.user_Nb4D15.model.AudioProgressInfo;
import com.solbebex.user_Nb4D15.model.AudioProgressLinkedHashMap;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class AudioProgressStoreService extends IntentService {

    /**
     * Request codes sent in the "type" extra. Any other value, including 0 for a missing extra, is
     * ignored by onHandleIntent.
     */
    public static final int INIT_REQUEST_CODE = 100;

    public static final int SAVE_REQUEST_CODE = 101;

    /**
     * Subdirectory name passed to AudioUtils.getCacheFile for the progress file.
     */
    private static String dataDirName = "data";

    public AudioProgressStoreService() {
        // The name labels the IntentService worker thread.
        super("AudioProgressSaveService");
    }

    /**
     * Starts the service through the application context, so no Activity is needed; the work
     * itself runs later on the worker thread.
     */
    public static void requestOperation(int operation) {
        Intent intent = new Intent(AppContext.getContext(), AudioProgressStoreService.class);
        intent.putExtra("type", operation);
        AppContext.getContext().startService(intent);
    }

    /**
     * Writes the store's current AudioProgressInfo by deleting any existing file, creating a new
     * one and serializing the object with Jackson. A null value or an empty path writes nothing.
     * Every exception is printed and swallowed, so a failed save may leave no file or a partial
     * one.
     */
    private void saveToDisk() {
        AudioProgressInfo audioProgressInfo = AudioProgressStore.getInstance()
                .getAudioProgressInfo();

        if (audioProgressInfo != null) {
            String filePath = getDiskFilePath();
            if (!TextUtils.isEmpty(getDiskFilePath())) {
                File file = new File(filePath);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }

                FileOutputStream outputStream = null;
                try {
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    outputStream = new FileOutputStream(file);
                    ObjectMapper mapper = new ObjectMapper();
                    // Jackson serializes the object through its bean properties. loadFromDisk
                    // expects the resulting JSON to hold offlinePlayInfo and playInfo objects that
                    // map ids to numbers.
                    mapper.writeValue(outputStream, audioProgressInfo);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (JsonGenerationException e) {
                    e.printStackTrace();
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds <cache dir>/cache_playProgressInfo_<userId>. It prefers the "data" cache directory
     * from AudioUtils and falls back to the app's internal cache dir if that throws IOException.
     * It returns null when there is no user id or when both lookups fail. E.g. user id 42 yields
     * .../cache_playProgressInfo_42, so each user gets a separate file.
     */
    public static String getDiskFilePath() {
        String filePath = null;
        String userId = AuthHelper.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            try {
                filePath = AudioUtils.getCacheFile(dataDirName).getPath() + "/cache_playProgressInfo_"
                        + userId;
            } catch (IOException e) {
                try {
                    filePath = AppContext.getContext().getCacheDir().getPath() + "/cache_playProgressInfo_"
                            + userId;
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        return filePath;
    }

    /**
     * Never returns null. A missing path, a missing file, or any read or parse error gives a fresh
     * empty AudioProgressInfo and discards anything already parsed.
     */
    public AudioProgressInfo loadFromDisk() {
        AudioProgressInfo audioProgressInfo = null;
        String filePath = getDiskFilePath();
        if (TextUtils.isEmpty(filePath)) {
            audioProgressInfo = new AudioProgressInfo();
        } else {
            File file = new File(filePath);
            if (!file.exists()) {
                audioProgressInfo = new AudioProgressInfo();
            }
            else {
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(file);
                    ObjectMapper mapper = new ObjectMapper();
                    // The tree is read field by field so each map is rebuilt with its own type:
                    // offlinePlayInfo as a LinkedHashMap and playInfo as an
                    // AudioProgressLinkedHashMap. A missing field leaves that part as a new
                    // AudioProgressInfo has it.
                    JsonNode jsonNode = mapper.readTree(inputStream);
                    
                    JsonNode offlinePlayInfo = jsonNode.get("offlinePlayInfo");
                    JsonNode playInfo = jsonNode.get("playInfo");
                    audioProgressInfo = new AudioProgressInfo();
                    if (offlinePlayInfo != null) {
                        Iterator<Map.Entry<String, JsonNode>> fields = offlinePlayInfo.fields();
                        if (fields != null) {
                            LinkedHashMap<String, Long> offlineInfo = new LinkedHashMap<String, Long>();
                            while (fields.hasNext()) {
                                Map.Entry<String, JsonNode> entry = fields.next();
                                // asLong yields 0 for a value that cannot be read as a number, and
                                // LinkedHashMap keeps the file's key order.
                                offlineInfo.put(entry.getKey(), entry.getValue().asLong());
                            }
                            audioProgressInfo.setOfflinePlayInfo(offlineInfo);
                        }
                    }
                    
                    if (playInfo != null) {
                        Iterator<Map.Entry<String, JsonNode>> fields = playInfo.fields();
                        if (fields != null) {
                            AudioProgressLinkedHashMap taskInfos = new AudioProgressLinkedHashMap();
                            while (fields.hasNext()) {
                                Map.Entry<String, JsonNode> entry = fields.next();
                                String id = entry.getKey();
                                Long progress = entry.getValue().asLong();
                                taskInfos.put(id, progress);
                            }
                            audioProgressInfo.setPlayInfo(taskInfos);
                        }
                    }
                    
                } catch (Exception e) {
                    e.printStackTrace();
                    audioProgressInfo = new AudioProgressInfo();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        
        return audioProgressInfo;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the worker thread, so the disk I/O does not block the main thread. INIT replaces
        // the store's info as a whole with whatever loadFromDisk returns.
        switch (intent.getIntExtra("type", 0)) {
            case INIT_REQUEST_CODE:
                AudioProgressStore.getInstance().setAudioProgressInfo(loadFromDisk());
                break;
            case SAVE_REQUEST_CODE:
                saveToDisk();
                break;
        }
    }

}
