/* Stand-in for the Firestore server: documents by path, kept in memory. */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class FirestoreBackend {
    public final Map<String, Map<String, Object>> documents = new TreeMap<>();

    // Applies a batch whole or not at all; an update of a document that is missing at that point rejects it.
    public synchronized void commit(List<Mutation> batch) throws FirestoreException {
        Map<String, Map<String, Object>> next = new TreeMap<>();
        for (Map.Entry<String, Map<String, Object>> document : documents.entrySet()) {
            next.put(document.getKey(), Mutation.copy(document.getValue()));
        }
        for (Mutation mutation : batch) {
            if (mutation.patch != null && !next.containsKey(mutation.key)) {
                throw new FirestoreException("No document to update: " + mutation.key, FirestoreErrorCode.NOT_FOUND);
            }
            mutation.applyTo(next);
        }
        documents.clear();
        documents.putAll(next);
    }

    public synchronized Map<String, Object> get(String path) {
        Map<String, Object> data = documents.get(path);
        return data == null ? null : Mutation.copy(data);
    }

    // The documents directly inside the request's collection, in path order.
    public synchronized List<PipelineResponse> executePipeline(PipelineRequest request) {
        List<PipelineResponse> out = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> document : documents.entrySet()) {
            String path = document.getKey();
            if (path.lastIndexOf('/') >= 0 && path.substring(0, path.lastIndexOf('/')).equals(request.collection)) {
                out.add(new PipelineResponse(path, Mutation.copy(document.getValue())));
            }
        }
        return out;
    }
}
