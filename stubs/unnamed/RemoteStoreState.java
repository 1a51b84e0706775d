/* Stand-in for Firestore's remote store: network state, the datastore, and the write pipeline. */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class RemoteStoreState {
    public volatile boolean networkEnabled = true;
    public final DatastoreClient datastore;
    public EngineComponent syncEngine;

    public RemoteStoreState(DatastoreClient datastore) {
        this.datastore = datastore;
    }

    // Sends every unsent batch to the server and hands its answer to the sync engine.
    public void fillWritePipeline() {
        if (!networkEnabled) return;
        EngineComponent localStore = (EngineComponent) syncEngine.delegate;
        for (Integer batchId : new ArrayList<>(localStore.pendingBatches.keySet())) {
            List<Mutation> batch = localStore.pendingBatches.remove(batchId);
            FirestoreException error = null;
            try {
                datastore.server().commit(batch);
            } catch (FirestoreException rejected) {
                error = rejected;
            }
            syncEngine.handleAck(batchId, error);
        }
    }
}
