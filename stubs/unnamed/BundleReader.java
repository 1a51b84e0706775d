/*
 * Stand-in for Firestore's bundle reader. A bundle is a run of elements, each a decimal byte
 * length followed by that many bytes of JSON: {"metadata": {id, createTime, totalDocuments,
 * totalBytes}}, {"namedQuery": {name, bundledQuery: {parent, collectionGroup, filters, orderBy,
 * limit, startAt, endAt, limitType}}}, {"documentMetadata": {name, exists}} or
 * {"document": {name, fields}}.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BundleReader {
    public final InputStream input;
    public BundleMetadata metadata;
    public long bytesRead;

    public BundleReader(InputStream input) {
        this.input = input;
    }

    // The next element, or null at the end of the bundle.
    public BundleElement nextElement() throws IOException, JSONException {
        StringBuilder length = new StringBuilder();
        int next;
        while ((next = input.read()) != '{') {
            if (next == -1) {
                if (length.toString().trim().isEmpty()) return null;
                fail("Reached the end of bundle when a length string is expected.");
            }
            length.append((char) next);
        }
        byte[] json = new byte[Integer.parseInt(length.toString().trim())];
        json[0] = '{';
        if (input.readNBytes(json, 1, json.length - 1) < json.length - 1) {
            fail("Reached the end of bundle when more is expected.");
        }
        bytesRead += length.length() + json.length;
        JSONObject element = new JSONObject(new String(json, StandardCharsets.UTF_8));
        if (element.has("metadata")) {
            JSONObject meta = element.getJSONObject("metadata");
            return new BundleMetadata(meta.getString("id"), meta.getLong("createTime"), meta.getInt("totalDocuments"), meta.getLong("totalBytes"));
        }
        if (element.has("namedQuery")) {
            JSONObject query = element.getJSONObject("namedQuery");
            JSONObject bundled = query.getJSONObject("bundledQuery");
            // Filters, orderBy and bounds are read straight from bundledQuery here, whereas
            // Firestore's reader takes them from the bundled query's structuredQuery.
            QueryTarget target = new QueryTarget(bundled.getString("parent"), bundled.optString("collectionGroup", null), list(bundled.optJSONArray("filters")),
                    list(bundled.optJSONArray("orderBy")), bundled.optLong("limit", -1), list(bundled.optJSONArray("startAt")), list(bundled.optJSONArray("endAt")));
            return new NamedQueryEntry(query.getString("name"), new BundledQuery(target, bundled.optString("limitType", "FIRST")));
        }
        if (element.has("documentMetadata")) {
            JSONObject meta = element.getJSONObject("documentMetadata");
            return new BundleDocument(meta.getString("name"), null, meta.optBoolean("exists", true));
        }
        if (element.has("document")) {
            JSONObject document = element.getJSONObject("document");
            // Fields stay raw JSON maps here, unlike Firestore's reader, which decodes each
            // field's typed value.
            return new BundleDocument(document.getString("name"), (Map<String, Object>) plain(document.getJSONObject("fields")), true);
        }
        fail("Cannot decode unknown bundle element: " + element);
        return null;
    }

    private static List<Object> list(JSONArray array) {
        return (List<Object>) plain(array);
    }

    // JSON as plain maps, lists and values.
    public static Object plain(Object json) {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(((JSONObject) json).opt(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) list.add(plain(((JSONArray) json).opt(i)));
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

    public void fail(String message) {
        throw new IllegalArgumentException(message);
    }
}
