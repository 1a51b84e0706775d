/* Stand-in for Firestore's bundle loading states. */
package unnamed;

public enum BundleTaskState {
    RUNNING, SUCCESS
}
