/* Stand-in for gRPC's method descriptor. */
package unnamed;

public final class RpcMethodDescriptor {
    public final RpcMethodType type;
    public final String fullName;
    public final ProtoMarshaller requestMarshaller;
    public final ProtoMarshaller responseMarshaller;

    /**
     * Copies fields without null checks, unlike gRPC, which rejects missing ones.
     */
    RpcMethodDescriptor(RpcMethodBuilder builder) {
        type = builder.type;
        fullName = builder.fullName;
        requestMarshaller = builder.requestMarshaller;
        responseMarshaller = builder.responseMarshaller;
    }

    public static RpcMethodBuilder newBuilder() {
        return new RpcMethodBuilder();
    }

    public static String fullMethodName(String service, String method) {
        return service + "/" + method;
    }
}
