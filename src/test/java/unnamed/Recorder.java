package unnamed;

import com.google.android.gms.tasks.Task;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// Records what the replies, results and callbacks under test were given, as text.
class Recorder implements ResultReply, PluginMethodResult {
    final List<Object> got = new CopyOnWriteArrayList<>();

    public void success() {
        got.add("success");
    }

    public void successWith(Object value) {
        got.add(value);
    }

    public void error(String code, String message) {
        got.add(code + ": " + message);
    }

    public void success(Object result) {
        got.add("success " + result);
    }

    public void error(String code, String message, Object details) {
        got.add(code + ": " + message);
    }

    public void notImplemented() {
        got.add("notImplemented");
    }

    // The task's result, or its exception, once it is complete.
    static Object outcome(Task<?> task) throws InterruptedException {
        for (int i = 0; i < 500 && !task.isComplete(); i++) Thread.sleep(10);
        return task.isSuccessful() ? task.getResult() : task.getException();
    }
}
