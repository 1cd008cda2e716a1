/*
 * Queued on a task that is still running; when that task completes, then() passes the completed
 * task, along with the stored completion source, task-returning continuation and executor, to
 * Task.runTaskContinuation.
 */
package tasks;

import java.util.concurrent.Executor;

/**
 * Like ContinuationListener, for a continuation that returns a Task.
 */
final class TaskContinuationListener<TResult, TContinuationResult> implements Continuation<TResult, Void> {
    private final TaskCompletionSource<TContinuationResult> tcs;
    private final Continuation<TResult, Task<TContinuationResult>> continuation;
    private final Executor executor;

    /**
     * The task argument is not stored, because the completed one comes in through then.
     */
    TaskContinuationListener(Task<TResult> task, TaskCompletionSource<TContinuationResult> tcs,
                             Continuation<TResult, Task<TContinuationResult>> continuation, Executor executor) {
        this.tcs = tcs;
        this.continuation = continuation;
        this.executor = executor;
    }

    @Override
    public Void then(Task<TResult> t) {
        // Passes null as the cancellation token, so no token reaches the continuation from here.
        Task.runTaskContinuation(tcs, continuation, t, executor, null);
        return null;
    }
}
