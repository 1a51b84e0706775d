/* Stand-in for Firestore's local write time. */
package unnamed;

import java.util.Date;

public record WriteTime(Date date) {
}
