/* Stand-in for the HTTP client's callback. */
package unnamed;

public interface HttpCallback {
    void onResponse(HttpCall call, HttpResponse response);

    void onFailure(HttpCall call, Throwable error);
}
