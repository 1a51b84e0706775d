/* Stand-in for the Firestore plugin's converters between its messages and the client's types. */
package unnamed;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class PigeonParsers {
    // "serverAndCache", "server" or "cache".
    public static SourceOption parseSource(String source) {
        switch (source) {
            case "serverAndCache": return SourceOption.DEFAULT;
            case "server": return SourceOption.SERVER;
            case "cache": return SourceOption.CACHE;
            default: throw new IllegalArgumentException("Unknown source: " + source);
        }
    }

    // "none", "estimate" or "previous"; the in-memory server keeps no pending server timestamps.
    public static ServerTimestampBehavior parseServerTimestampBehavior(String behavior) {
        return behavior == null ? ServerTimestampBehavior.NONE : ServerTimestampBehavior.valueOf(behavior.toUpperCase(Locale.ROOT));
    }

    public static Map<String, Object> toSnapshotData(DocumentSnapshotData snapshot, ServerTimestampBehavior serverTimestampBehavior) {
        Map<String, Object> out = new HashMap<>();
        out.put("path", snapshot.path);
        out.put("data", snapshot.data);
        out.put("metadata", Map.of("hasPendingWrites", false, "isFromCache", snapshot.fromCache));
        return out;
    }
}
