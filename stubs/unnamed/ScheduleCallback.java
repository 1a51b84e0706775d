/* Stand-in for the event transport's scheduling callback: told null on success, else the error. */
package unnamed;

public interface ScheduleCallback {
    void onSchedule(Exception error);
}
