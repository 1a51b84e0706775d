/* Stand-in for the event transport's scheduling callback. */
package unnamed;

public interface ScheduleCallback {
}
