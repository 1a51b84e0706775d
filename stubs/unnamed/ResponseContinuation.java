/* Stand-in for Firebase Messaging's response lambdas. Kind 7: a reply without an error, else IOException. */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.io.IOException;

public final class ResponseContinuation implements Continuation<Bundle, Object> {
    private final RpcClient client;
    private final int kind;

    public ResponseContinuation(RpcClient client, int kind) {
        this.client = client;
        this.kind = kind;
    }

    @Override
    public Object then(Task<Bundle> task) throws IOException {
        Bundle reply = task.getResult();
        if (reply == null) throw new IOException("SERVICE_NOT_AVAILABLE");
        if (reply.getString("error") != null) throw new IOException(reply.getString("error"));
        return reply;
    }
}
