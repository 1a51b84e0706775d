/*
 * Holds a single unmodifiable empty list that callers can share instead of allocating their own.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

// The shared empty list.
public final class NoItems {
    public static final List<Object> instance = Collections.emptyList();

    private NoItems() {
    }
}
