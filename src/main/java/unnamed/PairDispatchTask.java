package unnamed;

// Delivers the app channel's outcome on the handler's thread. Kind 19: (handled, result) answers
// success(null) for a handled call and notImplemented otherwise; kind 20: (result, message) answers
// an error carrying the message.
public final class PairDispatchTask implements Runnable {
    private final int kind;
    private final Object first;
    private final Object second;

    public PairDispatchTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        if (kind == 19) {
            if (((BooleanHolder) first).value) {
                ((ChannelResult) second).success(null);
            } else {
                ((ChannelResult) second).notImplemented();
            }
        } else {
            ((ChannelResult) first).error("error", (String) second, null);
        }
    }
}
