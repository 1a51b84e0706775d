/* Stand-in for the Firestore plugin's app message. */
package unnamed;

public final class FirestoreApp {
    public final String appName;

    public FirestoreApp(String appName) {
        this.appName = appName;
    }
}
