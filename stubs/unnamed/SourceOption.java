/* Stand-in for Firestore's get sources. */
package unnamed;

public enum SourceOption {
    DEFAULT, SERVER, CACHE
}
