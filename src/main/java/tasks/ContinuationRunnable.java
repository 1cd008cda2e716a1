package tasks;

/**
 * Runs a continuation and completes the next task with its value, or with the exception it threw.
 */
final class ContinuationRunnable implements Runnable {
    private final TaskCompletionSource tcs;
    private final Continuation continuation;
    private final Task task;

    ContinuationRunnable(CancellationToken ct, TaskCompletionSource tcs, Continuation continuation, Task task) {
        this.tcs = tcs;
        this.continuation = continuation;
        this.task = task;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        try {
            // Any Exception becomes the next task's error. An Error is not caught and propagates
            // to the executor.
            tcs.setResult(continuation.then(task));
        } catch (Exception e) {
            // setException returns false if the next task has already completed, and that result
            // is ignored.
            tcs.setException(e);
        }
    }
}
