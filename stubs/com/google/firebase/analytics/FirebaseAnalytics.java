/* Stand-in for Firebase Analytics' entry point: its backend. */
package com.google.firebase.analytics;

import unnamed.AnalyticsBackend;

public final class FirebaseAnalytics {
    public final AnalyticsBackend backend;

    public FirebaseAnalytics(AnalyticsBackend backend) {
        this.backend = backend;
    }
}
