/* Stand-in for a Firestore write: set the document's data, patch fields of an existing one, or delete it. */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Mutation {
    public final String key;
    public final Map<String, Object> value;
    public final Map<FieldPathKey, Object> patch;

    // value set: a set; patch set: an update; neither: a delete.
    public Mutation(String key, Map<String, Object> value, Map<FieldPathKey, Object> patch) {
        this.key = key;
        this.value = value;
        this.patch = patch;
    }

    public void applyTo(Map<String, Map<String, Object>> documents) {
        if (value != null) {
            documents.put(key, copy(value));
        } else if (patch == null) {
            documents.remove(key);
        } else if (documents.containsKey(key)) {
            for (Map.Entry<FieldPathKey, Object> field : patch.entrySet()) {
                Map<String, Object> parent = documents.get(key);
                List<String> segments = field.getKey().segments();
                for (String segment : segments.subList(0, segments.size() - 1)) {
                    Object child = parent.get(segment);
                    if (!(child instanceof Map)) {
                        child = new HashMap<String, Object>();
                        parent.put(segment, child);
                    }
                    parent = (Map<String, Object>) child;
                }
                parent.put(segments.get(segments.size() - 1), field.getValue());
            }
        }
    }

    public static Map<String, Object> copy(Map<String, Object> data) {
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<String, Object> field : data.entrySet()) {
            out.put(field.getKey(), field.getValue() instanceof Map ? copy((Map<String, Object>) field.getValue()) : field.getValue());
        }
        return out;
    }
}
