/* Stand-in for Firestore's bundle loader: collects a bundle's documents and named queries, then applies them. */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BundleLoader {
    private final EngineComponent localStore;
    private final BundleMetadata metadata;
    private final Map<String, Map<String, Object>> documents = new LinkedHashMap<>();
    private final List<NamedQueryEntry> queries = new ArrayList<>();
    private long bytesLoaded;

    public BundleLoader(EngineComponent localStore, BundleMetadata metadata) {
        this.localStore = localStore;
        this.metadata = metadata;
    }

    // Progress after each document (a missing one counts at its metadata), else null.
    public BundleProgress addElement(BundleElement element, long bytes) {
        bytesLoaded += bytes;
        if (element instanceof NamedQueryEntry) {
            queries.add((NamedQueryEntry) element);
            return null;
        }
        if (!(element instanceof BundleDocument) || ((BundleDocument) element).exists && ((BundleDocument) element).data == null) {
            return null;
        }
        documents.put(((BundleDocument) element).name, ((BundleDocument) element).data);
        return new BundleProgress(documents.size(), metadata.totalDocuments, bytesLoaded, metadata.totalBytes, null, BundleTaskState.RUNNING);
    }

    // Stores the documents (removing missing ones) and named queries; the documents are the changes.
    public Map<String, Map<String, Object>> applyChanges() {
        for (Map.Entry<String, Map<String, Object>> document : documents.entrySet()) {
            if (document.getValue() == null) {
                localStore.documents.remove(document.getKey());
            } else {
                localStore.documents.put(document.getKey(), document.getValue());
            }
        }
        for (NamedQueryEntry query : queries) {
            localStore.namedQueries.put(query.name, query);
        }
        return documents;
    }
}
