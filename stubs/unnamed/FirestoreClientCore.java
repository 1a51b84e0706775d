/* Stand-in for the Firestore client, wired to an in-memory server; the plugin uses it as the Firestore instance. */
package unnamed;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public final class FirestoreClientCore {
    public final FirestoreBackend server;
    public final EngineComponent syncEngine;
    public final EngineComponent localStore;
    public final RemoteStoreState remoteStore;
    public final QueueHolder queue = new QueueHolder(Executors.newSingleThreadExecutor());
    // Every change set the sync engine raised.
    public final List<Map<String, Map<String, Object>>> snapshots = new CopyOnWriteArrayList<>();
    public volatile List<Object> indexes;

    public FirestoreClientCore(FirestoreBackend server) {
        this.server = server;
        localStore = new EngineComponent(new PersistenceLayer());
        remoteStore = new RemoteStoreState(new DatastoreClient(new GrpcChannel(new CallProvider(Tasks.forResult(server), queue), queue)));
        syncEngine = new EngineComponent(localStore);
        syncEngine.remote = remoteStore;
        syncEngine.callback = snapshots::add;
        remoteStore.syncEngine = syncEngine;
    }

    public DocumentHandle document(String path) {
        return new DocumentHandle(this, path);
    }

    // Writes through the sync engine on the client's queue; the task ends with the server's answer.
    public Task<Object> write(List<Mutation> mutations) {
        TaskCompletionSource<Object> source = new TaskCompletionSource<>();
        queue.executor.execute(new DispatchTask(this, mutations, source));
        return source.getTask();
    }

    /**
     * Unlike Firestore, which passes the parsed indexes to its local store for client-side
     * indexing, this stub only keeps the list.
     */
    public Task<Object> applyIndexConfiguration(String json) {
        try {
            indexes = (List<Object>) BundleReader.plain(new JSONObject(json).getJSONArray("indexes"));
            return Tasks.forResult(null);
        } catch (JSONException error) {
            return Tasks.forException(new FirestoreException("Failed to parse index configuration", FirestoreErrorCode.INVALID_ARGUMENT, error));
        }
    }
}
