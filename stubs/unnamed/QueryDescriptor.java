/* Stand-in for a Firestore query as the client rebuilds it from a named query. */
package unnamed;

import java.util.List;

public final class QueryDescriptor {
    public final String path;
    public final String collectionGroup;
    public final List<Object> filters;
    public final List<Object> orderBy;
    public final long limit;
    public final String limitType;
    public final List<Object> startAt;
    public final List<Object> endAt;

    public QueryDescriptor(String path, String collectionGroup, List<Object> filters, List<Object> orderBy, long limit, String limitType, List<Object> startAt, List<Object> endAt) {
        this.path = path;
        this.collectionGroup = collectionGroup;
        this.filters = filters;
        this.orderBy = orderBy;
        this.limit = limit;
        this.limitType = limitType;
        this.startAt = startAt;
        this.endAt = endAt;
    }
}
