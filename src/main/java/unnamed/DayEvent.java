package unnamed;

// One event of a day in the schedule's "days" map: [title, time, kind, note].
public final class DayEvent {
    public final String title;
    public final String time;
    public final String kind;
    public final String note;

    public DayEvent(String title, String time, String kind, String note) {
        this.title = title;
        this.time = time;
        this.kind = kind;
        this.note = note;
    }
}
