/* Stand-in for a Firestore document snapshot: its path, data (null when missing) and whether it came from the cache. */
package unnamed;

import java.util.Map;

public final class DocumentSnapshotData {
    public final String path;
    public final Map<String, Object> data;
    public final boolean fromCache;

    public DocumentSnapshotData(String path, Map<String, Object> data, boolean fromCache) {
        this.path = path;
        this.data = data;
        this.fromCache = fromCache;
    }
}
