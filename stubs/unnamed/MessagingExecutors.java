/* Stand-in for Firebase Messaging's executors. */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MessagingExecutors {
    public static ExecutorService newTaskExecutor() {
        return Executors.newSingleThreadExecutor();
    }
}
