/*
 * Calls the continuation with the completed task, then chains onto the task it returns so that
 * task's outcome (cancelled, faulted or a result) is copied onto the completion source's task.
 */
package tasks;

/**
 * Runs a continuation that returns a Task and completes the next task as that inner task completes.
 */
final class TaskContinuationRunnable implements Runnable {
    private final TaskCompletionSource tcs;
    private final Continuation continuation;
    private final Task task;

    /**
     * The cancellation token is accepted but not kept.
     */
    TaskContinuationRunnable(CancellationToken ct, TaskCompletionSource tcs, Continuation continuation, Task task) {
        this.tcs = tcs;
        this.continuation = continuation;
        this.task = task;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        try {
            Task inner = (Task) continuation.then(task);
            // A continuation that returns null instead of a task completes the next task at once
            // with a null result.
            if (inner == null) {
                tcs.setResult(null);
            } else {
                // run returns without waiting; tcs is completed later, from the inner task's own
                // continuation.
                inner.continueWith(new Continuation<Object, Void>() {
                    @Override
                    public Void then(Task<Object> t) {
                        // Cancellation is checked first and then fault, so only a task that is
                        // neither passes its result on.
                        if (t.isCancelled()) {
                            tcs.setCancelled();
                        } else if (t.isFaulted()) {
                            tcs.setException(t.getError());
                        } else {
                            tcs.setResult(t.getResult());
                        }
                        return null;
                    }
                });
            }
        } catch (Exception e) {
            // An exception thrown by the continuation, or while chaining, faults the next task.
            tcs.setException(e);
        }
    }
}
