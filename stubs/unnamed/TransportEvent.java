/* Stand-in for an event of the event transport. */
package unnamed;

public final class TransportEvent {
    public final String name;
    public final String payload;

    public TransportEvent(String name, String payload) {
        this.name = name;
        this.payload = payload;
    }
}
