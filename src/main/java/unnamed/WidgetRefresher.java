/*
 * schedule() arms a single alarm, and onReceive runs at each firing to fan an update out to
 * PlanWidget. Widget ids are looked up when the alarm fires, not when it is scheduled, so widgets
 * placed later are refreshed too.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.selvivel.selvivel.PlanWidget;

// The plan widget's periodic refresh: an inexact repeating alarm that, each time it fires, sends
// APPWIDGET_UPDATE to PlanWidget for every widget placed at that moment.
public final class WidgetRefresher extends BroadcastReceiver {

    public static void schedule(Context context) {
        Intent intent = new Intent(context, WidgetRefresher.class);
        // The same intent and request code 0 give back the same PendingIntent, so calling schedule
        // again replaces the existing alarm rather than adding a second one.
        PendingIntent alarm = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        long interval = AlarmManager.INTERVAL_HALF_HOUR;
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake a sleeping device; the first firing comes about one interval after
        // scheduling, not at once.
        alarms.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + interval, interval, alarm);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An empty id array still goes out; the update broadcast simply names no widgets.
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, PlanWidget.class));
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setClass(context, PlanWidget.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
    }
}
