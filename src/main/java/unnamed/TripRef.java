package unnamed;

// One entry of the schedule's "trips" array.
public final class TripRef {
    public final String id;
    public final String title;
    public final String slug;

    public TripRef(String id, String title, String slug) {
        this.id = id;
        this.title = title;
        this.slug = slug;
    }
}
