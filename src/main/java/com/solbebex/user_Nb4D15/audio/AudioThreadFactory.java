/*
 * Names pool threads "AudioThread #1", "#2" and so on, numbering them atomically so that
 * concurrent calls never share a number.
 */
package com.solbebex.user_Nb4D15.audio;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class AudioThreadFactory implements ThreadFactory {
    private final AtomicInteger counter = new AtomicInteger(1);

    AudioThreadFactory() {
    }

    public Thread newThread(Runnable target) {
        return new Thread(target, "AudioThread #" + this.counter.getAndIncrement());
    }
}
