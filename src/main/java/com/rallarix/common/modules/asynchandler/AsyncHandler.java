/*
 * Moves work off the main thread onto a shared, unbounded cached pool and brings a completion step
 * back through UIHandler. postDelayed and cancel go through each task's own start runnable, so a
 * delayed start can be withdrawn before it reaches the pool.
 */
package com.rallarix.common.modules.asynchandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a task's run() on a worker thread, then its onPostExecute() on the main thread.
 */
public class AsyncHandler {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static abstract class AsyncHandlerTask implements Runnable {
        /**
         * One fixed instance per task. removeCallbacks matches by identity, which lets cancel
         * withdraw exactly what postDelayed posted.
         */
        private final Runnable start = new Runnable() {
            @Override
            public void run() {
                execute(AsyncHandlerTask.this);
            }
        };

        @Override
        public void run() {
        }

        public void onPostExecute() {
        }
    }

    public static void execute(final AsyncHandlerTask task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    // In finally, so onPostExecute is still posted when run() throws.
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            task.onPostExecute();
                        }
                    });
                }
            }
        });
    }

    public static void postDelayed(AsyncHandlerTask task, long delayMillis) {
        UIHandler.postDelayed(task.start, delayMillis);
    }

    public static void cancel(AsyncHandlerTask task) {
        if (task != null) {
            UIHandler.remove(task.start);
        }
    }
}
