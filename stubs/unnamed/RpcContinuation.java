/* Stand-in for Firebase Messaging's RPC lambdas. Kind 0: sends the delete request with the installation token. */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.ExecutorService;

public final class RpcContinuation implements Continuation<String, Task<Bundle>> {
    private final MessagingRpc rpc;
    private final ExecutorService executor;
    private final int kind;

    public RpcContinuation(MessagingRpc rpc, ExecutorService executor, int kind) {
        this.rpc = rpc;
        this.executor = executor;
        this.kind = kind;
    }

    @Override
    public Task<Bundle> then(Task<String> installationToken) {
        Bundle request = new Bundle();
        request.putString("delete", "1");
        request.putString("sender", MetadataProvider.senderIdFor(rpc.rpcClient.app));
        request.putString("appid", installationToken.getResult());
        return rpc.rpcClient.messenger.send(request);
    }
}
