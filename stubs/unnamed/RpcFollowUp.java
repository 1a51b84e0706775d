/* Stand-in for Firebase Messaging's RPC follow-ups. Kind 0: checks the server's reply. */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public final class RpcFollowUp implements Continuation<Bundle, Task<Object>> {
    private final MessagingRpc rpc;
    private final int kind;

    public RpcFollowUp(MessagingRpc rpc, int kind) {
        this.rpc = rpc;
        this.kind = kind;
    }

    @Override
    public Task<Object> then(Task<Bundle> reply) throws IOException {
        return Tasks.forResult(new ResponseContinuation(rpc.rpcClient, 7).then(reply));
    }
}
