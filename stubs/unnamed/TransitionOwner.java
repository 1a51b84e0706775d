/* Stand-in for the fragment transition effect that owns an operation. */
package unnamed;

public final class TransitionOwner {
    public final Object controller;

    public TransitionOwner(Object controller) {
        this.controller = controller;
    }
}
