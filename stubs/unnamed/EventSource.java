/* Stand-in for an event channel's source. */
package unnamed;

public final class EventSource {
    public final String id;

    public EventSource(String id) {
        this.id = id;
    }
}
