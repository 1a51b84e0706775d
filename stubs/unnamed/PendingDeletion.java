/* Stand-in for Firebase Messaging's pending token deletion. */
package unnamed;

public final class PendingDeletion {
    public final Object value;

    public PendingDeletion(Object value) {
        this.value = value;
    }
}
