/* Stand-in for the emoji support library's config. */
package unnamed;

public final class EmojiConfig {
    public final Object metadataLoader;

    public EmojiConfig(Object metadataLoader) {
        this.metadataLoader = metadataLoader;
    }
}
