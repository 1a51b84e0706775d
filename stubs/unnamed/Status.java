/* Stand-in for an event channel's status. */
package unnamed;

public final class Status {
    public final String state;

    public Status(String state) {
        this.state = state;
    }
}
