/* Stand-in for Firestore's logger. */
package unnamed;

import java.util.logging.Logger;

public final class FirestoreLogger {
    public static void warn(String tag, String format, Object... args) {
        Logger.getLogger(tag).warning(String.format(format, args));
    }
}
