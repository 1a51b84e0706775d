/* Stand-in for Firestore's async queue: its executor. */
package unnamed;

import java.util.concurrent.Executor;

public final class QueueHolder {
    public final Executor executor;

    public QueueHolder(Executor executor) {
        this.executor = executor;
    }
}
