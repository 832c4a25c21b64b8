package com.solbebex.user_Nb4D15.cache;

class SerialExecutor$1 implements Runnable {
    final SerialExecutor executor;
    final Runnable task;

    SerialExecutor$1(SerialExecutor serialExecutor, Runnable runnable) {
        executor = serialExecutor;
        task = runnable;
    }

    /**
     * The finally block schedules the next task even if this one throws, so the queue never
     * stalls.
     */
    @Override
    public void run() {
        try {
            task.run();
            return;
        } finally {
            executor.scheduleNext();
        }
    }
}
