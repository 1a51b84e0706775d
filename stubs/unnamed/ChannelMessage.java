/* Stand-in for a message sent on a channel. */
package unnamed;

public final class ChannelMessage {
    public final Object body;

    public ChannelMessage(Object body) {
        this.body = body;
    }
}
