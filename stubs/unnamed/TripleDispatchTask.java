/*
 * Stand-in for the three-argument lambdas of the event transport and Firestore. Kind 1: stores a
 * decorated event for its target in the scheduler's event store; kind 7: starts the streaming call
 * that the task opened with the observer and the request.
 */
package unnamed;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class TripleDispatchTask implements Runnable, OnCompleteListener<Object> {
    private final int kind;
    private final Object first;
    private final Object second;
    private final Object third;

    public TripleDispatchTask(int kind, Object first, Object second, Object third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void run() {
        ((EventScheduler) first).persist((TransportTarget) second, (TransportEvent) third);
    }

    @Override
    public void onComplete(Task<Object> call) {
        PipelineStreamObserver observer = (PipelineStreamObserver) second;
        if (call.isSuccessful()) {
            ((StreamingCall) call.getResult()).start(observer, (PipelineRequest) third);
        } else {
            observer.onError(call.getException());
        }
    }
}
