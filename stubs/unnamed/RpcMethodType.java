/* Stand-in for gRPC's method types. */
package unnamed;

public enum RpcMethodType {
    UNARY, SERVER_STREAMING
}
