/* Stand-in for gRPC's protobuf marshallers and their extension registry. */
package unnamed;

public final class ProtoMarshallers {
    public static final ProtoExtensionRegistry REGISTRY = new ProtoExtensionRegistry();
}
