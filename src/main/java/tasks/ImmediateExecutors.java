package tasks;

import java.util.concurrent.Executor;

/**
 * An executor that runs each Runnable at once on the calling thread.
 */
final class ImmediateExecutors {
    private ImmediateExecutors() {
    }

    static Executor immediate() {
        return new Executor() {
            @Override
            public void execute(Runnable runnable) {
                // Runs inline, so each continuation in a chain adds to the caller's stack.
                runnable.run();
            }
        };
    }
}
