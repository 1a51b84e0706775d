package unnamed;

// One bar in a calendar lane: the start column (0 is Sunday), how many days it spans, its own
// colour (0 for none), its label and its kind ("g", "p", "h", "t" or "m" for an overflow count).
public final class LaneSegment {
    public final int start;
    public final int span;
    public final int color;
    public final String label;
    public final String kind;

    public LaneSegment(int start, int span, int color, String label, String kind) {
        this.start = start;
        this.span = span;
        this.color = color;
        this.label = label;
        this.kind = kind;
    }
}
