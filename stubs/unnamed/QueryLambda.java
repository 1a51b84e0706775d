/* Stand-in for WorkManager's query lambdas; kind 13: ids of the unfinished work under a name. */
package unnamed;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public final class QueryLambda implements Function<WorkDatabase, Object> {
    private static final Set<String> FINISHED = Set.of("SUCCEEDED", "FAILED", "CANCELLED");
    private final Object argument;
    private final int kind;

    public QueryLambda(Object argument, int kind) {
        this.argument = argument;
        this.kind = kind;
    }

    @Override
    public Object apply(WorkDatabase database) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, String> work : database.names.entrySet()) {
            if (work.getValue().equals(argument) && !FINISHED.contains(database.states.get(work.getKey()))) {
                ids.add(work.getKey());
            }
        }
        return ids;
    }
}
