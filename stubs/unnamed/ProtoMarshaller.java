/* Stand-in for gRPC's protobuf marshaller: the message type it carries, by its default instance. */
package unnamed;

public final class ProtoMarshaller {
    public final Object defaultInstance;

    public ProtoMarshaller(Object defaultInstance) {
        this.defaultInstance = defaultInstance;
    }
}
