/* Stand-in for the emoji support library's load callback. */
package unnamed;

public interface LoadCallback {
    void onLoaded(Object metadata);

    void onFailed(Throwable error);
}
