/* Stand-in for Firebase Messaging's metadata: the installed GMS version and an app's sender id. */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

public final class MetadataProvider {
    private final Context context;

    public MetadataProvider(Context context) {
        this.context = context;
    }

    public int getGmsVersion() {
        try {
            return context.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;
        } catch (PackageManager.NameNotFoundException notInstalled) {
            return 0;
        }
    }

    // The gcmSenderId option, else the project number inside the app id ("1:NUMBER:android:...").
    public static String senderIdFor(AppInstance app) {
        String sender = app.options.get("gcmSenderId");
        return sender != null ? sender : app.options.get("appId").split(":")[1];
    }
}
