/* Stand-in for Firestore's four-argument lambdas. Kind 5: writes a batch of mutations to the local store. */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

public final class QuadLambda implements Supplier<Object> {
    private final EngineComponent localStore;
    private final Set<String> keys;
    private final List<Mutation> mutations;
    private final WriteTime writeTime;
    private final int kind;

    public QuadLambda(EngineComponent localStore, Set<String> keys, List<Mutation> mutations, WriteTime writeTime, int kind) {
        this.localStore = localStore;
        this.keys = keys;
        this.mutations = mutations;
        this.writeTime = writeTime;
        this.kind = kind;
    }

    // Applies the mutations, queues them as the next batch and gives the changed documents.
    @Override
    public Object get() {
        for (Mutation mutation : mutations) {
            mutation.applyTo(localStore.documents);
        }
        int batchId = ++localStore.lastBatchId;
        localStore.pendingBatches.put(batchId, mutations);
        Map<String, Map<String, Object>> changes = new HashMap<>();
        for (String key : keys) {
            changes.put(key, localStore.documents.get(key));
        }
        return new LocalWriteResult(batchId, changes);
    }
}
