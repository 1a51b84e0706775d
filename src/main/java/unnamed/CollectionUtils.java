package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

// Joining, taking, concatenating and safe indexing of lists.
public final class CollectionUtils {
    private CollectionUtils() {
    }

    // Joins the items with the separator between prefix and postfix (null for none), each item
    // turned into text by transform when one is given. defaults is the caller's mask of the
    // arguments left at their defaults, which are the nulls.
    public static String join(Iterable<?> items, CharSequence separator, CharSequence prefix, CharSequence postfix,
                              Function<Object, CharSequence> transform, int defaults) {
        StringBuilder out = new StringBuilder(prefix == null ? "" : prefix);
        String sep = "";
        for (Object item : items) {
            out.append(sep).append(transform == null ? String.valueOf(item) : transform.apply(item));
            sep = separator.toString();
        }
        return out.append(postfix == null ? "" : postfix).toString();
    }

    public static List<Object> take(int count, Iterable<?> items) {
        ArrayList<Object> out = new ArrayList<>();
        for (Object item : items) {
            if (out.size() >= count) break;
            out.add(item);
        }
        return out;
    }

    public static ArrayList plus(List<?> first, List<?> second) {
        ArrayList<Object> out = new ArrayList<>(first);
        out.addAll(second);
        return out;
    }

    public static Object getOrNull(int index, List<?> items) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }
}
