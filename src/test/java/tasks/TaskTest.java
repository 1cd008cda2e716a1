/*
 * Checks Task and TaskCompletionSource. A source from Task.create() completes its task only once,
 * and continueWith or continueWithTask hand the completed task to a function and return a new task
 * for its outcome. done() waits up to five seconds for a task by attaching one more continuation
 * that puts the task on a blocking queue, since continuations may run on other threads.
 */
package tasks;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class TaskTest {

    /** The task once it has completed, waited for through a continuation of its own. */
    private static <T> Task<T> done(Task<T> task) throws InterruptedException {
        BlockingQueue<Task<T>> completed = new LinkedBlockingQueue<>();
        task.continueWith(completed::add);
        // poll gives null after 5 s if the continuation never ran, so assertSame fails instead of
        // the test hanging; it also checks that the continuation received this very task.
        Task<T> t = completed.poll(5, TimeUnit.SECONDS);
        assertSame(task, t);
        return t;
    }

    @Test
    public void continuationQueuedBeforeCompletionRunsOnceWithTheResult() throws Exception {
        TaskCompletionSource<String> source = Task.create();
        // Synchronized because the continuation may add from another thread.
        List<String> seen = Collections.synchronizedList(new ArrayList<String>());
        Task<Boolean> next = source.task.continueWith(task -> seen.add(task.getResult()));
        source.setResult("done");
        // The continuation's result is what List.add returned, true.
        assertTrue(done(next).getResult());
        assertEquals(Collections.singletonList("done"), seen);
    }

    @Test
    public void errorAndCancellationReachContinuations() throws Exception {
        Exception error = new Exception("failed");
        TaskCompletionSource<String> failing = Task.create();
        TaskCompletionSource<String> cancelled = Task.create();
        // Method references make each continuation's result the error or the cancelled flag of the
        // task it was given.
        Task<Exception> seenError = failing.task.continueWith(Task::getError);
        Task<Boolean> seenCancel = cancelled.task.continueWith(Task::isCancelled);
        failing.setException(error);
        cancelled.setCancelled();
        assertSame(error, done(seenError).getResult());
        assertTrue(done(seenCancel).getResult());
    }

    @Test
    public void continueWithTaskFollowsTheInnerTask() throws Exception {
        TaskCompletionSource<Integer> inner = Task.create();
        // The chained task takes the inner task's outcome, 3, not the outer "abc".
        Task<Integer> chained = Task.forResult("abc").continueWithTask(task -> inner.task, Task.backgroundExecutor);
        inner.setResult(3);
        assertEquals(3, (int) done(chained).getResult());
    }

    @Test
    public void secondCompletionIsIgnored() throws Exception {
        TaskCompletionSource<String> source = Task.create();
        // Only the first completion returns true; every later set call returns false and leaves
        // the task as it was.
        assertTrue(source.setResult("first"));
        assertFalse(source.setResult("second"));
        assertFalse(source.setException(new Exception()));
        assertFalse(source.setCancelled());
        Task<String> task = done(source.task);
        assertEquals("first", task.getResult());
        assertFalse(task.isFaulted() || task.isCancelled());
    }

    @Test
    public void throwingContinuationFaultsTheNextTask() throws Exception {
        Exception error = new Exception("thrown");
        Task<Object> next = Task.forResult("abc").continueWith(task -> {
            throw error;
        });
        // A checked exception thrown in a continuation becomes, as the same instance, the error of
        // the task continueWith returned.
        assertSame(error, done(next).getError());
    }
}
