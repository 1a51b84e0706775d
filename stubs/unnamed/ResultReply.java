/* Stand-in for the Firestore plugin's reply to Flutter, which the plugin hands in. */
package unnamed;

public interface ResultReply {
    void success();

    void successWith(Object value);

    void error(String code, String message);
}
