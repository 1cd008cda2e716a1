package tasks;

/**
 * Passed along with continuations; Task always hands null.
 */
public final class CancellationToken {
}
