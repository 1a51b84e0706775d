/* Stand-in for the Firebase callers' supplier of a task. */
package unnamed;

public interface TaskSupplier {
    Object call() throws Exception;
}
