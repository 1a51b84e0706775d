/* Stand-in for gRPC's method descriptor builder. */
package unnamed;

public final class RpcMethodBuilder {
    public RpcMethodType type;
    public String fullName;
    public boolean sampledToLocalTracing;
    public ProtoMarshaller requestMarshaller;
    public ProtoMarshaller responseMarshaller;

    public RpcMethodDescriptor build() {
        return new RpcMethodDescriptor(this);
    }
}
