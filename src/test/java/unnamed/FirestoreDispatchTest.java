/*
 * Tests DispatchTask kinds that work on an in-memory Firestore model: FirestoreClientCore with a
 * local store, a server map, a sync engine and a remote store. The tests cover bundle loading (23)
 * and named-query lookup (22), batched writes through the numberless form, collection streaming
 * (20), and the plugin's document calls (26 to 29), which reply through a Recorder. Helper methods
 * build length-prefixed bundles and run tasks either directly or on another thread.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static unnamed.Recorder.outcome;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirestoreDispatchTest {
    /**
     * A new client for each test, so stores and snapshots never carry over between tests.
     */
    private final FirestoreClientCore client = new FirestoreClientCore(new FirestoreBackend());

    /**
     * Each element is preceded by its UTF-8 byte length written in decimal, so the element "{}"
     * becomes "2{}".
     */
    private static BundleReader bundle(String... elements) {
        StringBuilder out = new StringBuilder();
        for (String element : elements) out.append(element.getBytes(StandardCharsets.UTF_8).length).append(element);
        return new BundleReader(new ByteArrayInputStream(out.toString().getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Runs kind 23 synchronously and returns the task, whose updates list and source the caller
     * inspects.
     */
    private LoadBundleTask load(BundleReader reader) {
        LoadBundleTask task = new LoadBundleTask();
        new DispatchTask(23, client, reader, task).run();
        return task;
    }

    /**
     * Kind 22 completes the source with the bundled query saved under that name, or with null when
     * no such name is known.
     */
    private Object namedQuery(String name) throws Exception {
        TaskCompletionSource<Object> source = new TaskCompletionSource<>();
        new DispatchTask(22, client, name, source).run();
        return outcome(source.getTask());
    }

    @Test
    public void kind23LoadsABundleOnceWithProgressAndKind22FindsItsQuery() throws Exception {
        String[] after = {"{\"namedQuery\":{\"name\":\"recent\",\"bundledQuery\":{\"parent\":\"rooms\",\"orderBy\":[[\"t\",\"desc\"]],\"limit\":5,\"limitType\":\"LAST\"}}}",
                "{\"documentMetadata\":{\"name\":\"rooms/a\",\"exists\":true}}", "{\"document\":{\"name\":\"rooms/a\",\"fields\":{\"n\":1}}}",
                "{\"documentMetadata\":{\"name\":\"rooms/b\",\"exists\":false}}"};
        int size = 0;
        // totalBytes covers every element after the metadata together with its prefix digits: a
        // 90-character element adds 92. Character counts equal byte counts here because the text
        // is ASCII.
        for (String element : after) size += element.length() + String.valueOf(element.length()).length();
        List<String> elements = new ArrayList<>(List.of("{\"metadata\":{\"id\":\"b1\",\"createTime\":100,\"totalDocuments\":2,\"totalBytes\":" + size + "}}"));
        elements.addAll(List.of(after));
        // rooms/b already exists locally, and the bundle marks it as non-existent, so loading must
        // remove it.
        client.localStore.documents.put("rooms/b", new HashMap<>(Map.of("old", true)));

        LoadBundleTask task = load(bundle(elements.toArray(new String[0])));
        assertEquals(BundleTaskState.SUCCESS, ((BundleProgress) outcome(task.source.getTask())).state);
        List<Integer> loaded = new ArrayList<>();
        for (BundleProgress progress : task.updates) loaded.add(progress.documentsLoaded);
        // Progress starts at 0, rises to 1 after rooms/a's document and to 2 after rooms/b's
        // metadata (a missing document still counts), and the final success update repeats 2.
        assertEquals(List.of(0, 1, 2, 2), loaded);
        assertEquals(size, task.updates.get(2).bytesLoaded);
        assertEquals(Map.of("rooms/a", Map.of("n", 1)), client.localStore.documents);
        // The first emitted snapshot still names rooms/b, which reports its removal.
        assertTrue(client.snapshots.get(0).containsKey("rooms/b"));

        QueryDescriptor query = (QueryDescriptor) namedQuery("recent");
        assertEquals("rooms", query.path);
        assertEquals(5, query.limit);
        assertEquals("LAST", query.limitType);
        assertNull(namedQuery("unknown"));

        client.localStore.documents.clear();
        // Bundle id b1 is already loaded, so the second load gives only one update and writes no
        // documents.
        LoadBundleTask again = load(bundle(elements.toArray(new String[0])));
        assertEquals(1, again.updates.size());
        assertTrue(client.localStore.documents.isEmpty());

        // Elements without a leading metadata element are rejected with INVALID_ARGUMENT.
        Object broken = outcome(load(bundle(after)).source.getTask());
        assertEquals(FirestoreErrorCode.INVALID_ARGUMENT, ((FirestoreException) broken).code);
    }

    @Test
    public void kind21WritesLocallyEmitsAndCompletesOnTheServersAcknowledgement() throws Exception {
        // A set of rooms/a, a nested update of m.x on it, and an update of rooms/b, which does not
        // exist.
        List<Mutation> writes = List.of(new Mutation("rooms/a", Map.of("n", 1), null), new Mutation("rooms/a", null, Map.of(FieldPathKey.fromDotted("m.x"), 2)),
                new Mutation("rooms/b", null, Map.of(FieldPathKey.fromDotted("n"), 3)));
        TaskCompletionSource<Object> source = new TaskCompletionSource<>();
        // The batch is applied locally and emitted before the server answers. The server rejects
        // the whole batch with NOT_FOUND because of rooms/b and stores nothing, while the local
        // store keeps only rooms/a.
        new DispatchTask(client, writes, source).run();
        Map<String, Object> expected = Map.of("n", 1, "m", Map.of("x", 2));
        assertEquals(Map.of("rooms/a", expected), client.localStore.documents);
        assertEquals(expected, client.snapshots.get(0).get("rooms/a"));
        assertEquals(FirestoreErrorCode.NOT_FOUND, ((FirestoreException) outcome(source.getTask())).code);
        assertTrue(client.server.documents.isEmpty());

        TaskCompletionSource<Object> accepted = new TaskCompletionSource<>();
        new DispatchTask(client, writes.subList(0, 2), accepted).run();
        assertNull(outcome(accepted.getTask()));
        assertEquals(expected, client.server.documents.get("rooms/a"));

        // Without a sync engine callback, the write throws, and nothing reaches the local store.
        client.syncEngine.callback = null;
        assertThrows(IllegalStateException.class, () -> new DispatchTask(client, List.of(new Mutation("rooms/c", Map.of(), null)), new TaskCompletionSource<>()).run());
        assertFalse(client.localStore.documents.containsKey("rooms/c"));
    }

    @Test
    public void kind20StreamsTheCollectionsDocumentsOrFailsOffline() throws Exception {
        // Only direct children of "rooms" should stream: other/c is in another collection, and
        // rooms/a/msgs/1 is in a subcollection.
        for (String path : new String[]{"rooms/a", "rooms/b", "other/c", "rooms/a/msgs/1"}) client.server.documents.put(path, Map.of("at", path));
        StateHolder holder = new StateHolder(new TaskCompletionSource<>(), null, null);
        new DispatchTask(20, client, new PipelineRequest("rooms"), holder).run();
        List<String> paths = new ArrayList<>();
        for (PipelineResponse response : (List<PipelineResponse>) outcome(((TaskCompletionSource<?>) holder.first).getTask())) paths.add(response.path);
        assertEquals(List.of("rooms/a", "rooms/b"), paths);
        RpcMethodDescriptor method = FirestoreServiceStubs.executePipelineMethod;
        assertEquals("google.firestore.v1.Firestore/ExecutePipeline", method.fullName);

        // With the network disabled, the stream fails with UNAVAILABLE instead of reading the
        // server.
        client.remoteStore.networkEnabled = false;
        StateHolder offline = new StateHolder(new TaskCompletionSource<>(), null, null);
        new DispatchTask(20, client, new PipelineRequest("rooms"), offline).run();
        assertEquals(FirestoreErrorCode.UNAVAILABLE, ((FirestoreException) outcome(((TaskCompletionSource<?>) offline.first).getTask())).code);
        client.remoteStore.networkEnabled = true;
        new DispatchTask(20, client, new PipelineRequest("other"), new StateHolder(new TaskCompletionSource<>(), null, null)).run();
        // The same descriptor object is still there after further calls, so it is built once and
        // reused.
        assertSame(method, FirestoreServiceStubs.executePipelineMethod);
    }

    /**
     * Runs the task on another thread and waits for it, then returns everything the Recorder
     * received.
     */
    private List<Object> reply(int kind, Object first, Object second) throws Exception {
        Recorder reply = new Recorder();
        Executors.newSingleThreadExecutor().submit(new DispatchTask(kind, first, second, reply)).get();
        return reply.got;
    }

    private static DocumentRequest request(String path, String source, Map<Object, Object> data) {
        return new DocumentRequest(path, source, "estimate", data);
    }

    @Test
    public void kind26ToKind28AndDeleteServeThePluginsDocumentCalls() throws Exception {
        FirestoreApp app = new FirestoreApp("plugin");
        FirestoreClientCore instance = FirestoreInstances.instanceFor(app);
        instance.server.documents.put("rooms/a", new HashMap<>(Map.of("title", "x", "meta", new HashMap<>(Map.of("n", 1, "k", 0)))));

        Map<Object, Object> changes = new HashMap<>();
        changes.put("meta.n", 2);
        // Update keys may be dotted strings or FieldPathKey objects; "meta.n" changes only n
        // inside meta and keeps k.
        changes.put(new FieldPathKey(List.of("title")), "y");
        assertEquals(List.of("success"), reply(28, app, request("rooms/a", null, changes)));
        Map<String, Object> updated = Map.of("title", "y", "meta", Map.of("n", 2, "k", 0));
        // Kind 27 returns path, data and metadata. A "server" read reports isFromCache false, and
        // a "cache" read reports true.
        assertEquals(List.of(Map.of("path", "rooms/a", "data", updated, "metadata", Map.of("hasPendingWrites", false, "isFromCache", false))),
                reply(27, request("rooms/a", "server", null), app));
        assertEquals(Map.of("hasPendingWrites", false, "isFromCache", true), ((Map<?, ?>) reply(27, request("rooms/a", "cache", null), app).get(0)).get("metadata"));

        // Failures are replied as "code: message", for example not-found for an update of a
        // missing document.
        assertEquals(List.of("not-found: No document to update: rooms/none"), reply(28, app, request("rooms/none", null, Map.of("n", 1))));
        assertEquals(List.of("unknown: null"), reply(28, app, request("rooms/a", null, Map.of())));
        assertEquals(List.of("unknown: Invalid key type in update data. Supported types are String and FieldPath."), reply(28, app, request("rooms/a", null, Map.of(7, 1))));
        // A cache read of a document that was never fetched fails as unavailable.
        assertEquals(List.of("unavailable: Failed to get document from cache."), reply(27, request("rooms/other", "cache", null), app));

        // Kind 29 deletes the document, and a later server read returns null data.
        assertEquals(List.of("success"), reply(29, app, request("rooms/a", null, null)));
        assertNull(((Map<?, ?>) reply(27, request("rooms/a", "server", null), app).get(0)).get("data"));

        // Kind 26 parses an index configuration and stores its entries; malformed JSON is answered
        // with invalid-argument.
        assertEquals(List.of("success"), reply(26, app, "{\"indexes\":[{\"collectionGroup\":\"rooms\"}]}"));
        assertEquals(List.of(Map.of("collectionGroup", "rooms")), instance.indexes);
        assertEquals(List.of("invalid-argument: Failed to parse index configuration"), reply(26, app, "{indexes"));
    }
}
