package unnamed;

public final class Ranges {
    private Ranges() {
    }

    // The value kept within min and max; a max below min gives min.
    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }
}
