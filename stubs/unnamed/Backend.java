/* Stand-in for an event transport backend. */
package unnamed;

public interface Backend {
}
