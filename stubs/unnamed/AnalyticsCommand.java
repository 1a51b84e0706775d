/* Stand-in for Firebase Analytics' commands. Kind 0: sets the user id. */
package unnamed;

public final class AnalyticsCommand implements Runnable {
    private final AnalyticsBackend backend;
    private final Object value;
    private final int kind;

    public AnalyticsCommand(AnalyticsBackend backend, Object value, int kind) {
        this.backend = backend;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        backend.userId = (String) value;
    }
}
