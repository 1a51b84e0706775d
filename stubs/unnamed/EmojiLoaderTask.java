/* Stand-in for the emoji support library's loader task. */
package unnamed;

import android.content.Context;

public final class EmojiLoaderTask {
    public final Context context;

    public EmojiLoaderTask(Context context) {
        this.context = context;
    }
}
