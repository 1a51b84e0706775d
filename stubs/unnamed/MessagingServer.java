/* Stand-in for the Firebase Cloud Messaging server: the tokens registered per sender, by installation. */
package unnamed;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class MessagingServer {
    public final Map<String, Map<String, String>> tokens = new HashMap<>();

    // Answers a delete request: "unregistered" with the removed token, or an "error".
    public synchronized Bundle handle(Bundle request) {
        Bundle reply = new Bundle();
        Map<String, String> bySender = tokens.get(request.getString("sender"));
        String token = bySender == null ? null : bySender.remove(request.getString("appid"));
        if (!"1".equals(request.getString("delete"))) {
            reply.putString("error", "INVALID_REQUEST");
        } else if (token == null) {
            reply.putString("error", "NOT_REGISTERED");
        } else {
            reply.putString("unregistered", token);
        }
        return reply;
    }
}
