/* Stand-in for a Firestore bundled query: its target and limit type. */
package unnamed;

public final class BundledQuery {
    public final QueryTarget target;
    public final String limitType;

    public BundledQuery(QueryTarget target, String limitType) {
        this.target = target;
        this.limitType = limitType;
    }
}
