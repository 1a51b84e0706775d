/* Stand-in for the Firebase core Flutter plugin's registry of the Firebase plugins. */
package io.flutter.plugins.firebase.core;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppInstance;

public final class FlutterFirebasePluginRegistry {
    private static final Map<String, FlutterFirebasePlugin> plugins = new HashMap<>();

    public static synchronized void registerPlugin(String channelName, FlutterFirebasePlugin plugin) {
        plugins.put(channelName, plugin);
    }

    public static synchronized Task<Void> didReinitializeFirebaseCore() {
        List<Task<?>> tasks = new ArrayList<>();
        for (FlutterFirebasePlugin plugin : plugins.values()) {
            tasks.add(plugin.didReinitializeFirebaseCore());
        }
        return Tasks.whenAll(tasks);
    }

    // Each plugin's constants for the app, by the plugin's channel name.
    public static synchronized Task<Map<String, Object>> getPluginConstantsForFirebaseApp(AppInstance app) {
        Map<String, FlutterFirebasePlugin> current = new HashMap<>(plugins);
        return Tasks.call(FlutterFirebasePlugin.cachedThreadPool, () -> {
            Map<String, Object> constants = new HashMap<>();
            for (Map.Entry<String, FlutterFirebasePlugin> plugin : current.entrySet()) {
                constants.put(plugin.getKey(), Tasks.await(plugin.getValue().getPluginConstantsForFirebaseApp(app)));
            }
            return constants;
        });
    }
}
