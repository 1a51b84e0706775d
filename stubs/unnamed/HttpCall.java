/* Stand-in for the HTTP client's call, with its cancel state. */
package unnamed;

public final class HttpCall {
    public static final class CancelState {
        private volatile boolean canceled;

        public boolean isCanceled() {
            return canceled;
        }
    }

    public final CancelState cancelState = new CancelState();

    public void cancel() {
        cancelState.canceled = true;
    }
}
