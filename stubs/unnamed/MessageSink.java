/* Stand-in for a message channel's receiving end. */
package unnamed;

public interface MessageSink {
    void deliver(ChannelMessage message);
}
