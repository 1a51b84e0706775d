/* Stand-in for the Firebase helper that copies a task's outcome into a completion source. */
package unnamed;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.CancellationException;

public final class TaskResultContinuation implements Continuation<Object, Object> {
    private final TaskCompletionSource<Object> source;

    public TaskResultContinuation(TaskCompletionSource<Object> source) {
        this.source = source;
    }

    @Override
    public Object then(Task<Object> task) {
        if (task.isSuccessful()) {
            source.setResult(task.getResult());
        } else if (task.isCanceled()) {
            source.setException(new CancellationException("Task was cancelled"));
        } else {
            source.setException(task.getException());
        }
        return null;
    }
}
