/* Stand-in for the event channel's key scheme: one key per event source. */
package unnamed;

public final class EventKeys {
    public static String keyFor(EventSource source) {
        return "events/" + source.id;
    }
}
