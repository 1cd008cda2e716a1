package tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Executors shared by Task: a pool for background work and one worker thread for continueWith.
 */
final class TaskExecutors {
    private TaskExecutors() {
    }

    static ExecutorService backgroundExecutor() {
        // Each call makes a new pool, so callers should keep the returned executor rather than
        // call again.
        return Executors.newCachedThreadPool();
    }

    static Executor defaultExecutor() {
        // One thread: continuations run one at a time, in the order they are submitted.
        return Executors.newSingleThreadExecutor();
    }
}
