/* Stand-in for WorkManager's instance: the database its work is stored in. */
package unnamed;

import androidx.work.impl.WorkDatabase;

public final class WorkManagerHandle {
    public final WorkDatabase database;

    public WorkManagerHandle(WorkDatabase database) {
        this.database = database;
    }
}
