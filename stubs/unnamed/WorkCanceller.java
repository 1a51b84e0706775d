/* Stand-in for WorkManager's cancel helper: marks one work id cancelled. */
package unnamed;

public final class WorkCanceller {
    public static void cancel(WorkManagerHandle workManager, String workId) {
        synchronized (workManager.database) {
            workManager.database.states.put(workId, "CANCELLED");
        }
    }
}
