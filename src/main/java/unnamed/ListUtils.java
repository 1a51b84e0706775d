package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

// Small list factories.
public final class ListUtils {
    private ListUtils() {
    }

    public static BuildableList newBuilder() {
        return new BuildableList();
    }

    public static BuildableList build(BuildableList builder) {
        return builder;
    }

    public static List<Object> listOf(Object[] items) {
        return Arrays.asList(items);
    }

    public static List<Object> singletonList(Object item) {
        return Collections.singletonList(item);
    }

    // The size of a collection, or the given default for any other iterable.
    public static int collectionSizeOrDefault(Iterable<?> items, int defaultSize) {
        return items instanceof Collection ? ((Collection<?>) items).size() : defaultSize;
    }
}
