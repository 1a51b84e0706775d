/* Stand-in for Firebase Messaging's RPC: the metadata, the installations client and the RPC client. */
package unnamed;

public final class MessagingRpc {
    public final MetadataProvider metadata;
    public final InstallationsClient installations;
    public final RpcClient rpcClient;

    public MessagingRpc(MetadataProvider metadata, InstallationsClient installations, RpcClient rpcClient) {
        this.metadata = metadata;
        this.installations = installations;
        this.rpcClient = rpcClient;
    }

    public boolean isAvailable() {
        return metadata.getGmsVersion() != 0;
    }
}
