/* Stand-in for the device_calendar_plus Flutter plugin's Android side. */
package to.bullet.device_calendar_plus_android;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import unnamed.PluginMethodCall;
import unnamed.PluginMethodResult;

public class DeviceCalendarPlusAndroidPlugin {
    private final Context context;

    public DeviceCalendarPlusAndroidPlugin(Context context) {
        this.context = context;
    }

    public static void handleMethodCall(PluginMethodCall call, DeviceCalendarPlusAndroidPlugin plugin, PluginMethodResult result) {
        // This stub answers only hasPermissions, while the real plugin also serves calendar and
        // event calls.
        if ("hasPermissions".equals(call.method)) {
            result.success(plugin.granted(Manifest.permission.READ_CALENDAR) && plugin.granted(Manifest.permission.WRITE_CALENDAR));
        } else {
            result.notImplemented();
        }
    }

    private boolean granted(String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
