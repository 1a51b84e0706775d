/* Stand-in for a Firestore query target. */
package unnamed;

import java.util.List;

public final class QueryTarget {
    public final String path;
    public final String collectionGroup;
    public final List<Object> filters;
    public final List<Object> orderBy;
    public final long limit;
    public final List<Object> startAt;
    public final List<Object> endAt;

    public QueryTarget(String path, String collectionGroup, List<Object> filters, List<Object> orderBy, long limit, List<Object> startAt, List<Object> endAt) {
        this.path = path;
        this.collectionGroup = collectionGroup;
        this.filters = filters;
        this.orderBy = orderBy;
        this.limit = limit;
        this.startAt = startAt;
        this.endAt = endAt;
    }
}
