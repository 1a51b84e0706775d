/* Stand-in for Firestore's gRPC call provider: the task of the channel to the server, and its queue. */
package unnamed;

import com.google.android.gms.tasks.Task;

public final class CallProvider {
    public final Task<Object> channelTask;
    public final QueueHolder asyncQueue;

    public CallProvider(Task<Object> channelTask, QueueHolder asyncQueue) {
        this.channelTask = channelTask;
        this.asyncQueue = asyncQueue;
    }
}
