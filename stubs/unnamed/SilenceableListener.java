/* Stand-in for Firestore's listener wrapper that drops events once it is muted. */
package unnamed;

public final class SilenceableListener {
    public interface Delegate {
        void onEvent(Object value, FirestoreException error);
    }

    public final Delegate delegate;
    public volatile boolean muted;

    public SilenceableListener(Delegate delegate) {
        this.delegate = delegate;
    }
}
