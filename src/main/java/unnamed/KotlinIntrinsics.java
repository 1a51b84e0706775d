package unnamed;

// Null-safe equality and the error for a property that was never set.
public final class KotlinIntrinsics {
    private KotlinIntrinsics() {
    }

    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static void throwUninitializedProperty(String name) {
        throw new IllegalStateException("lateinit property " + name + " has not been initialized");
    }
}
