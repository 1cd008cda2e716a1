/*
 * Queued on a task that is still running; when that task completes, then() passes the completed
 * task, along with the stored completion source, continuation and executor, to
 * Task.runContinuation.
 */
package tasks;

import java.util.concurrent.Executor;

/**
 * Queued on an incomplete task; on completion hands the continuation to its executor.
 */
final class ContinuationListener<TResult, TContinuationResult> implements Continuation<TResult, Void> {
    private final TaskCompletionSource<TContinuationResult> tcs;
    private final Continuation<TResult, TContinuationResult> continuation;
    private final Executor executor;

    /**
     * The task argument is not kept, because the completed task arrives later through then.
     */
    ContinuationListener(Task<TResult> task, TaskCompletionSource<TContinuationResult> tcs,
                         Continuation<TResult, TContinuationResult> continuation, Executor executor) {
        this.tcs = tcs;
        this.continuation = continuation;
        this.executor = executor;
    }

    @Override
    public Void then(Task<TResult> t) {
        // The null stands for the cancellation token; then returns null because only the dispatch
        // matters.
        Task.runContinuation(tcs, continuation, t, executor, null);
        return null;
    }
}
