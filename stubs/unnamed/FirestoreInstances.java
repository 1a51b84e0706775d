/* Stand-in for the Firestore plugin's instances: one client per app, each with its own in-memory server. */
package unnamed;

import java.util.HashMap;

public final class FirestoreInstances {
    public static final HashMap<String, FirestoreClientCore> CACHE = new HashMap<>();

    public static FirestoreClientCore instanceFor(FirestoreApp app) {
        synchronized (CACHE) {
            return CACHE.computeIfAbsent(app.appName, name -> new FirestoreClientCore(new FirestoreBackend()));
        }
    }
}
