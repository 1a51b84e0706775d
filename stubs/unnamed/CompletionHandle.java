/* Stand-in for a request's completion handle, backed by a task. */
package unnamed;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class CompletionHandle {
    public final TaskCompletionSource<Object> source = new TaskCompletionSource<>();

    public void complete(Object value) {
        source.setResult(value);
    }

    public void fail(Exception error) {
        source.setException(error);
    }
}
