/* Stand-in for the Firestore client's relay of a query result to its caller's callback. */
package unnamed;

import java.util.List;

public final class ResultRelay {
    public interface Callback {
        void onResult(List<?> result);

        void onError(Throwable error);
    }

    public final Callback callback;

    public ResultRelay(Callback callback) {
        this.callback = callback;
    }
}
