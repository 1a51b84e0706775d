/* Stand-in for the Firebase core Flutter plugin's interface of the Firebase plugins, and its cached pool. */
package io.flutter.plugins.firebase.core;

import com.google.android.gms.tasks.Task;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AppInstance;

public interface FlutterFirebasePlugin {
    ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

    Task<Map<String, Object>> getPluginConstantsForFirebaseApp(AppInstance app);

    Task<Void> didReinitializeFirebaseCore();
}
