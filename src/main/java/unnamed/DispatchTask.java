/*
 * Each instance holds a kind code and up to four captured objects, and when run it switches on
 * kind to carry out one deferred action. The actions include delivering results or errors to
 * callbacks, Firestore client work (writing mutations, loading bundles, reading named queries,
 * starting pipeline calls, and getting, updating or deleting documents), Flutter plugin handlers,
 * WorkManager cancellation, HTTP callback delivery and messaging token deletion. The typed
 * constructors do not all use the same slot order, and each case in run() reads its slots to
 * match. All fields are final, so an instance performs exactly one action on whatever thread or
 * executor it is handed to. Most cases report failure through a completion source or reply object
 * instead of throwing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.work.impl.WorkDatabase;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

import io.flutter.plugins.firebase.core.FlutterFirebasePlugin;
import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Logger;

import to.bullet.device_calendar_plus_android.DeviceCalendarPlusAndroidPlugin;

// Runs one of several captured actions; kind selects which one and how the captured arguments are read.
public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run(). Values 0 through 28 have their own cases. Any other value falls
     * to the default branch, which deletes a document, so a wrong kind does not fail loudly.
     */
    public final int kind;
    /**
     * The meaning of each slot depends on kind. For example, kind 8 keeps its Throwable here,
     * while most kinds keep their owner object here.
     */
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    /** Only kind 9 fills this slot, with its ScheduleCallback; the other kinds leave it null. */
    public final Object fourthArg;

    /**
     * Kind 12 stores host, request and handle in slot order, which is the order case 12 casts them
     * back.
     */
    public DispatchTask(
            RequestHost param0,
            Request param1,
            CompletionHandle param2
    ) {
        this.kind = 12;
        this.firstArg = param0;
        this.secondArg = param1;
        this.thirdArg = param2;
        this.fourthArg = null;
    }

    /**
     * Kind 14 uses the same layout as kind 12, but with the alternate host type, which case 14
     * expects in firstArg.
     */
    public DispatchTask(
            AlternateRequestHost param0,
            Request param1,
            CompletionHandle param2
    ) {
        this.kind = 14;
        this.firstArg = param0;
        this.secondArg = param1;
        this.thirdArg = param2;
        this.fourthArg = null;
    }

    /**
     * The slots are swapped here: the mutation list goes into thirdArg and the completion source
     * into secondArg. Case 21 reads them in that swapped order.
     */
    public DispatchTask(
            FirestoreClientCore param0,
            List param1,
            TaskCompletionSource param2
    ) {
        this.kind = 21;
        this.firstArg = param0;
        this.thirdArg = param1;
        this.secondArg = param2;
        this.fourthArg = null;
    }

    /**
     * The throwable goes into firstArg, the dispatch into secondArg and the callback into
     * thirdArg, matching case 8.
     */
    public DispatchTask(
            CallDispatch param0,
            HttpCallback param1,
            Throwable param2
    ) {
        this.kind = 8;
        this.secondArg = param0;
        this.thirdArg = param1;
        this.firstArg = param2;
        this.fourthArg = null;
    }

    /**
     * The event, which is the fourth parameter, lands in thirdArg and the callback in fourthArg,
     * where case 9 reads them.
     */
    public DispatchTask(
            EventScheduler param0,
            TransportTarget param1,
            ScheduleCallback param2,
            TransportEvent param3
    ) {
        this.kind = 9;
        this.firstArg = param0;
        this.secondArg = param1;
        this.thirdArg = param3;
        this.fourthArg = param2;
    }

    /**
     * Serves kinds 3 and 4. The EventKeys argument is not stored, because both cases recompute the
     * key from the source when they run. The last slot holds either a Payload or a Status,
     * depending on kind.
     */
    public DispatchTask(
            EventDispatcher param0,
            EventKeys param1,
            EventSource param2,
            Object param3,
            int kind
    ) {
        this.kind = kind;
        this.firstArg = param0;
        this.secondArg = param2;
        this.thirdArg = param3;
        this.fourthArg = null;
    }

    /**
     * A general constructor. The caller must put objects into the slots that the chosen kind's
     * case casts to, or run() throws ClassCastException.
     */
    public DispatchTask(
            int kind,
            Object param1,
            Object param2,
            Object param3
    ) {
        this.kind = kind;
        this.firstArg = param1;
        this.secondArg = param2;
        this.thirdArg = param3;
        this.fourthArg = null;
    }

    /**
     * Streams a bundle from the reader into the local store and reports through the
     * LoadBundleTask. It first makes sure the metadata element has been read, then asks
     * persistence in a transaction whether a newer bundle is already stored. If one is, it reports
     * success without loading anything. Otherwise it reports zero progress, feeds each element to
     * a BundleLoader, applies the collected changes, saves the bundle record in a second
     * transaction and reports success. Any exception becomes an INVALID_ARGUMENT
     * FirestoreException on the task, and the input stream is closed on every path.
     */
    private final void loadBundle() {
        FirestoreClientCore client = (FirestoreClientCore) this.firstArg;
        BundleReader reader = (BundleReader) this.secondArg;
        InputStream input = reader.input;
        LoadBundleTask task = (LoadBundleTask) this.thirdArg;
        // The sync engine's delegate is the local store, and the local store's delegate is the
        // persistence layer. Both transactions below run through that layer.
        EngineComponent syncEngine = client.syncEngine;
        EngineComponent localStore = (EngineComponent) syncEngine.delegate;
        PersistenceLayer persistence = (PersistenceLayer) localStore.delegate;
        try {
            BundleMetadata metadata = reader.metadata;
            // The reader may already have consumed its metadata. If it has not, it is read now and
            // cached, and bytesRead is reset to 0 so byte counting for documents starts after the
            // metadata element.
            if (metadata == null) {
                BundleElement element = reader.nextElement();
                if (!(element instanceof BundleMetadata)) {
                    // fail() does not return
                    reader.fail("Expected first element in bundle to be a metadata object");
                    throw null;
                }
                metadata = (BundleMetadata) element;
                reader.metadata = metadata;
                reader.bytesRead = 0L;
            }
            // When a bundle at least as new is already saved, the task completes at once with
            // loaded counts equal to the totals, and nothing is applied.
            if ((Boolean) persistence.runTransactionWithResult("Has newer bundle", new PairLambda(17, localStore, metadata))) {
                task.setResult(new BundleProgress(metadata.totalDocuments, metadata.totalDocuments, metadata.totalBytes, metadata.totalBytes, null, BundleTaskState.SUCCESS));
                return;
            }
            task.updateProgress(new BundleProgress(0, metadata.totalDocuments, 0L, metadata.totalBytes, null, BundleTaskState.RUNNING));
            BundleLoader loader = new BundleLoader(localStore, metadata);
            long previousBytes = 0L;
            while (true) {
                // Repeats the metadata check before every element read. Since reader.metadata was
                // set above, this normally passes straight through.
                if (reader.metadata == null) {
                    BundleElement first = reader.nextElement();
                    if (!(first instanceof BundleMetadata)) {
                        reader.fail("Expected first element in bundle to be a metadata object");
                        throw null;
                    }
                    reader.metadata = (BundleMetadata) first;
                    reader.bytesRead = 0L;
                }
                BundleElement element = reader.nextElement();
                // A null element marks the end of the bundle. Changes are emitted to listeners
                // before the bundle is saved, and success is reported only after both steps.
                if (element == null) {
                    syncEngine.emitChanges(loader.applyChanges(), null);
                    persistence.runTransaction(new PairAction(17, localStore, metadata), "Save bundle");
                    task.setResult(new BundleProgress(metadata.totalDocuments, metadata.totalDocuments, metadata.totalBytes, metadata.totalBytes, null, BundleTaskState.SUCCESS));
                    break;
                }
                // Each element is credited with the bytes read since the previous one. For
                // example, if bytesRead is 1200 and previousBytes is 800, this element adds 400.
                // The loader returns null when there is no progress update to publish.
                long bytesRead = reader.bytesRead;
                BundleProgress progress = loader.addElement(element, bytesRead - previousBytes);
                if (progress != null) {
                    task.updateProgress(progress);
                }
                previousBytes = bytesRead;
            }
        } catch (Exception exception) {
            // Errors from fail(), from parsing or from either transaction all end up here, so the
            // task always completes, either with a result or with an exception.
            FirestoreLogger.warn("Firestore", "Loading bundle failed : %s", exception);
            task.setException(new FirestoreException("Bundle failed to load", FirestoreErrorCode.INVALID_ARGUMENT, exception));
        } finally {
            // Runs after success, after the early skip and after failure alike. A close error is
            // only logged, so it never replaces the result already set on the task.
            try {
                input.close();
            } catch (IOException exception) {
                FirestoreLogger.warn("SyncEngine", "Exception while closing bundle", exception);
            }
        }
    }

    /**
     * Updates one document from a map whose keys are either dotted Strings or FieldPathKey
     * objects, then sends success or the error to the reply. The document API takes the first
     * field and value separately and the rest as a flat alternating array, so the map is split
     * that way. Tasks.await blocks until the write finishes, so this must run off the main thread,
     * where Play services Tasks.await refuses to block.
     */
    private final void updateDocument() {
        FirestoreApp app = (FirestoreApp) this.firstArg;
        DocumentRequest request = (DocumentRequest) this.secondArg;
        ResultReply reply = (ResultReply) this.thirdArg;
        try {
            DocumentHandle document = FirestoreInstances.instanceFor(app).document(request.path);
            Map data = request.data;
            // A null data map throws NullPointerException here, and the catch turns it into an
            // error reply.
            Objects.requireNonNull(data);
            HashMap fieldValues = new HashMap<>();
            // String keys are split at dots, while FieldPathKey keys are kept as they are. For
            // example, {"a.b": 1, path(c): 2} becomes paths a.b and c. Any other key type aborts
            // the whole update.
            for (Object key : data.keySet()) {
                if (key instanceof String) {
                    fieldValues.put(FieldPathKey.fromDotted((String) key), data.get(key));
                    continue;
                }
                if (!(key instanceof FieldPathKey)) {
                    throw new IllegalArgumentException("Invalid key type in update data. Supported types are String and FieldPath.");
                }
                fieldValues.put((FieldPathKey) key, data.get(key));
            }
            // An empty map makes next() throw NoSuchElementException, which is reported through
            // the reply. Which key comes first follows HashMap iteration order, not the caller's
            // order.
            FieldPathKey firstField = (FieldPathKey) fieldValues.keySet().iterator().next();
            Object firstValue = fieldValues.get(firstField);
            ArrayList moreFieldsAndValues = new ArrayList<>();
            // With keys A (first), B and C, this yields [B, vB, C, vC]. The first field is skipped
            // so that it is not sent twice.
            for (FieldPathKey field : (Set<FieldPathKey>) fieldValues.keySet()) {
                if (field.equals(firstField)) {
                    continue;
                }
                moreFieldsAndValues.add(field);
                moreFieldsAndValues.add(fieldValues.get(field));
            }
            Tasks.await(document.update(firstField, firstValue, moreFieldsAndValues.toArray()));
            reply.success();
            return;
        } catch (Exception exception) {
            ErrorReplies.replyError(reply, exception);
            return;
        }
    }

    /**
     * Each case casts its slots in the order its constructor stored them and returns after one
     * action.
     */
    @Override
    public final void run() {
        switch (this.kind) {
            // The error takes priority: the list goes to onResult only when the throwable is null.
            case 0: {
                Throwable throwable = (Throwable) this.firstArg;
                ResultRelay relay = (ResultRelay) this.secondArg;
                List list = (List) this.thirdArg;
                if (throwable != null) {
                    relay.callback.onError(throwable);
                    return;
                }
                relay.callback.onResult(list);
                return;
            }
            case 1: {
                // While the listener is muted, the event and any error are dropped without
                // reaching the delegate.
                SilenceableListener listener = (SilenceableListener) this.firstArg;
                Object object = this.secondArg;
                FirestoreException error = (FirestoreException) this.thirdArg;
                if (!listener.muted) {
                    listener.delegate.onEvent(object, error);
                    return;
                }
                return;
            }
            case 2: {
                // Exceptions thrown while calling the supplier complete the source directly.
                // Otherwise the returned task is chained on the given executor to copy its outcome
                // into the source.
                TaskSupplier supplier = (TaskSupplier) this.firstArg;
                Executor executor = (Executor) this.secondArg;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.thirdArg;
                try {
                    ((Task) supplier.call()).continueWith(executor, new TaskResultContinuation(taskCompletionSource));
                    return;
                } catch (Exception exception) {
                    taskCompletionSource.setException(exception);
                    return;
                } catch (Throwable throwable) {
                    taskCompletionSource.setException(new IllegalStateException("Unhandled throwable in callTask.", throwable));
                    return;
                }
            }
            case 3: {
                // The dispatcher key is derived from the source at run time rather than stored.
                EventDispatcher dispatcher = (EventDispatcher) this.firstArg;
                EventSource source = (EventSource) this.secondArg;
                Payload payload = (Payload) this.thirdArg;
                dispatcher.sendPayload(EventKeys.keyFor(source), payload);
                return;
            }
            case 4: {
                EventDispatcher dispatcher = (EventDispatcher) this.firstArg;
                EventSource source = (EventSource) this.secondArg;
                Status status = (Status) this.thirdArg;
                dispatcher.sendStatus(EventKeys.keyFor(source), status);
                return;
            }
            case 5: {
                // Delivers the message to the first channel in the list whose name equals name.
                // When no channel matches, or the match has no sink, nothing is delivered.
                ArrayList channels = (ArrayList) this.firstArg;
                ChannelMessage message = (ChannelMessage) this.secondArg;
                String name = (String) this.thirdArg;
                try {
                    Object match = null;
                    for (Object candidate : channels) {
                        if (KotlinIntrinsics.areEqual(((Channel) candidate).getName(), name)) {
                            match = candidate;
                            break;
                        }
                    }
                    ChannelBase channel = (Channel) match;
                    if (channel == null) return;
                    MessageSink sink = channel.getSink();
                    if (sink == null) return;
                    sink.deliver(message);
                    return;
                } catch (IllegalArgumentException illegalArgumentException) {
                    return;
                }
            }
            case 6: {
                // Looks up the ids of work stored under this name with a blocking database query,
                // then cancels each one through the work manager handle.
                WorkDatabase workDatabase = (WorkDatabase) this.firstArg;
                String name = (String) this.secondArg;
                WorkManagerHandle workManager = (WorkManagerHandle) this.thirdArg;
                WorkSpecQueries queries = workDatabase.workSpecDao();
                for (String workId : (List<String>) DatabaseUtils.performBlocking(queries.database, true, false, new QueryLambda(name, 13))) {
                    WorkCanceller.cancel(workManager, workId);
                }
                return;
            }
            case 7: {
                // The cancel state is checked at delivery time. A call canceled after its response
                // arrived gets onFailure with an IOException reading "Canceled" instead of
                // onResponse.
                CallDispatch dispatch = (CallDispatch) this.firstArg;
                HttpCallback callback = (HttpCallback) this.secondArg;
                HttpResponse response = (HttpResponse) this.thirdArg;
                HttpCall call = dispatch.call;
                if (call.cancelState.isCanceled()) {
                    callback.onFailure(call, new IOException("Canceled"));
                    return;
                }
                callback.onResponse(call, response);
                return;
            }
            case 8: {
                // Delivers a failure. This kind stores the throwable in firstArg, unlike kind 7's
                // layout.
                CallDispatch dispatch = (CallDispatch) this.secondArg;
                HttpCallback callback = (HttpCallback) this.thirdArg;
                Throwable throwable = (Throwable) this.firstArg;
                callback.onFailure(dispatch.call, throwable);
                return;
            }
            case 9: {
                // Looks up the backend by the target's name. An unregistered name logs a warning
                // and fails the callback, and the event is dropped.
                EventScheduler scheduler = (EventScheduler) this.firstArg;
                TransportTarget target = (TransportTarget) this.secondArg;
                String backendName = target.backendName;
                TransportEvent event = (TransportEvent) this.thirdArg;
                ScheduleCallback callback = (ScheduleCallback) this.fourthArg;
                Logger logger = EventScheduler.LOGGER;
                try {
                    Backend backend = scheduler.backendRegistry.get(backendName);
                    if (backend == null) {
                        String message = "Transport backend '" + backendName + "' is not registered";
                        logger.warning(message);
                        callback.onSchedule(new IllegalArgumentException(message));
                        return;
                    }
                    // The backend decorates the event first, and the decorated event is then
                    // handed to the guard inside a follow-up task of kind 1.
                    TransportEvent decorated = ((DecoratingBackend) backend).decorate(event);
                    scheduler.guard.runGuarded(new TripleDispatchTask(1, scheduler, target, decorated));
                    callback.onSchedule(null);
                    return;
                } catch (Exception exception) {
                    logger.warning("Error scheduling event " + exception.getMessage());
                    callback.onSchedule(exception);
                    return;
                }
            }
            case 10: {
                // Ends the parent's view transition before telling the controller that the
                // operation is complete.
                ViewGroup viewGroup = (ViewGroup) this.firstArg;
                View view = (View) this.secondArg;
                ViewTransitionOperation operation = (ViewTransitionOperation) this.thirdArg;
                viewGroup.endViewTransition(view);
                ((TransitionController) operation.owner.controller).complete(operation);
                return;
            }
            case 11: {
                // Runs the second slot when the host is active, and the third otherwise. Exactly
                // one of the two always runs.
                RequestHost host = (RequestHost) this.firstArg;
                Runnable ifActive = (Runnable) this.secondArg;
                Runnable ifInactive = (Runnable) this.thirdArg;
                if (host.active) {
                    ifActive.run();
                    return;
                }
                ifInactive.run();
                return;
            }
            case 12: {
                // The handle completes with null after processing. A RuntimeException from the
                // processor fails the handle instead of escaping run().
                RequestHost host = (RequestHost) this.firstArg;
                Request request = (Request) this.secondArg;
                CompletionHandle handle = (CompletionHandle) this.thirdArg;
                try {
                    host.processor.process(request);
                    handle.complete(null);
                    return;
                } catch (RuntimeException runtimeException) {
                    handle.fail(runtimeException);
                    return;
                }
            }
            case 13: {
                // Passes the three slots to the plugin's static handler in the order call, plugin,
                // result.
                DeviceCalendarPlusAndroidPlugin.handleMethodCall((PluginMethodCall) this.firstArg, (DeviceCalendarPlusAndroidPlugin) this.secondArg, (PluginMethodResult) this.thirdArg);
                return;
            }
            case 14: {
                // Same flow as case 12, but for the alternate host type.
                AlternateRequestHost host = (AlternateRequestHost) this.firstArg;
                Request request = (Request) this.secondArg;
                CompletionHandle handle = (CompletionHandle) this.thirdArg;
                try {
                    host.processor.process(request);
                    handle.complete(null);
                    return;
                } catch (RuntimeException runtimeException) {
                    handle.fail(runtimeException);
                    return;
                }
            }
            case 15: {
                // Same choice as case 11, made from the alternate host's active flag.
                AlternateRequestHost host = (AlternateRequestHost) this.firstArg;
                Runnable ifActive = (Runnable) this.secondArg;
                Runnable ifInactive = (Runnable) this.thirdArg;
                if (host.active) {
                    ifActive.run();
                    return;
                }
                ifInactive.run();
                return;
            }
            case 16: {
                // Builds the default emoji config for the task's context and fails when none is
                // available.
                EmojiLoaderTask loaderTask = (EmojiLoaderTask) this.firstArg;
                LoadCallback callback = (LoadCallback) this.secondArg;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.thirdArg;
                try {
                    EmojiConfig config = DefaultEmojiConfigFactory.create(loaderTask.context);
                    if (config == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    FontMetadataLoader fontLoader = (FontMetadataLoader) config.metadataLoader;
                    // The executor is set on the font loader under its lock, before loading
                    // starts, so the load uses the executor passed in.
                    synchronized (fontLoader.lock) {
                        fontLoader.executor = threadPoolExecutor;
                    }
                    ((MetadataLoader) config.metadataLoader).load(new LoaderCallbackWrapper(callback, threadPoolExecutor));
                    return;
                } catch (Throwable throwable) {
                    // On any failure, the callback is told and the executor is shut down, since no
                    // load will use it.
                    callback.onFailed(throwable);
                    threadPoolExecutor.shutdown();
                    return;
                }
            }
            case 17: {
                // The completion source is set in finally, so waiters are released even when
                // handling the intent throws. The exception itself still propagates.
                FirebaseMessagingService firebaseMessagingService = (FirebaseMessagingService) this.firstArg;
                Intent intent = (Intent) this.secondArg;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.thirdArg;
                try {
                    firebaseMessagingService.handleIntent(intent);
                    return;
                } finally {
                    taskCompletionSource.setResult(null);
                }
            }
            case 18: {
                // Handles one channel method call. state.first holds the Handler used to post the
                // outcome back, state.second holds the current encoder session and state.third
                // holds the current AudioTrack.
                ChannelCall call = (ChannelCall) this.firstArg;
                StateHolder state = (StateHolder) this.secondArg;
                Handler handler = (Handler) state.first;
                ChannelResult result = (ChannelResult) this.thirdArg;
                try {
                    // Stays true for every recognized method. A null or unknown method name sets
                    // it to false, and the posted result reflects that.
                    BooleanHolder handled = new BooleanHolder();
                    handled.value = true;
                    String method = call.method;
                    if (method != null) {
                        switch (method) {
                            case "cancel": {
                                // Tolerates having no session, and always clears the slot.
                                VideoEncoderSession session = (VideoEncoderSession) state.second;
                                if (session != null) {
                                    session.cancel();
                                }
                                state.second = null;
                                break;
                            }
                            case "finish": {
                                // A session is required. The slot is cleared before finish() runs,
                                // so a failure inside finish() leaves nothing for the error path
                                // to cancel.
                                VideoEncoderSession session = (VideoEncoderSession) state.second;
                                Objects.requireNonNull(session);
                                state.second = null;
                                session.finish();
                                break;
                            }
                            case "play": {
                                // Both pcm and sampleRate are required. The rate arrives as any
                                // Number and is narrowed to int.
                                Object pcmArg = call.argument("pcm");
                                Objects.requireNonNull(pcmArg);
                                byte[] pcm = (byte[]) pcmArg;
                                Object sampleRate = call.argument("sampleRate");
                                Objects.requireNonNull(sampleRate);
                                state.playPcm(pcm, ((Number) sampleRate).intValue());
                                break;
                            }
                            case "stop": {
                                // Does nothing without a track. The slot is cleared first, errors
                                // from stop() are ignored and release() always runs.
                                AudioTrack audioTrack = (AudioTrack) state.third;
                                if (audioTrack == null) break;
                                state.third = null;
                                try {
                                    audioTrack.stop();
                                } catch (Throwable ignored) {
                                }
                                audioTrack.release();
                                break;
                            }
                            case "audio": {
                                // Needs an active session. Without one, requireNonNull throws, and
                                // the error path below posts the error.
                                VideoEncoderSession session = (VideoEncoderSession) state.second;
                                Objects.requireNonNull(session);
                                Object pcmArg = call.argument("pcm");
                                Objects.requireNonNull(pcmArg);
                                byte[] pcm = (byte[]) pcmArg;
                                Object sampleRate = call.argument("sampleRate");
                                Objects.requireNonNull(sampleRate);
                                session.writeAudio(pcm, ((Number) sampleRate).intValue());
                                break;
                            }
                            case "frame": {
                                // Needs an active session and an i420 byte array for the frame.
                                VideoEncoderSession session = (VideoEncoderSession) state.second;
                                Objects.requireNonNull(session);
                                Object frame = call.argument("i420");
                                Objects.requireNonNull(frame);
                                session.writeFrame((byte[]) frame);
                                break;
                            }
                            case "start": {
                                // Any running session is canceled before it is replaced. All five
                                // arguments must be present; a missing one throws after the old
                                // session is already canceled.
                                VideoEncoderSession session = (VideoEncoderSession) state.second;
                                if (session != null) {
                                    session.cancel();
                                }
                                Object pathArg = call.argument("path");
                                Objects.requireNonNull(pathArg);
                                String path = (String) pathArg;
                                Object widthArg = call.argument("width");
                                Objects.requireNonNull(widthArg);
                                int width = ((Number) widthArg).intValue();
                                Object heightArg = call.argument("height");
                                Objects.requireNonNull(heightArg);
                                int height = ((Number) heightArg).intValue();
                                Object fpsArg = call.argument("fps");
                                Objects.requireNonNull(fpsArg);
                                int fps = ((Number) fpsArg).intValue();
                                Object bitrateArg = call.argument("bitrate");
                                Objects.requireNonNull(bitrateArg);
                                int bitrate = ((Number) bitrateArg).intValue();
                                state.second = new VideoEncoderSession(path, width, height, fps, bitrate);
                                break;
                            }
                            default:
                                handled.value = false;
                                break;
                        }
                    } else {
                        handled.value = false;
                    }
                    // The outcome is posted through the handler, so the result is delivered on the
                    // handler's thread rather than on the thread running this task.
                    handler.post(new PairDispatchTask(19, handled, result));
                    return;
                } catch (Throwable throwable) {
                    // Any failure also cancels and clears the current session, so a broken encoder
                    // is never reused.
                    VideoEncoderSession session = (VideoEncoderSession) state.second;
                    if (session != null) {
                        session.cancel();
                    }
                    state.second = null;
                    String message = throwable.getMessage();
                    // Falls back to the exception's class name when there is no message. For
                    // example, a bare NullPointerException reports "NullPointerException".
                    String error = message == null ? throwable.getClass().getSimpleName() : message;
                    handler.post(new PairDispatchTask(20, result, error));
                    return;
                }
            }
            case 19: {
                // Deletes the messaging token and resolves the source with null once the delete
                // has completed.
                FirebaseMessaging firebaseMessaging = (FirebaseMessaging) this.firstArg;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.secondArg;
                PendingDeletion deletion = (PendingDeletion) this.thirdArg;
                try {
                    MessagingRpc rpc = firebaseMessaging.rpc;
                    boolean available = rpc.isAvailable();
                    Task task;
                    // The request takes one of two paths. When the RPC is available and the
                    // reported GMS version reaches the threshold in the code, it fetches an
                    // installation token and chains two continuations on a fresh executor.
                    // Otherwise it sends a bundle carrying delete=1 through the RPC client.
                    if (available && rpc.metadata.getGmsVersion() >= 261200000) {
                        ExecutorService service = MessagingExecutors.newTaskExecutor();
                        task = ((InstallationsClient) (InstallationsApi) rpc.installations).fetchToken()
                                .continueWithTask(service, new RpcContinuation(rpc, service, 0))
                                .continueWithTask(service, new RpcFollowUp(rpc, 0));
                    } else {
                        RpcClient client = rpc.rpcClient;
                        Bundle bundle = new Bundle();
                        bundle.putString("delete", "1");
                        String senderId = MetadataProvider.senderIdFor(client.app);
                        Task requestTask = null;
                        // If preparing the request is interrupted or fails, that becomes a failed
                        // task instead of a thrown exception, and sending is skipped.
                        try {
                            client.prepareRequest(senderId, bundle, available);
                        } catch (InterruptedException | ExecutionException exception) {
                            requestTask = Tasks.forException(exception);
                        }
                        if (requestTask == null) {
                            requestTask = client.messenger.send(bundle);
                        }
                        task = requestTask.continueWith(new DirectExecutorLambda(1), new ResponseContinuation(client, 7));
                    }
                    // Blocks until the delete finishes. Any failure from here down, including in
                    // the two follow-up calls, completes the source exceptionally.
                    Tasks.await(task);
                    FirebaseMessaging.tokenStore(firebaseMessaging.context).deleteToken(firebaseMessaging.tokenSubtype(), MetadataProvider.senderIdFor(firebaseMessaging.app));
                    // The source is resolved before the final call that takes the pending
                    // deletion's value, so waiters may resume before that call runs.
                    taskCompletionSource.setResult(null);
                    firebaseMessaging.completeDeletion(deletion.value, true);
                } catch (Exception exception) {
                    taskCompletionSource.setException(exception);
                }
                return;
            }
            case 20: {
                // Starts a server-streaming ExecutePipeline call whose results arrive through an
                // observer that holds the datastore and the holder. The holder's first element is
                // the completion source used on failure.
                FirestoreClientCore client = (FirestoreClientCore) this.firstArg;
                PipelineRequest request = (PipelineRequest) this.secondArg;
                StateHolder holder = (StateHolder) this.thirdArg;
                RemoteStoreState remoteStore = client.remoteStore;
                // When the network is disabled, no call is attempted and the source fails at once
                // with UNAVAILABLE.
                if (remoteStore.networkEnabled) {
                    DatastoreClient datastore = remoteStore.datastore;
                    GrpcChannel channel = datastore.channel;
                    RpcMethodDescriptor method = FirestoreServiceStubs.executePipelineMethod;
                    // The method descriptor is built lazily with double-checked locking, so only
                    // one thread builds it and later calls reuse the cached descriptor.
                    if (method == null) {
                        synchronized (FirestoreServiceStubs.class) {
                            method = FirestoreServiceStubs.executePipelineMethod;
                            if (method == null) {
                                RpcMethodBuilder builder = RpcMethodDescriptor.newBuilder();
                                builder.type = RpcMethodType.SERVER_STREAMING;
                                // gRPC joins the service and method names into the full path the
                                // channel calls.
                                builder.fullName = RpcMethodDescriptor.fullMethodName("google.firestore.v1.Firestore", "ExecutePipeline");
                                builder.sampledToLocalTracing = true;
                                PipelineRequest defaultRequest = PipelineRequest.getDefaultInstance();
                                // The marshallers are built from the default request and response
                                // messages, which is how protobuf marshallers learn their message
                                // types.
                                builder.requestMarshaller = new ProtoMarshaller(defaultRequest);
                                PipelineResponse defaultResponse = PipelineResponse.getDefaultInstance();
                                builder.responseMarshaller = new ProtoMarshaller(defaultResponse);
                                method = FirestoreServiceStubs.executePipelineMethod = builder.build();
                            }
                        }
                    }
                    PipelineStreamObserver observer = new PipelineStreamObserver(datastore, holder);
                    // After the channel task resolves on the async queue's executor, a call is
                    // created. Its completion runs a kind 7 follow-up task on the worker queue,
                    // which starts the stream with the observer and the request.
                    CallProvider callProvider = channel.callProvider;
                    ((Task) callProvider.channelTask).continueWithTask(callProvider.asyncQueue.executor, new PairLambda(11, callProvider, method))
                            .addOnCompleteListener(channel.workerQueue.executor, new TripleDispatchTask(7, channel, observer, request));
                } else {
                    FirestoreException error = new FirestoreException("Failed to get result from server.", FirestoreErrorCode.UNAVAILABLE);
                    ((TaskCompletionSource) holder.first).setException(error);
                }
                return;
            }
            case 21: {
                // Writes mutations locally, registers the completion source for later, and pushes
                // the batch toward the server.
                FirestoreClientCore client = (FirestoreClientCore) this.firstArg;
                List mutations = (List) this.thirdArg;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.secondArg;
                EngineComponent syncEngine = client.syncEngine;
                // Fails fast when the sync engine's callback is not set, before anything is
                // written.
                syncEngine.assertCallback("writeMutations");
                EngineComponent localStore = (EngineComponent) syncEngine.delegate;
                Date date = new Date();
                WriteTime writeTime = new WriteTime(date);
                // Collects the keys of all mutated documents. A document touched by several
                // mutations appears only once.
                HashSet keys = new HashSet<>();
                for (Mutation mutation : (List<Mutation>) mutations) {
                    keys.add(mutation.key);
                }
                // The local write runs in one transaction and returns the new batch id together
                // with the changes it made.
                LocalWriteResult writeResult = (LocalWriteResult) ((PersistenceLayer) localStore.delegate).runTransactionWithResult("Locally write mutations", new QuadLambda(localStore, keys, mutations, writeTime, 5));
                int batchId = writeResult.batchId;
                HashMap callbacks = (HashMap) syncEngine.writeCallbacks;
                // Callbacks are grouped per user, with the user's map created on the first write.
                // The source is not completed here; it stays registered under the user and batch
                // id.
                Map userCallbacks = (Map) callbacks.get(syncEngine.user);
                if (userCallbacks == null) {
                    userCallbacks = new HashMap<>();
                    callbacks.put(syncEngine.user, userCallbacks);
                }
                userCallbacks.put(batchId, taskCompletionSource);
                // Emits the local changes before filling the write pipeline, so listeners see the
                // write before it is sent to the server.
                syncEngine.emitChanges(writeResult.changes, null);
                syncEngine.remote.fillWritePipeline();
                return;
            }
            case 22: {
                FirestoreClientCore client = (FirestoreClientCore) this.firstArg;
                String queryName = (String) this.secondArg;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.thirdArg;
                // Looks up a saved named query in a transaction. The source resolves with null
                // when no query has that name.
                EngineComponent localStore = client.localStore;
                NamedQueryEntry namedQuery = (NamedQueryEntry) ((PersistenceLayer) localStore.delegate).runTransactionWithResult("Get named query", new PairLambda(18, localStore, queryName));
                if (namedQuery != null) {
                    BundledQuery bundledQuery = namedQuery.bundledQuery;
                    QueryTarget target = bundledQuery.target;
                    // Copies the stored target's path, collection group, filters, ordering, limit
                    // and bounds into a descriptor, together with the bundled limit type.
                    taskCompletionSource.setResult(new QueryDescriptor(target.path, target.collectionGroup, target.filters, target.orderBy, target.limit, bundledQuery.limitType, target.startAt, target.endAt));
                } else {
                    taskCompletionSource.setResult(null);
                }
                return;
            }
            case 23: {
                loadBundle();
                return;
            }
            case 24: {
                // An uninitialized analytics instance throws. This failure, and any other,
                // completes the source exceptionally.
                AnalyticsPluginImpl plugin = (AnalyticsPluginImpl) this.firstArg;
                String value = (String) this.secondArg;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.thirdArg;
                try {
                    FirebaseAnalytics analytics = plugin.analytics;
                    if (analytics == null) {
                        KotlinIntrinsics.throwUninitializedProperty("analytics");
                        throw null;
                    }
                    AnalyticsBackend backend = analytics.backend;
                    backend.execute(new AnalyticsCommand(backend, value, 0));
                    taskCompletionSource.setResult(null);
                } catch (Exception exception) {
                    taskCompletionSource.setException(exception);
                }
                return;
            }
            case 25: {
                // Lists information for every app instance. A null context means the plugin is not
                // attached, and the source fails.
                Context context = (Context) this.firstArg;
                CorePluginState pluginState = (CorePluginState) this.secondArg;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.thirdArg;
                try {
                    if (context == null) {
                        throw new IllegalStateException("FlutterFirebaseCorePlugin is not attached to an engine");
                    }
                    // The first call only marks the state as initialized. Every later call first
                    // waits for all registered plugins to handle reinitialization.
                    if (!pluginState.initialized) {
                        pluginState.initialized = true;
                    } else {
                        Tasks.await(FlutterFirebasePluginRegistry.didReinitializeFirebaseCore());
                    }
                    ArrayList apps;
                    // Copies the instances under the lock, so that the slow per-app work below
                    // runs without holding the lock.
                    synchronized (AppInstance.LOCK) {
                        apps = new ArrayList<>(AppInstance.INSTANCES.values());
                    }
                    int size = apps.size();
                    ArrayList results = new ArrayList<>(size);
                    // Each app's info is computed on the cached pool and awaited before the next
                    // one starts, so results keep the copy's order. One failure aborts the whole
                    // list.
                    for (AppInstance app : (ArrayList<AppInstance>) apps) {
                        TaskCompletionSource appSource = new TaskCompletionSource<>();
                        FlutterFirebasePlugin.cachedThreadPool.execute(new AppInfoTask(app, appSource, pluginState));
                        results.add(Tasks.await(appSource.getTask()));
                    }
                    taskCompletionSource.setResult(results);
                } catch (Exception exception) {
                    taskCompletionSource.setException(exception);
                }
                return;
            }
            case 26: {
                // Applies an index configuration and waits for it. Success or the error goes to
                // the reply.
                FirestoreApp app = (FirestoreApp) this.firstArg;
                String value = (String) this.secondArg;
                ResultReply reply = (ResultReply) this.thirdArg;
                try {
                    Tasks.await(FirestoreInstances.instanceFor(app).applyIndexConfiguration(value));
                    reply.success();
                } catch (Exception exception) {
                    ErrorReplies.replyError(reply, exception);
                }
                return;
            }
            case 27: {
                // Gets a document from the requested source and converts the snapshot using the
                // requested server timestamp behavior. Errors go through the get-specific error
                // reply.
                DocumentRequest request = (DocumentRequest) this.firstArg;
                FirestoreApp app = (FirestoreApp) this.secondArg;
                ResultReply reply = (ResultReply) this.thirdArg;
                try {
                    SourceOption source = PigeonParsers.parseSource(request.source);
                    reply.successWith(PigeonParsers.toSnapshotData((DocumentSnapshotData) Tasks.await(FirestoreInstances.instanceFor(app).document(request.path).get(source)), PigeonParsers.parseServerTimestampBehavior(request.serverTimestampBehavior)));
                } catch (Exception exception) {
                    ErrorReplies.replyGetError(reply, exception);
                }
                return;
            }
            case 28: {
                updateDocument();
                return;
            }
            default: {
                // Any kind outside 0 through 28 ends up here and deletes the document at the
                // request's path, then replies with success or the error.
                FirestoreApp app = (FirestoreApp) this.firstArg;
                DocumentRequest request = (DocumentRequest) this.secondArg;
                ResultReply reply = (ResultReply) this.thirdArg;
                try {
                    Tasks.await(FirestoreInstances.instanceFor(app).document(request.path).delete());
                    reply.success();
                } catch (Exception exception) {
                    ErrorReplies.replyError(reply, exception);
                }
                return;
            }
        }
    }
}
