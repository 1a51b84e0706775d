/* Stand-in for Room's blocking query helper: runs the query under the database's lock. */
package unnamed;

import androidx.work.impl.WorkDatabase;

import java.util.function.Function;

public final class DatabaseUtils {
    public static Object performBlocking(WorkDatabase database, boolean readOnly, boolean inTransaction, Function<WorkDatabase, Object> query) {
        synchronized (database) {
            return query.apply(database);
        }
    }
}
