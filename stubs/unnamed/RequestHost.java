/* Stand-in for a request host: whether it is active and what processes its requests. */
package unnamed;

public class RequestHost {
    public volatile boolean active;
    public final RequestProcessor processor;

    public RequestHost(RequestProcessor processor) {
        this.processor = processor;
    }
}
