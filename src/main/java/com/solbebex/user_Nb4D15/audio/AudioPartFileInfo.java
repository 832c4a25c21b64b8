/*
 * Serializable holder for the start and end positions of one part of an audio file; both are 0
 * until set, and nothing checks that the end comes after the start.
 */
package com.solbebex.user_Nb4D15.audio;

import java.io.Serializable;

/**
 * 音频有关信息
 */


public class AudioPartFileInfo implements Serializable {

    /**
     * 当前文件的开始位置
     */
    private long startFileIndex;

    /**
     * 该段文件的结束位置
     */
    private long endIndex;


    public long getEndIndex() {
        return endIndex;
    }

    public long getStartFileIndex() {
        return startFileIndex;
    }

    public void setEndIndex(long endIndex) {
        this.endIndex = endIndex;
    }

    public void setStartFileIndex(long startFileIndex) {
        this.startFileIndex = startFileIndex;
    }
}
