/* Stand-in for a Firestore bundle's document or document metadata element (data null until the document comes). */
package unnamed;

import java.util.Map;

public final class BundleDocument implements BundleElement {
    public final String name;
    public final Map<String, Object> data;
    public final boolean exists;

    public BundleDocument(String name, Map<String, Object> data, boolean exists) {
        this.name = name;
        this.data = data;
        this.exists = exists;
    }
}
