/* Stand-in for the emoji support library's metadata loader. */
package unnamed;

public interface MetadataLoader {
    void load(LoaderCallbackWrapper callback);
}
