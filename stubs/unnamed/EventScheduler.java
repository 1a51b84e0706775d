/* Stand-in for the event transport's scheduler: its backends by name, its guard and its event store. */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public final class EventScheduler {
    public static final Logger LOGGER = Logger.getLogger("DefaultScheduler");
    public final Map<String, Backend> backendRegistry = new HashMap<>();
    public final EventGuard guard = new EventGuard();
    public final Map<TransportTarget, List<TransportEvent>> eventStore = new HashMap<>();

    void persist(TransportTarget target, TransportEvent event) {
        eventStore.computeIfAbsent(target, key -> new ArrayList<>()).add(event);
    }
}
