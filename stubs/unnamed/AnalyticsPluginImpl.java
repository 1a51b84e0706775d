/* Stand-in for the Firebase Analytics Flutter plugin: its analytics, set when it is attached. */
package unnamed;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class AnalyticsPluginImpl {
    public FirebaseAnalytics analytics;
}
