/* Stand-in for Firestore's field path: its segments. */
package unnamed;

import java.util.Arrays;
import java.util.List;

public record FieldPathKey(List<String> segments) {
    public static FieldPathKey fromDotted(String path) {
        return new FieldPathKey(Arrays.asList(path.split("\\.")));
    }
}
