/* Stand-in for the Firestore plugin's error replies: the Firestore code (or "unknown") and the message. */
package unnamed;

import java.util.Locale;
import java.util.concurrent.ExecutionException;

public final class ErrorReplies {
    public static void replyError(ResultReply reply, Exception exception) {
        Throwable error = exception instanceof ExecutionException && exception.getCause() != null ? exception.getCause() : exception;
        String code = error instanceof FirestoreException ? ((FirestoreException) error).code.name().toLowerCase(Locale.ROOT).replace('_', '-') : "unknown";
        reply.error(code, String.valueOf(error.getMessage()));
    }

    public static void replyGetError(ResultReply reply, Exception exception) {
        replyError(reply, exception);
    }
}
