/* Stand-in for Firestore's signed-in user. */
package unnamed;

public record UserId(String uid) {
}
