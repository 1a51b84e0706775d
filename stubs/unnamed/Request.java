/* Stand-in for a request handed to a host. */
package unnamed;

public final class Request {
    public final Object body;

    public Request(Object body) {
        this.body = body;
    }
}
