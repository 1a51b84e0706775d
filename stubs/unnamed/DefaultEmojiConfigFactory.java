/* Stand-in for the emoji support library's default config: the system's emoji font provider. */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

public final class DefaultEmojiConfigFactory {
    public static EmojiConfig create(Context context) {
        for (ResolveInfo info : context.getPackageManager().queryIntentContentProviders(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)) {
            if (info.providerInfo != null && (info.providerInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                // Unlike the library, reads none of the provider's signing certificates here.
                return new EmojiConfig(new FontMetadataLoader(context, info.providerInfo.authority));
            }
        }
        return null;
    }
}
