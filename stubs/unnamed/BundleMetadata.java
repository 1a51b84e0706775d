/* Stand-in for a Firestore bundle's metadata element. */
package unnamed;

/**
 * Lacks the schema version Firestore's bundle metadata has.
 */
public final class BundleMetadata implements BundleElement {
    public final String id;
    public final long createTime;
    public final int totalDocuments;
    public final long totalBytes;

    public BundleMetadata(String id, long createTime, int totalDocuments, long totalBytes) {
        this.id = id;
        this.createTime = createTime;
        this.totalDocuments = totalDocuments;
        this.totalBytes = totalBytes;
    }
}
