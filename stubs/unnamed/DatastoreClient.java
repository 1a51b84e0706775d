/* Stand-in for Firestore's datastore: the gRPC channel to the server. */
package unnamed;

public final class DatastoreClient {
    public final GrpcChannel channel;

    public DatastoreClient(GrpcChannel channel) {
        this.channel = channel;
    }

    public FirestoreBackend server() {
        return (FirestoreBackend) channel.callProvider.channelTask.getResult();
    }
}
