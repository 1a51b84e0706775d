/* Stand-in for the event transport's synchronization guard around its event store. */
package unnamed;

public final class EventGuard {
    public synchronized void runGuarded(Runnable section) {
        section.run();
    }
}
