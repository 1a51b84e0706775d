/* Stand-in for Firestore's bundle loading progress. */
package unnamed;

public final class BundleProgress {
    public final int documentsLoaded;
    public final int totalDocuments;
    public final long bytesLoaded;
    public final long totalBytes;
    public final Exception exception;
    public final BundleTaskState state;

    public BundleProgress(int documentsLoaded, int totalDocuments, long bytesLoaded, long totalBytes, Exception exception, BundleTaskState state) {
        this.documentsLoaded = documentsLoaded;
        this.totalDocuments = totalDocuments;
        this.bytesLoaded = bytesLoaded;
        this.totalBytes = totalBytes;
        this.exception = exception;
        this.state = state;
    }
}
