package unnamed;

// A number written after a prefix, or between a prefix and a suffix.
public final class NumberText {
    private NumberText() {
    }

    public static String prefixed(int number, String prefix) {
        return prefix + number;
    }

    public static String wrapped(String prefix, String suffix, int number) {
        return prefix + number + suffix;
    }
}
