/*
 * Pairs a task kind, either reading a local file or downloading from the server, with the
 * AudioPartFileInfo part range it covers; both fields are null until set, and toString prints
 * them.
 */
package com.solbebex.user_Nb4D15.audio;

/**
 * 音频任务信息：任务类型及分段文件信息
 */
public class AudioTaskInfo {



    private TaskType type;

    private AudioPartFileInfo partFileInfo;


    public enum TaskType {
        //读取本地文件
        LOADING_FILE,
        //从服务器下载
        DOWN_FROM_SERVICE
    }

    public TaskType getType() {
        return type;
    }

    public AudioPartFileInfo getPartFileInfo() {
        return partFileInfo;
    }


    public void setType(TaskType type) {
        this.type = type;
    }


    public void setPartFileInfo(AudioPartFileInfo partFileInfo) {
        this.partFileInfo = partFileInfo;
    }

    @Override
    public String toString() {
        return "TaskInfo [mPartFileInfo=" + partFileInfo + ", Type=" + type + "]";
    }


}
