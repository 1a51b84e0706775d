/*
 * Tests the DispatchTask constructors, where the leading int, or for some forms the argument types
 * alone, picks the job that run() performs. There is one test per kind or small group of kinds.
 * Each test builds fakes or real Robolectric objects, runs the task either directly or on a
 * single-thread executor, and checks the effects through the got list, a Recorder, or a
 * TaskCompletionSource read by Recorder.outcome. Several kinds, such as the HTTP failure,
 * scheduling, request and write forms, are built without a number, and the test names give their
 * kind.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.Recorder.outcome;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.work.impl.WorkDatabase;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.TokenStore;

import io.flutter.plugins.firebase.core.FlutterFirebasePlugin;
import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;

import to.bullet.device_calendar_plus_android.DeviceCalendarPlusAndroidPlugin;

@RunWith(RobolectricTestRunner.class)
public class DispatchTaskTest {
    /**
     * The Robolectric application for this test; several kinds need a real Context, package
     * manager or content resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects callback outputs in call order. JUnit makes a new instance for each test, so the
     * list always starts empty.
     */
    private final List<Object> got = new ArrayList<>();

    @Test
    public void kind0RelaysTheListOrTheError() {
        ResultRelay relay = new ResultRelay(new ResultRelay.Callback() {
            public void onResult(List<?> result) {
                got.add(result);
            }

            public void onError(Throwable error) {
                got.add(error.getMessage());
            }
        });
        // With a null error, kind 0 passes the list to onResult; with an error, it calls onError
        // and drops the list. The expected result is therefore ["a"] followed by "down".
        new DispatchTask(0, null, relay, List.of("a")).run();
        new DispatchTask(0, new IOException("down"), relay, List.of("b")).run();
        assertEquals(List.of(List.of("a"), "down"), got);
    }

    @Test
    public void kind1ForwardsUnlessMuted() {
        // The listener receives a value and an error; this lambda records only the value.
        SilenceableListener listener = new SilenceableListener((value, error) -> got.add(value));
        new DispatchTask(1, listener, "first", null).run();
        // muted is read when run() executes, not when the task is built, so the second dispatch is
        // dropped.
        listener.muted = true;
        new DispatchTask(1, listener, "second", null).run();
        assertEquals(List.of("first"), got);
    }

    @Test
    public void kind2CopiesTheSuppliedTaskOrTheSupplierFailure() throws Exception {
        TaskCompletionSource<Object> source = new TaskCompletionSource<>();
        // Kind 2 calls the supplier and copies the returned task's result, here 7, or its failure
        // into the source.
        new DispatchTask(2, (TaskSupplier) () -> Tasks.forResult(7), Executors.newSingleThreadExecutor(), source).run();
        assertEquals(7, outcome(source.getTask()));
        TaskCompletionSource<Object> failed = new TaskCompletionSource<>();
        new DispatchTask(2, (TaskSupplier) () -> Tasks.forException(new IOException("no")), Executors.newSingleThreadExecutor(), failed).run();
        assertEquals("no", ((Exception) outcome(failed.getTask())).getMessage());
        TaskCompletionSource<Object> thrown = new TaskCompletionSource<>();
        // A supplier that throws, instead of returning a failed task, still fails the source with
        // its exception; here the executor is null.
        new DispatchTask(2, (TaskSupplier) () -> {
            throw new IOException("thrown");
        }, null, thrown).run();
        assertEquals("thrown", ((Exception) outcome(thrown.getTask())).getMessage());
    }

    @Test
    public void kind3AndKind4SendToTheSourcesKey() {
        EventDispatcher dispatcher = new EventDispatcher();
        // EventKeys turns source "a" into the sink key "events/a". Kind 3 sends a payload and kind
        // 4 a status. Source "b" has no sink, so its dispatch delivers nothing and raises no
        // error.
        dispatcher.sinks.put("events/a", got::add);
        Payload payload = new Payload("bytes");
        Status status = new Status("done");
        new DispatchTask(dispatcher, new EventKeys(), new EventSource("a"), payload, 3).run();
        new DispatchTask(dispatcher, new EventKeys(), new EventSource("a"), status, 4).run();
        new DispatchTask(dispatcher, new EventKeys(), new EventSource("b"), payload, 3).run();
        assertEquals(List.of(payload, status), got);
    }

    @Test
    public void kind5DeliversToTheNamedChannelWithASink() {
        ChannelMessage message = new ChannelMessage("hi");
        // "quiet" has no sink, and two channels share the name "main".
        ArrayList<Object> channels = new ArrayList<>(List.of(new Channel("quiet", null), new Channel("main", m -> got.add("main " + m.body)),
                new Channel("main", m -> got.add("second"))));
        // Only the first "main" channel that has a sink receives the message. "quiet" and the
        // unknown name deliver nothing, so the result is just "main hi".
        new DispatchTask(5, channels, message, "main").run();
        new DispatchTask(5, channels, message, "quiet").run();
        new DispatchTask(5, channels, message, "none").run();
        assertEquals(List.of("main hi"), got);
    }

    @Test
    public void kind6CancelsTheUnfinishedWorkUnderTheName() {
        WorkDatabase database = new WorkDatabase();
        // Each row is id, work name, state. Under "sync", ids 1 (enqueued) and 3 (running) become
        // CANCELLED; 2 keeps SUCCEEDED because it is finished, and 4 is untouched because its name
        // differs.
        String[][] rows = {{"1", "sync", "ENQUEUED"}, {"2", "sync", "SUCCEEDED"}, {"3", "sync", "RUNNING"}, {"4", "other", "ENQUEUED"}};
        for (String[] row : rows) {
            database.names.put(row[0], row[1]);
            database.states.put(row[0], row[2]);
        }
        new DispatchTask(6, database, "sync", new WorkManagerHandle(database)).run();
        assertEquals(Map.of("1", "CANCELLED", "2", "SUCCEEDED", "3", "CANCELLED", "4", "ENQUEUED"), database.states);
    }

    @Test
    public void kind7AndKind8DeliverTheResponseCanceledOrFailure() {
        HttpCallback callback = new HttpCallback() {
            public void onResponse(HttpCall call, HttpResponse response) {
                got.add(response.code);
            }

            public void onFailure(HttpCall call, Throwable error) {
                got.add(error.getMessage());
            }
        };
        HttpCall call = new HttpCall();
        // Kind 7 passes the response code 200. The numberless failure form passes "reset". After
        // cancel(), the same kind-7 dispatch reports a "Canceled" failure instead of the response.
        new DispatchTask(7, new CallDispatch(call), callback, new HttpResponse(200, "ok")).run();
        new DispatchTask(new CallDispatch(call), callback, new IOException("reset")).run();
        call.cancel();
        new DispatchTask(7, new CallDispatch(call), callback, new HttpResponse(200, "ok")).run();
        assertEquals(List.of(200, "reset", "Canceled"), got);
    }

    @Test
    public void kind9StoresTheDecoratedEventThroughItsBackendAndTellsTheCallback() {
        EventScheduler scheduler = new EventScheduler();
        // Backends are looked up by the target's name; "cct" appends "+cct" to the payload, and
        // "bad" throws.
        scheduler.backendRegistry.put("cct", (DecoratingBackend) event -> new TransportEvent(event.name, event.payload + "+cct"));
        scheduler.backendRegistry.put("bad", (DecoratingBackend) event -> {
            throw new IllegalStateException("no payload");
        });
        TransportTarget target = new TransportTarget("cct");
        ScheduleCallback callback = error -> got.add(error == null ? "scheduled" : error.getMessage());
        // Only a successful schedule stores the decorated event under its target and reports a
        // null error ("scheduled"). An unregistered backend and a throwing backend each pass their
        // message to the callback and store nothing, so the store keeps one entry.
        new DispatchTask(scheduler, target, callback, new TransportEvent("open", "p")).run();
        new DispatchTask(scheduler, new TransportTarget("none"), callback, new TransportEvent("lost", "p")).run();
        new DispatchTask(scheduler, new TransportTarget("bad"), callback, new TransportEvent("lost", "p")).run();
        assertEquals("p+cct", scheduler.eventStore.get(target).get(0).payload);
        assertEquals(1, scheduler.eventStore.size());
        assertEquals(List.of("scheduled", "Transport backend 'none' is not registered", "no payload"), got);
    }

    @Test
    public void kind10EndsTheTransitionAndCompletesTheOperation() {
        FrameLayout parent = new FrameLayout(app);
        View child = new View(app);
        parent.addView(child);
        // Because the child is removed while a transition is in progress, it keeps its parent.
        // Only ending the transition clears the parent, which the null-parent assertion checks.
        parent.startViewTransition(child);
        parent.removeView(child);
        TransitionController controller = new TransitionController();
        ViewTransitionOperation operation = new ViewTransitionOperation(new TransitionOwner(controller));
        // The operation is registered as running, so the empty list afterwards shows that kind 10
        // completed it.
        controller.running.add(operation);
        new DispatchTask(10, parent, child, operation).run();
        assertNull(child.getParent());
        assertTrue(controller.running.isEmpty());
    }

    @Test
    public void kind11ToKind15RunByTheHostsStateAndCompleteOrFailTheHandle() throws Exception {
        RequestHost host = new RequestHost(request -> got.add(request.body));
        AlternateRequestHost failing = new AlternateRequestHost(request -> {
            throw new IllegalStateException("busy");
        });
        // Kind 11 runs the second runnable because host is inactive, and kind 15 runs the first
        // because failing is active. got therefore gets "inactive" and then "active".
        new DispatchTask(11, host, (Runnable) () -> got.add("active"), (Runnable) () -> got.add("inactive")).run();
        failing.active = true;
        new DispatchTask(15, failing, (Runnable) () -> got.add("active"), (Runnable) () -> got.add("inactive")).run();
        CompletionHandle done = new CompletionHandle();
        CompletionHandle failed = new CompletionHandle();
        // The request form hands the body to the host's sink and completes the handle with null. A
        // sink that throws fails the handle with its exception instead ("busy").
        new DispatchTask(host, new Request("req"), done).run();
        new DispatchTask(failing, new Request("req"), failed).run();
        assertEquals(List.of("inactive", "active", "req"), got);
        assertNull(outcome(done.source.getTask()));
        assertEquals("busy", ((Exception) outcome(failed.source.getTask())).getMessage());
    }

    @Test
    public void kind13AnswersTheCalendarPluginsCall() {
        Recorder result = new Recorder();
        DeviceCalendarPlusAndroidPlugin plugin = new DeviceCalendarPlusAndroidPlugin(app);
        // Before the calendar permissions are granted, hasPermissions answers false; after
        // READ_CALENDAR and WRITE_CALENDAR are granted, it answers true. An unknown method is
        // answered with notImplemented.
        new DispatchTask(13, new PluginMethodCall("hasPermissions", null), plugin, result).run();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        new DispatchTask(13, new PluginMethodCall("hasPermissions", null), plugin, result).run();
        new DispatchTask(13, new PluginMethodCall("deleteEvent", null), plugin, result).run();
        assertEquals(List.of("success false", "success true", "notImplemented"), result.got);
    }

    @Test
    public void kind16LoadsTheEmojiFontOrFailsWithoutAProvider() throws Exception {
        LoadCallback callback = new LoadCallback() {
            public void onLoaded(Object metadata) {
                got.add(((byte[]) metadata).length);
            }

            public void onFailed(Throwable error) {
                got.add(error.getMessage());
            }
        };
        // No provider answers the font action yet, so kind 16 reports the not-available message
        // and shuts down the executor it was given.
        ThreadPoolExecutor first = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        new DispatchTask(16, new EmojiLoaderTask(app), callback, first).run();
        assertEquals(List.of("EmojiCompat font provider not available on this device."), got);
        assertTrue(first.isShutdown());

        // Registers a system-flagged provider for the emoji font action and a 5-byte stream at its
        // font URI. The load then hands onLoaded 5 bytes of metadata, and the executor is shut
        // down again, which awaitTermination confirms.
        ResolveInfo info = new ResolveInfo();
        info.providerInfo = new ProviderInfo();
        info.providerInfo.authority = "fonts.system";
        info.providerInfo.applicationInfo = new ApplicationInfo();
        info.providerInfo.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), info);
        shadowOf(app.getContentResolver()).registerInputStream(Uri.parse("content://fonts.system/emojicompat-emoji-font"), new ByteArrayInputStream(new byte[5]));
        ThreadPoolExecutor second = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        new DispatchTask(16, new EmojiLoaderTask(app), callback, second).run();
        assertTrue(second.awaitTermination(5, TimeUnit.SECONDS));
        assertEquals(5, got.get(1));
    }

    @Test
    public void kind17HandlesTheMessageAndAlwaysReleasesTheSource() throws Exception {
        // Records each title and throws when the message carries a "bad" key.
        FirebaseMessagingService service = new FirebaseMessagingService() {
            public void onMessageReceived(Bundle message) {
                got.add(message.getString("title"));
                if (message.containsKey("bad")) throw new IllegalStateException("bad");
            }
        };
        TaskCompletionSource<Object> source = new TaskCompletionSource<>();
        new DispatchTask(17, service, new Intent().putExtra("title", "hello"), source).run();
        TaskCompletionSource<Object> thrown = new TaskCompletionSource<>();
        // The handler's exception escapes run(), yet both sources end successful, so the source is
        // released on the failing path as well.
        try {
            new DispatchTask(17, service, new Intent().putExtra("title", "oops").putExtra("bad", 1), thrown).run();
        } catch (IllegalStateException expected) {
            got.add(expected.getMessage());
        }
        assertEquals(List.of("hello", "oops", "bad"), got);
        assertTrue(source.getTask().isSuccessful() && thrown.getTask().isSuccessful());
    }

    /**
     * Pairs keyValues into an argument map (key, value, key, value…) and sends a kind-18 channel
     * call. The state holder is shared across calls, so each call builds on what earlier ones
     * left.
     */
    private void call(StateHolder state, Recorder result, String method, Object... keyValues) {
        Map<String, Object> arguments = new java.util.HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) arguments.put((String) keyValues[i], keyValues[i + 1]);
        new DispatchTask(18, new ChannelCall(method, arguments), state, result).run();
    }

    @Test
    public void kind18ExportsVideoPlaysPcmAndReportsErrors() throws Exception {
        for (String mime : new String[]{"video/avc", "audio/mp4a-latm"}) {
            // Registers pass-through encoders for AVC video and AAC audio, so that codec creation
            // succeeds under Robolectric.
            ShadowMediaCodec.addEncoder(mime, new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        }
        File movie = new File(app.getCacheDir(), "out.mp4");
        // The first slot is a main-looper handler that replies are posted to. The third slot holds
        // the AudioTrack while it plays, and the second is null once a session ends in error.
        StateHolder state = new StateHolder(new Handler(Looper.getMainLooper()), null, null);
        Recorder result = new Recorder();
        call(state, result, "start", "path", movie.getPath(), "width", 16, "height", 16, "fps", 10, "bitrate", 100_000);
        // 384 bytes is one 16x16 I420 frame: 256 luma bytes plus two 8x8 chroma planes of 64 bytes
        // each.
        for (int i = 0; i < 3; i++) call(state, result, "frame", "i420", new byte[384]);
        call(state, result, "audio", "pcm", new byte[10_000], "sampleRate", 8000);
        call(state, result, "finish");
        assertTrue(movie.length() > 0);

        File dropped = new File(app.getCacheDir(), "dropped.mp4");
        call(state, result, "start", "path", dropped.getPath(), "width", 16, "height", 16, "fps", 10, "bitrate", 100_000);
        // cancel() drops the session and deletes its partial output file.
        call(state, result, "cancel");
        assertFalse(dropped.exists());

        call(state, result, "play", "pcm", new byte[800], "sampleRate", 8000);
        AudioTrack track = (AudioTrack) state.third;
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.getPlayState());
        // stop() releases the track, which leaves it STATE_UNINITIALIZED, and clears the slot.
        call(state, result, "stop");
        assertNull(state.third);
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());

        call(state, result, "rewind");
        call(state, result, "start", "path", dropped.getPath(), "width", 16, "height", 16, "fps", 10, "bitrate", 100_000);
        call(state, result, "frame");
        // Every reply so far is posted to the main looper, so nothing has arrived until it is
        // idled.
        assertTrue(result.got.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // Replies follow call order: start 0, three frames 1 to 3, audio 4, finish 5, start 6,
        // cancel 7, play 8, stop 9, rewind 10, start 11, frame 12. So index 9 is stop, and 10 to
        // 12 are rewind (unknown), start, and the frame with no i420 argument.
        assertEquals("success null", result.got.get(9));
        assertEquals(List.of("notImplemented", "success null", "error: NullPointerException"), result.got.subList(10, 13));
        // The failed frame ends the session, clears its slot, and removes the output file.
        assertNull(state.second);
        assertFalse(dropped.exists());
    }

    // Kind 19 takes its source second, the others third.
    private Object offMain(int kind, Object first, Object other) throws Exception {
        // Runs the task on a fresh single-thread executor and blocks on get(), so the source is
        // settled before outcome reads it.
        TaskCompletionSource<Object> source = new TaskCompletionSource<>();
        DispatchTask task = kind == 19 ? new DispatchTask(kind, first, source, other) : new DispatchTask(kind, first, other, source);
        Executors.newSingleThreadExecutor().submit(task).get();
        return outcome(source.getTask());
    }

    @Test
    public void kind19DeletesTheTokenOnBothRpcPathsThenClearsTheStoredOne() throws Exception {
        // Creates the default app, whose sender id 111 is the one kind 19 deletes.
        AppInstance firebase = AppInstance.initialize("[DEFAULT]", Map.of("appId", "1:111:android:a", "gcmSenderId", "111"));
        MessagingServer server = new MessagingServer();
        InstallationsClient installation = new InstallationsClient("fid");
        MessagingRpc rpc = new MessagingRpc(new MetadataProvider(app), installation, new RpcClient(firebase, new MessengerRpc(server), installation));
        FirebaseMessaging messaging = new FirebaseMessaging(rpc, app, firebase);
        android.content.SharedPreferences store = app.getSharedPreferences("com.google.android.gms.appid", 0);
        // Both senders get a token on the server, keyed by installation id, and a locally stored
        // copy.
        for (String sender : new String[]{"111", "222"}) {
            server.tokens.put(sender, new java.util.HashMap<>(Map.of("fid", "token-" + sender)));
            store.edit().putString(TokenStore.key("", sender), "token-" + sender).commit();
        }
        PendingDeletion deletion = new PendingDeletion("d1");
        // The first deletion removes sender 111's token on the server and in the store, leaves 222
        // untouched, and records "d1". Repeating it finds no token and fails with NOT_REGISTERED.
        assertNull(offMain(19, messaging, deletion));
        assertEquals(Map.of("111", Map.of(), "222", Map.of("fid", "token-222")), server.tokens);
        assertEquals(Map.of(TokenStore.key("", "222"), "token-222"), store.getAll());
        assertEquals(List.of("d1"), messaging.completedDeletions);
        assertTrue(offMain(19, messaging, deletion).toString().contains("NOT_REGISTERED"));

        // Installing a package with this name moves kind 19 onto its other RPC path; the next
        // calls check that path the same way.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.versionCode = 261200000;
        shadowOf(app.getPackageManager()).installPackage(gms);
        server.tokens.get("111").put("fid", "token-new");
        assertNull(offMain(19, messaging, deletion));
        assertTrue(server.tokens.get("111").isEmpty());
        assertTrue(offMain(19, messaging, deletion).toString().contains("NOT_REGISTERED"));
    }

    @Test
    public void kind24SetsTheAnalyticsUserIdOrFailsUninitialized() throws Exception {
        AnalyticsPluginImpl plugin = new AnalyticsPluginImpl();
        // With no analytics set, kind 24 fails with the lateinit message; once a backend is
        // attached, it stores the user id.
        assertEquals("lateinit property analytics has not been initialized", ((Exception) offMain(24, plugin, "u1")).getMessage());
        plugin.analytics = new FirebaseAnalytics(new AnalyticsBackend());
        assertNull(offMain(24, plugin, "u1"));
        assertEquals("u1", plugin.analytics.backend.userId);
    }

    @Test
    public void kind25ListsTheAppsAfterTheFirstCallReinitializesPlugins() throws Exception {
        // The plugin goes into the static registry, so every kind-25 call adds its constants and
        // may call its reinitialize hook.
        FlutterFirebasePluginRegistry.registerPlugin("firebase_x", new FlutterFirebasePlugin() {
            public Task<Map<String, Object>> getPluginConstantsForFirebaseApp(AppInstance firebase) {
                return Tasks.forResult(Map.of("for", firebase.name));
            }

            public Task<Void> didReinitializeFirebaseCore() {
                got.add("reinitialized");
                return Tasks.forResult(null);
            }
        });
        // Clearing the shared instance map under its lock removes apps made by earlier tests, such
        // as [DEFAULT], so only "first" and "second" are listed, in that order.
        synchronized (AppInstance.LOCK) {
            AppInstance.INSTANCES.clear();
        }
        AppInstance.initialize("first", Map.of("projectId", "p1"));
        AppInstance.initialize("second", Map.of("projectId", "p2"));
        CorePluginState state = new CorePluginState();
        // The first call lists each app with its name, options and plugin constants keyed by
        // plugin name, and marks the state initialized without reinitializing. Only the second
        // call calls didReinitializeFirebaseCore. A null context fails with the not-attached
        // message.
        List<Map<String, Object>> apps = (List<Map<String, Object>>) offMain(25, app, state);
        assertEquals(Map.of("name", "first", "options", Map.of("projectId", "p1"), "pluginConstants", Map.of("firebase_x", Map.of("for", "first"))), apps.get(0));
        assertEquals("second", apps.get(1).get("name"));
        assertTrue(state.initialized && got.isEmpty());
        offMain(25, app, state);
        assertEquals(List.of("reinitialized"), got);
        assertEquals("FlutterFirebaseCorePlugin is not attached to an engine", ((Exception) offMain(25, null, state)).getMessage());
    }
}
