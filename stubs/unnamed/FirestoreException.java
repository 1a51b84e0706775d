/* Stand-in for Firestore's exception with its error code. */
package unnamed;

public final class FirestoreException extends Exception {
    public final FirestoreErrorCode code;

    public FirestoreException(String message, FirestoreErrorCode code) {
        this(message, code, null);
    }

    public FirestoreException(String message, FirestoreErrorCode code, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
