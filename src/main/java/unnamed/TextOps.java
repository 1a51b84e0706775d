/*
 * Static String helpers; neither accepts null text.
 */
package unnamed;

// Cutting and trimming text.
public final class TextOps {
    private TextOps() {
    }

    /**
     * takeFirst(3, "ab") gives "ab"; a negative count throws.
     */
    public static String takeFirst(int count, String text) {
        return text.substring(0, Math.min(count, text.length()));
    }

    public static CharSequence trimmed(String text) {
        return text.trim();
    }
}
