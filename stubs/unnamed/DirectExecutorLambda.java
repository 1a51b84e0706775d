/* Stand-in for Firebase Messaging's executor lambdas. Kind 1: runs on the calling thread. */
package unnamed;

import java.util.concurrent.Executor;

public final class DirectExecutorLambda implements Executor {
    private final int kind;

    public DirectExecutorLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
