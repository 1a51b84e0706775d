/* Stand-in for Firebase Analytics' measurement backend: runs commands, holds the user id. */
package unnamed;

public final class AnalyticsBackend {
    public volatile String userId;

    public synchronized void execute(Runnable command) {
        command.run();
    }
}
