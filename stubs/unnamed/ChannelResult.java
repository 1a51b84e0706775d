/* Stand-in for Flutter's method result, which the engine hands in. */
package unnamed;

public interface ChannelResult {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
