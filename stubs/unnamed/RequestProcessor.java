/* Stand-in for a request host's processor. */
package unnamed;

public interface RequestProcessor {
    void process(Request request);
}
