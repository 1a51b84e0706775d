/* Stand-in for the messenger to Google Play services, which carries requests to the messaging server. */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class MessengerRpc {
    private final MessagingServer server;

    public MessengerRpc(MessagingServer server) {
        this.server = server;
    }

    public Task<Bundle> send(Bundle request) {
        return Tasks.forResult(server.handle(request));
    }
}
