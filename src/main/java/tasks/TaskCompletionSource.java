package tasks;

/**
 * Completes its task once with a result, an error or cancellation; later calls return false.
 */
public class TaskCompletionSource<TResult> {
    public final Task<TResult> task;

    public TaskCompletionSource(Task<TResult> task) {
        this.task = task;
    }

    public boolean setResult(TResult result) {
        synchronized (task.lock) {
            // Only the first completion counts; later calls change nothing and return false.
            if (task.completed) return false;
            task.result = result;
            // Marked completed before the queue runs, so a continuation added meanwhile is
            // dispatched directly.
            Task.markCompleted(task);
            Task.runContinuations(task);
            return true;
        }
    }

    public boolean setException(Exception error) {
        synchronized (task.lock) {
            if (task.completed) return false;
            task.error = error;
            Task.markCompleted(task);
            Task.runContinuations(task);
            return true;
        }
    }

    public boolean setCancelled() {
        synchronized (task.lock) {
            if (task.completed) return false;
            // A cancelled task is also marked completed, so later set calls return false.
            Task.markCancelled(task);
            // The task is completed before its queued continuations run.
            Task.markCompleted(task);
            Task.runContinuations(task);
            return true;
        }
    }
}
