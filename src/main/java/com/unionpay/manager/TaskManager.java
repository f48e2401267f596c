package com.unionpay.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a page's parsing work off the main thread on one shared pool; the work reports back through
 * the page's own handler.
 */
public final class TaskManager {
    /**
     * This is a cached pool: a task takes an idle thread or a new one and never waits in a queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private TaskManager() {
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
