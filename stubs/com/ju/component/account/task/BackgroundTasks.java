// Stand-in for the Ju account SDK's background runner, which can't be had here: one worker thread.
package com.ju.component.account.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundTasks {
    private static final BackgroundTasks INSTANCE = new BackgroundTasks();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static BackgroundTasks getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
