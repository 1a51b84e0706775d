/* Stand-in for Firestore's two-argument actions. Kind 17: saves the bundle's metadata in the local store. */
package unnamed;

public final class PairAction implements Runnable {
    private final int kind;
    private final EngineComponent localStore;
    private final BundleMetadata metadata;

    public PairAction(int kind, EngineComponent localStore, BundleMetadata metadata) {
        this.kind = kind;
        this.localStore = localStore;
        this.metadata = metadata;
    }

    @Override
    public void run() {
        localStore.bundles.put(metadata.id, metadata);
    }
}
