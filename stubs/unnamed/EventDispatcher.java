/* Stand-in for the event channel dispatcher: hands events to the sink registered under a key. */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public final class EventDispatcher {
    public final Map<String, Consumer<Object>> sinks = new ConcurrentHashMap<>();

    public void sendPayload(String key, Payload payload) {
        deliver(key, payload);
    }

    public void sendStatus(String key, Status status) {
        deliver(key, status);
    }

    private void deliver(String key, Object event) {
        Consumer<Object> sink = sinks.get(key);
        if (sink != null) sink.accept(event);
    }
}
