/*
 * Wraps the JDK integer parsers so that malformed, empty, null or out-of-range text gives null.
 */
package unnamed;

// Number parsing that gives null instead of throwing.
public final class NumberParsing {
    private NumberParsing() {
    }

    public static Long toLongOrNull(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The radix comes first: (16, "7f") gives 127, and a value past Integer's range gives null.
     */
    public static Integer toIntOrNull(int radix, String text) {
        try {
            return Integer.parseInt(text, radix);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
