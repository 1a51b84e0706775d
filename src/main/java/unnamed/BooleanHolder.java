package unnamed;

// A boolean that a handler can set while it works.
public final class BooleanHolder {
    public boolean value;
}
