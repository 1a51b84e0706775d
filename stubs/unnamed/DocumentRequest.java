/* Stand-in for the Firestore plugin's document request. */
package unnamed;

import java.util.Map;

public final class DocumentRequest {
    public final String path;
    public final String source;
    public final String serverTimestampBehavior;
    public final Map<Object, Object> data;

    public DocumentRequest(String path, String source, String serverTimestampBehavior, Map<Object, Object> data) {
        this.path = path;
        this.source = source;
        this.serverTimestampBehavior = serverTimestampBehavior;
        this.data = data;
    }
}
