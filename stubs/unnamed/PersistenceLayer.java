/* Stand-in for Firestore's persistence: transactions run one at a time. */
package unnamed;

import java.util.function.Supplier;

public final class PersistenceLayer {
    public synchronized Object runTransactionWithResult(String label, Supplier<Object> work) {
        return work.get();
    }

    public synchronized void runTransaction(Runnable work, String label) {
        work.run();
    }
}
