/* Stand-in for Firestore's generated gRPC service: its cached method descriptors. */
package unnamed;

public final class FirestoreServiceStubs {
    public static volatile RpcMethodDescriptor executePipelineMethod;
}
