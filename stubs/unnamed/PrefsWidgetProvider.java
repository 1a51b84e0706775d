/*
 * Stand-in for the home-widget Flutter plugin's widget provider base class (not served by any
 * registry). The launcher's update goes to updateWidgets with the plugin's shared preferences,
 * "HomeWidgetPreferences", which the Flutter side writes.
 */
package unnamed;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.SharedPreferences;

public abstract class PrefsWidgetProvider extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] ids) {
        updateWidgets(context, manager, ids, context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE));
    }

    public abstract void updateWidgets(Context context, AppWidgetManager manager, int[] ids, SharedPreferences widgetData);
}
