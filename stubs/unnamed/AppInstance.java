/* Stand-in for a Firebase app: its name and options, registered by name. */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AppInstance {
    public static final Object LOCK = new Object();
    public static final Map<String, AppInstance> INSTANCES = new LinkedHashMap<>();
    public final String name;
    public final Map<String, String> options;

    private AppInstance(String name, Map<String, String> options) {
        this.name = name;
        this.options = options;
    }

    /**
     * A reused name replaces the entry here; FirebaseApp throws.
     */
    public static AppInstance initialize(String name, Map<String, String> options) {
        synchronized (LOCK) {
            AppInstance app = new AppInstance(name, options);
            INSTANCES.put(name, app);
            return app;
        }
    }
}
