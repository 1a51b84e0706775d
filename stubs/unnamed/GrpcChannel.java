/* Stand-in for Firestore's gRPC connection: its call provider and worker queue. */
package unnamed;

public final class GrpcChannel {
    public final CallProvider callProvider;
    public final QueueHolder workerQueue;

    public GrpcChannel(CallProvider callProvider, QueueHolder workerQueue) {
        this.callProvider = callProvider;
        this.workerQueue = workerQueue;
    }
}
