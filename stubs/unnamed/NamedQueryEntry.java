/* Stand-in for a Firestore named query, as a bundle carries it and the local store saves it. */
package unnamed;

public final class NamedQueryEntry implements BundleElement {
    public final String name;
    public final BundledQuery bundledQuery;

    public NamedQueryEntry(String name, BundledQuery bundledQuery) {
        this.name = name;
        this.bundledQuery = bundledQuery;
    }
}
