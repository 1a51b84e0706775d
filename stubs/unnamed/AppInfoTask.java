/* Stand-in for the Firebase core Flutter plugin's per-app task: the app's name, options and plugin constants. */
package unnamed;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry;

import java.util.HashMap;
import java.util.Map;

public final class AppInfoTask implements Runnable {
    private final AppInstance app;
    private final TaskCompletionSource<Object> source;
    private final CorePluginState state;

    public AppInfoTask(AppInstance app, TaskCompletionSource<Object> source, CorePluginState state) {
        this.app = app;
        this.source = source;
        this.state = state;
    }

    @Override
    public void run() {
        try {
            Map<String, Object> info = new HashMap<>();
            // This stub reports only the name, options and plugin constants, while the real core
            // plugin also reports isAutomaticDataCollectionEnabled.
            info.put("name", app.name);
            info.put("options", app.options);
            info.put("pluginConstants", Tasks.await(FlutterFirebasePluginRegistry.getPluginConstantsForFirebaseApp(app)));
            source.setResult(info);
        } catch (Exception error) {
            source.setException(error);
        }
    }
}
