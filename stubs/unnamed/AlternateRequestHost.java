/* Stand-in for the second request host type. */
package unnamed;

public final class AlternateRequestHost extends RequestHost {
    public AlternateRequestHost(RequestProcessor processor) {
        super(processor);
    }
}
