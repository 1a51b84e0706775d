/* Stand-in for a named message channel with an optional sink. */
package unnamed;

public final class Channel extends ChannelBase {
    private final String name;
    private final MessageSink sink;

    public Channel(String name, MessageSink sink) {
        this.name = name;
        this.sink = sink;
    }

    public String getName() {
        return name;
    }

    @Override
    public MessageSink getSink() {
        return sink;
    }
}
