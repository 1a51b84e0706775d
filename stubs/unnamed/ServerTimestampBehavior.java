/* Stand-in for Firestore's choices of what a snapshot shows for a server timestamp still pending. */
package unnamed;

public enum ServerTimestampBehavior {
    NONE, ESTIMATE, PREVIOUS
}
