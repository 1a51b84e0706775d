/* Stand-in for the result of a local write: its batch id and the changed documents. */
package unnamed;

import java.util.Map;

public final class LocalWriteResult {
    public final int batchId;
    public final Map<String, Map<String, Object>> changes;

    public LocalWriteResult(int batchId, Map<String, Map<String, Object>> changes) {
        this.batchId = batchId;
        this.changes = changes;
    }
}
