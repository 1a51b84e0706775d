/* Stand-in for the HTTP client's queued call. */
package unnamed;

public final class CallDispatch {
    public final HttpCall call;

    public CallDispatch(HttpCall call) {
        this.call = call;
    }
}
