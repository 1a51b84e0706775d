/* Stand-in for the event transport's destination: the backend that sends for it. */
package unnamed;

public final class TransportTarget {
    public final String backendName;

    public TransportTarget(String backendName) {
        this.backendName = backendName;
    }
}
