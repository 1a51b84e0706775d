/* Stand-in for one element of a Firestore bundle. */
package unnamed;

public interface BundleElement {
}
