/* Stand-in for the fragment transition controller: the operations still running. */
package unnamed;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class TransitionController {
    public final Set<ViewTransitionOperation> running = ConcurrentHashMap.newKeySet();

    public void complete(ViewTransitionOperation operation) {
        running.remove(operation);
    }
}
