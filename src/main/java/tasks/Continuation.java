package tasks;

/**
 * Work to run once a task has completed; it receives the completed task.
 */
public interface Continuation<TTaskResult, TContinuationResult> {
    /**
     * May throw; the runners turn any Exception into an error on the next task.
     */
    TContinuationResult then(Task<TTaskResult> task) throws Exception;
}
