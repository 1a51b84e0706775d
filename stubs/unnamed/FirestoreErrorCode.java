/* Stand-in for Firestore's error codes, those the client reports. */
package unnamed;

public enum FirestoreErrorCode {
    INVALID_ARGUMENT, NOT_FOUND, UNAVAILABLE
}
