/* Stand-in for Firebase Messaging's GMS RPC client: fills a request and sends it through the messenger. */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.ExecutionException;

public final class RpcClient {
    public final AppInstance app;
    public final MessengerRpc messenger;
    private final InstallationsClient installations;

    public RpcClient(AppInstance app, MessengerRpc messenger, InstallationsClient installations) {
        this.app = app;
        this.messenger = messenger;
        this.installations = installations;
    }

    public void prepareRequest(String senderId, Bundle request, boolean gmsAvailable) throws InterruptedException, ExecutionException {
        request.putString("scope", "*");
        request.putString("sender", senderId);
        request.putString("subtype", senderId);
        request.putString("appid", Tasks.await(installations.fetchToken()));
        request.putString("gmp_app_id", app.options.get("appId"));
    }
}
