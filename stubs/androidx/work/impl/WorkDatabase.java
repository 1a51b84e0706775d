/* Stand-in for WorkManager's work database: each work id with its unique name and its state. */
package androidx.work.impl;

import java.util.HashMap;
import java.util.Map;

import unnamed.WorkSpecQueries;

public class WorkDatabase {
    public final Map<String, String> names = new HashMap<>();
    public final Map<String, String> states = new HashMap<>();

    public WorkSpecQueries workSpecDao() {
        return new WorkSpecQueries(this);
    }
}
