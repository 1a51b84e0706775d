/* Stand-in for the emoji support library's callback wrapper: reports, then shuts the executor down. */
package unnamed;

import java.util.concurrent.ThreadPoolExecutor;

public final class LoaderCallbackWrapper {
    private final LoadCallback callback;
    private final ThreadPoolExecutor executor;

    public LoaderCallbackWrapper(LoadCallback callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    public void onLoaded(Object metadata) {
        try {
            callback.onLoaded(metadata);
        } finally {
            executor.shutdown();
        }
    }

    public void onFailed(Throwable error) {
        try {
            callback.onFailed(error);
        } finally {
            executor.shutdown();
        }
    }
}
