/*
 * A minimal promise-style task that a TaskCompletionSource from create finishes with a result, an
 * error or a cancellation. Continuations added before completion are queued under the lock as
 * listeners, and runContinuations later calls each once and drops the queue. Continuations added
 * after completion go straight to an executor. State reads take the same lock; continueWith uses
 * defaultExecutor, while continueWithTask takes its executor from the caller.
 */
package tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class Task<TResult> {
    public static final ExecutorService backgroundExecutor = TaskExecutors.backgroundExecutor();
    public static final Executor defaultExecutor = TaskExecutors.defaultExecutor();
    public static final Executor immediateExecutor = ImmediateExecutors.immediate();
    boolean completed;
    boolean cancelled;
    TResult result;
    Exception error;
    final Object lock = new Object();
    /**
     * Becomes null after runContinuations; the continue methods add to it only while completed is
     * false.
     */
    List<Continuation<TResult, Void>> continuations = new ArrayList<>();

    /**
     * These set the flag without taking the lock and always return true.
     */
    static boolean markCompleted(Task task) {
        task.completed = true;
        return true;
    }

    static boolean markCancelled(Task task) {
        task.cancelled = true;
        return true;
    }

    // Runs every queued continuation once and drops the queue.
    static void runContinuations(Task task) {
        synchronized (task.lock) {
            for (Object item : task.continuations) {
                Continuation continuation = (Continuation) item;
                // An exception from a continuation leaves the loop at once, wrapped in
                // RuntimeException if checked, so later continuations do not run and the list is
                // not cleared.
                try {
                    continuation.then(task);
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            task.continuations = null;
        }
    }

    private Task() {
    }

    /**
     * The constructor is private, so this is the public way to get a task, always wrapped in a
     * fresh TaskCompletionSource.
     */
    public static TaskCompletionSource create() {
        Task task = new Task();
        return new TaskCompletionSource(Objects.requireNonNull(task));
    }

    private boolean isCompleted() {
        synchronized (this.lock) {
            return this.completed;
        }
    }

    public final boolean isCancelled() {
        synchronized (this.lock) {
            return this.cancelled;
        }
    }

    public final boolean isFaulted() {
        synchronized (this.lock) {
            return this.error != null;
        }
    }

    public final TResult getResult() {
        synchronized (this.lock) {
            return this.result;
        }
    }

    public final Exception getError() {
        synchronized (this.lock) {
            return this.error;
        }
    }

    /**
     * Returns a task already finished through its completion source; forError and forCancelled do
     * the same with an error or a cancellation.
     */
    public static <TResult> Task<TResult> forResult(TResult value) {
        TaskCompletionSource tcs = create();
        tcs.setResult(value);
        return tcs.task;
    }

    public static <TResult> Task<TResult> forError(Exception error) {
        TaskCompletionSource tcs = create();
        tcs.setException(error);
        return tcs.task;
    }


    public static <TResult> Task<TResult> forCancelled() {
        TaskCompletionSource tcs = create();
        tcs.setCancelled();
        return tcs.task;
    }

    private <TContinuationResult> Task<TContinuationResult> continueWithExecutor(Continuation<TResult, TContinuationResult> continuation, Executor executor) {
        boolean completed;
        TaskCompletionSource<TContinuationResult> tcs = Task.create();
        synchronized (this.lock) {
            // The lock is reentrant, so isCompleted can take it again; the completed check and the
            // add happen under one hold of the lock.
            completed = this.isCompleted();
            if (!completed) {
                ContinuationListener listener = new ContinuationListener(this, tcs, continuation, executor);
                this.continuations.add(listener);
            }
        }

        // Already finished: the continuation goes to the executor outside the lock, with no
        // cancellation token.
        if (completed) {
            runContinuation(tcs, continuation, this, executor, null);
        }

        return tcs.task;
    }

    public final <TContinuationResult> Task<TContinuationResult> continueWith(Continuation<TResult, TContinuationResult> continuation) {
        return this.continueWithExecutor(continuation, defaultExecutor);
    }

    /**
     * Like continueWith, but the continuation returns a Task and is run through
     * TaskContinuationListener or TaskContinuationRunnable instead.
     */
    public final <TContinuationResult> Task<TContinuationResult> continueWithTask(Continuation<TResult, Task<TContinuationResult>> continuation, Executor executor) {
        boolean completed;
        TaskCompletionSource<TContinuationResult> tcs = Task.create();
        synchronized (this.lock) {
            completed = this.isCompleted();
            if (!completed) {
                TaskContinuationListener listener = new TaskContinuationListener(this, tcs, continuation, executor);
                this.continuations.add(listener);
            }
        }

        if (completed) {
            runTaskContinuation(tcs, continuation, this, executor, null);
        }

        return tcs.task;
    }

    /**
     * The calls in this class always pass a null token here.
     */
    static void runContinuation(TaskCompletionSource tcs, Continuation continuation, Task task, Executor executor, CancellationToken ct) {
        executor.execute(new ContinuationRunnable(ct, tcs, continuation, task));
    }

    static void runTaskContinuation(TaskCompletionSource tcs, Continuation continuation, Task task, Executor executor, CancellationToken ct) {
        executor.execute(new TaskContinuationRunnable(ct, tcs, continuation, task));
    }
}
