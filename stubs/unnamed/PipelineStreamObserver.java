/* Stand-in for Firestore's pipeline stream observer: completes the holder's source with the results. */
package unnamed;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;

public final class PipelineStreamObserver {
    private final DatastoreClient datastore;
    private final StateHolder holder;
    private final List<PipelineResponse> results = new ArrayList<>();

    public PipelineStreamObserver(DatastoreClient datastore, StateHolder holder) {
        this.datastore = datastore;
        this.holder = holder;
    }

    public void onNext(PipelineResponse response) {
        results.add(response);
    }

    public void onCompleted() {
        ((TaskCompletionSource<Object>) holder.first).setResult(results);
    }

    public void onError(Exception error) {
        ((TaskCompletionSource<Object>) holder.first).setException(new FirestoreException(error.getMessage(), FirestoreErrorCode.UNAVAILABLE, error));
    }
}
