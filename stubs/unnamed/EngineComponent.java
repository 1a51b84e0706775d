/*
 * Stand-in for Firestore's sync engine and local store, which share this type. As the local store
 * its delegate is the persistence layer and it holds the cached documents, saved bundles, named
 * queries and unsent write batches; as the sync engine its delegate is the local store.
 */
package unnamed;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

public final class EngineComponent {
    public final Object delegate;
    public RemoteStoreState remote;
    public UserId user = new UserId("");
    public final HashMap<UserId, Map<Integer, TaskCompletionSource<Object>>> writeCallbacks = new HashMap<>();
    public Consumer<Map<String, Map<String, Object>>> callback;

    public final Map<String, Map<String, Object>> documents = new TreeMap<>();
    public final Map<String, BundleMetadata> bundles = new HashMap<>();
    public final Map<String, NamedQueryEntry> namedQueries = new HashMap<>();
    public final Map<Integer, List<Mutation>> pendingBatches = new LinkedHashMap<>();
    public int lastBatchId;

    public EngineComponent(Object delegate) {
        this.delegate = delegate;
    }

    public void assertCallback(String method) {
        if (callback == null) {
            throw new IllegalStateException("Trying to call " + method + " before setting callback");
        }
    }

    public void emitChanges(Map<String, Map<String, Object>> changes, Object remoteEvent) {
        if (callback != null) callback.accept(changes);
    }

    // The server's answer to a batch: the source registered for it completes or fails.
    public void handleAck(int batchId, FirestoreException error) {
        TaskCompletionSource<Object> source = writeCallbacks.get(user).remove(batchId);
        if (error == null) {
            source.setResult(null);
        } else {
            source.setException(error);
        }
    }
}
