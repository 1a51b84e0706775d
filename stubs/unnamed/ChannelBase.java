/* Stand-in for a message channel's base type: where its messages go. */
package unnamed;

public abstract class ChannelBase {
    public abstract MessageSink getSink();
}
