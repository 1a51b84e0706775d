/* Stand-in for a fragment view transition operation. */
package unnamed;

public final class ViewTransitionOperation {
    public final TransitionOwner owner;

    public ViewTransitionOperation(TransitionOwner owner) {
        this.owner = owner;
    }
}
