/*
 * Stand-in for Firestore's two-argument lambdas. Kind 11: opens a server-streaming call with the
 * method on the channel the task gave; 17: whether a bundle at least as new is saved; 18: the named
 * query saved under a name.
 */
package unnamed;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.function.Supplier;

public final class PairLambda implements Supplier<Object>, Continuation<Object, Task<Object>> {
    private final int kind;
    private final Object first;
    private final Object second;

    public PairLambda(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public Object get() {
        EngineComponent localStore = (EngineComponent) first;
        if (kind == 17) {
            BundleMetadata saved = localStore.bundles.get(((BundleMetadata) second).id);
            return saved != null && saved.createTime >= ((BundleMetadata) second).createTime;
        }
        return localStore.namedQueries.get((String) second);
    }

    @Override
    public Task<Object> then(Task<Object> channel) {
        return Tasks.forResult(new StreamingCall((FirestoreBackend) channel.getResult(), (RpcMethodDescriptor) second));
    }
}
