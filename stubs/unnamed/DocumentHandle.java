/* Stand-in for a Firestore document reference. */
package unnamed;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DocumentHandle {
    private final FirestoreClientCore client;
    public final String path;

    public DocumentHandle(FirestoreClientCore client, String path) {
        this.client = client;
        this.path = path;
    }

    // Cache: the local store's copy, failing when there is none. Otherwise the server's, which the cache then keeps.
    // The local store is read and written in a persistence transaction, like every other use of it.
    public Task<Object> get(SourceOption source) {
        EngineComponent localStore = client.localStore;
        Object snapshot = ((PersistenceLayer) localStore.delegate).runTransactionWithResult("Get document", () -> {
            if (source == SourceOption.CACHE) {
                Map<String, Object> cached = localStore.documents.get(path);
                return cached == null ? null : new DocumentSnapshotData(path, Mutation.copy(cached), true);
            }
            Map<String, Object> data = client.server.get(path);
            if (data == null) {
                localStore.documents.remove(path);
            } else {
                localStore.documents.put(path, Mutation.copy(data));
            }
            return new DocumentSnapshotData(path, data, false);
        });
        if (snapshot == null) {
            return Tasks.forException(new FirestoreException("Failed to get document from cache.", FirestoreErrorCode.UNAVAILABLE));
        }
        return Tasks.forResult(snapshot);
    }

    /**
     * Unlike Firestore, which rejects an odd count of extra field-value arguments with
     * IllegalArgumentException, this stub checks nothing, so an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    public Task<Object> update(FieldPathKey firstField, Object firstValue, Object[] moreFieldsAndValues) {
        Map<FieldPathKey, Object> patch = new LinkedHashMap<>();
        patch.put(firstField, firstValue);
        for (int i = 0; i < moreFieldsAndValues.length; i += 2) {
            patch.put((FieldPathKey) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        }
        return client.write(List.of(new Mutation(path, null, patch)));
    }

    public Task<Object> delete() {
        return client.write(List.of(new Mutation(path, null, null)));
    }
}
