/* Stand-in for Firestore's bundle loading task: its progress updates, then a result or an exception. */
package unnamed;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LoadBundleTask {
    public final List<BundleProgress> updates = new CopyOnWriteArrayList<>();
    public final TaskCompletionSource<BundleProgress> source = new TaskCompletionSource<>();

    public void updateProgress(BundleProgress progress) {
        updates.add(progress);
    }

    public void setResult(BundleProgress progress) {
        updates.add(progress);
        source.setResult(progress);
    }

    public void setException(Exception error) {
        source.setException(error);
    }
}
