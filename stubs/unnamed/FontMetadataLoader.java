/* Stand-in for the emoji support library's font loader: reads the font from its provider on the executor. */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;
import java.util.concurrent.Executor;

public final class FontMetadataLoader implements MetadataLoader {
    public final Object lock = new Object();
    public Executor executor;
    private final Context context;
    private final String authority;

    public FontMetadataLoader(Context context, String authority) {
        this.context = context;
        this.authority = authority;
    }

    @Override
    public void load(LoaderCallbackWrapper callback) {
        Executor target;
        synchronized (lock) {
            target = executor;
        }
        // Unlike the library, which makes a background executor when none is set, a null executor
        // throws here.
        target.execute(() -> {
            try (InputStream font = context.getContentResolver().openInputStream(Uri.parse("content://" + authority + "/emojicompat-emoji-font"))) {
                callback.onLoaded(font.readAllBytes());
            } catch (Throwable error) {
                callback.onFailed(error);
            }
        });
    }
}
