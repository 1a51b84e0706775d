/* Stand-in for a gRPC server-streaming call on the in-memory server. */
package unnamed;

public final class StreamingCall {
    private final FirestoreBackend server;
    public final RpcMethodDescriptor method;

    public StreamingCall(FirestoreBackend server, RpcMethodDescriptor method) {
        this.server = server;
        this.method = method;
    }

    /**
     * Runs the whole stream synchronously, unlike gRPC's asynchronous calls.
     */
    public void start(PipelineStreamObserver observer, PipelineRequest request) {
        try {
            for (PipelineResponse response : server.executePipeline(request)) {
                observer.onNext(response);
            }
        } catch (RuntimeException error) {
            observer.onError(error);
            return;
        }
        observer.onCompleted();
    }
}
