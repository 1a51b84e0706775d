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
    public Task<Object> get(SourceOption source) {
        Map<String, Object> data;
        synchronized (client.localStore) {
            if (source == SourceOption.CACHE) {
                data = client.localStore.documents.get(path);
                if (data == null) {
                    return Tasks.forException(new FirestoreException("Failed to get document from cache.", FirestoreErrorCode.UNAVAILABLE));
                }
                return Tasks.forResult(new DocumentSnapshotData(path, Mutation.copy(data), true));
            }
            data = client.server.get(path);
            if (data == null) {
                client.localStore.documents.remove(path);
            } else {
                client.localStore.documents.put(path, Mutation.copy(data));
            }
        }
        return Tasks.forResult(new DocumentSnapshotData(path, data, false));
    }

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
