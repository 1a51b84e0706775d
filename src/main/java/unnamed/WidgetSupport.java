/*
 * Static helpers that the plan widget's rendering calls. They read preference strings, turn
 * yyyyMMdd keys and stored JSON into display text, pick weather labels and icons, paint colour
 * groups onto RemoteViews and build the PendingIntents behind taps. Bad stored JSON comes back as
 * null or an empty string instead of an exception, so one broken value blanks only its own part of
 * the widget.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import app.selvivel.selvivel.MainActivity;
import app.selvivel.selvivel.PlanWidget;
import app.selvivel.selvivel.R;

// What the plan widget shares: preference reads, dates, weather, colours and tap intents.
public final class WidgetSupport {
    /**
     * UPDATE_CURRENT refreshes the extras of a matching PendingIntent; IMMUTABLE stops the
     * receiver from changing the intent.
     */
    private static final int PENDING_FLAGS = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
    /**
     * 3 × 60 × 60 × 1000 = 10,800,000 ms, the oldest weather reading that is still shown.
     */
    private static final long THREE_HOURS = 3 * 60 * 60 * 1000L;

    private WidgetSupport() {
    }

    public static String getString(SharedPreferences prefs, String key, String fallback) {
        String value = prefs.getString(key, fallback);
        return value == null ? fallback : value;
    }

    // "theme" is "dark" or "light"; anything else follows the system's night mode.
    public static boolean isDark(Context context, SharedPreferences prefs) {
        String theme = getString(prefs, "theme", "");
        // Only the exact lowercase words fix the theme; "Dark" or an empty value falls through to
        // the system setting.
        if (theme.equals("dark") || theme.equals("light")) {
            return theme.equals("dark");
        }
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }

    public static String dateKey(Calendar day) {
        // MONTH is zero-based, hence the +1. Zero padding and Locale.US give eight ASCII digits,
        // so keys compare as strings in date order.
        return String.format(Locale.US, "%04d%02d%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
    }

    public static String todayKey() {
        return dateKey(Calendar.getInstance());
    }

    // A yyyyMMdd key read out as "12월 17일 목요일"; any other text is returned as it is.
    public static String spokenDate(String key) {
        // Each part is parsed only after the one before it, so a key of another length or with a
        // non-numeric part returns unchanged.
        Integer year = key.length() == 8 ? NumberParsing.toIntOrNull(10, key.substring(0, 4)) : null;
        Integer month = year == null ? null : NumberParsing.toIntOrNull(10, key.substring(4, 6));
        Integer day = month == null ? null : NumberParsing.toIntOrNull(10, key.substring(6, 8));
        if (day == null) {
            return key;
        }
        Calendar cal = Calendar.getInstance();
        // clear() drops the current time, so only year, month and day are set. Calendar is
        // lenient, so an out-of-range day rolls over for the weekday while the printed numbers
        // stay as parsed.
        cal.clear();
        cal.set(year, month - 1, day);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so minus one indexes the seven
        // names, which start at Sunday.
        return month + "월 " + day + "일 " + "일월화수목금토".charAt(cal.get(Calendar.DAY_OF_WEEK) - 1) + "요일";
    }

    // text is a JSON array of [epoch millis, temperature, icon key] entries. Gives (temperature,
    // icon key) of the last entry not after now and at most three hours old, else null.
    public static ValuePair currentWeather(long now, String text) {
        ValuePair found = null;
        try {
            JSONArray hours = new JSONArray(text);
            for (int i = 0; i < hours.length(); i++) {
                JSONArray entry = hours.optJSONArray(i);
                // Entries that are not arrays are skipped; a missing time reads as 0, and a
                // missing temperature as NaN, which rounds to 0.
                if (entry == null) continue;
                long at = entry.optLong(0);
                // Later matches overwrite earlier ones, so the last match in array order wins. A
                // reading from the future, or one more than three hours old, never matches.
                if (at <= now && now - at <= THREE_HOURS) {
                    // Math.round takes 3.6 to 4 and -2.5 to -2 before the cast.
                    found = new ValuePair((int) Math.round(entry.optDouble(1)), entry.optString(2));
                }
            }
        } catch (Exception ignored) {
            return null;
        }
        return found;
    }

    public static String weatherLabel(String key) {
        // An unknown key gives an empty label, which setTextOrHide hides; a null key throws.
        switch (key) {
            case "clear": return "맑음";
            case "cloud": return "흐림";
            case "rain": return "비";
            case "snow": return "눈";
            case "fog": return "안개";
            case "storm": return "뇌우";
            default: return "";
        }
    }

    public static void setWeatherIcon(RemoteViews views, int viewId, String key, WidgetColors colors) {
        int icon;
        switch (key) {
            case "clear": icon = R.drawable.widget_wx_clear; break;
            case "rain": icon = R.drawable.widget_wx_rain; break;
            case "snow": icon = R.drawable.widget_wx_snow; break;
            case "fog": icon = R.drawable.widget_wx_fog; break;
            case "storm": icon = R.drawable.widget_wx_storm; break;
            default: icon = R.drawable.widget_wx_cloud; break;
        }
        views.setImageViewResource(viewId, icon);
    }

    // When the schedule was last updated, from sched_json's "up" = [epoch millis, time zone id].
    public static String updatedNote(SharedPreferences prefs) {
        try {
            // A missing or malformed sched_json throws inside the try and gives an empty note, as
            // does an "up" with fewer than two entries.
            JSONArray up = new JSONObject(getString(prefs, "sched_json", "")).optJSONArray("up");
            if (up == null || up.length() < 2) return "";
            SimpleDateFormat format = new SimpleDateFormat("M/d HH:mm", Locale.KOREA);
            // The time prints in the zone stored with it, not the device's zone; an unknown zone
            // id falls back to GMT.
            format.setTimeZone(TimeZone.getTimeZone(up.optString(1)));
            // optString reads the millis whether they are stored as a JSON string or a number;
            // text that is not a long throws and is caught.
            return format.format(new Date(Long.parseLong(up.optString(0)))) + " 업데이트";
        } catch (Exception ignored) {
            return "";
        }
    }

    public static boolean hasTrip(SharedPreferences prefs) {
        return getString(prefs, "trip_title", "").length() > 0;
    }

    public static void setTextOrHide(RemoteViews views, int viewId, String text) {
        views.setTextViewText(viewId, text);
        // GONE rather than INVISIBLE, so an empty line takes no space.
        views.setViewVisibility(viewId, text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    // The colour groups: root and card backgrounds, the QR button, text, sub-text and accent text
    // colours, and icon tints. A null group is skipped; defaults is the caller's mask of them.
    public static void applyColors(RemoteViews views, WidgetColors c, int[] rootIds, int[] cardIds, int[] qrIds, int[] textIds,
                                   int[] subTextIds, int[] accentIds, int[] iconIds, int defaults) {
        background(views, rootIds, c.rootBackground);
        background(views, cardIds, c.cardBackground);
        background(views, qrIds, c.qrBackground);
        textColor(views, textIds, c.textColor);
        textColor(views, subTextIds, c.subTextColor);
        textColor(views, accentIds, c.accentColor);
        if (iconIds != null) {
            // Icons are tinted with the main text colour through ImageView.setColorFilter, called
            // by name.
            for (int id : iconIds) views.setInt(id, "setColorFilter", c.textColor);
        }
    }

    private static void background(RemoteViews views, int[] ids, int drawable) {
        if (ids != null) {
            // RemoteViews calls the named View method with the drawable id when the host applies
            // the views.
            for (int id : ids) views.setInt(id, "setBackgroundResource", drawable);
        }
    }

    private static void textColor(RemoteViews views, int[] ids, int color) {
        if (ids != null) {
            for (int id : ids) views.setTextColor(id, color);
        }
    }

    // One event line of a trip day; muted lines (notes and "+N more") use the sub-text colour.
    public static RemoteViews eventRow(Context context, WidgetColors c, String title, String sub, boolean muted) {
        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_trip_event);
        row.setTextViewText(R.id.w_ev_title, title);
        row.setTextColor(R.id.w_ev_title, muted ? c.subTextColor : c.textColor);
        setTextOrHide(row, R.id.w_ev_sub, sub);
        row.setTextColor(R.id.w_ev_sub, c.subTextColor);
        return row;
    }

    // A tap opens MainActivity at the route; the route is also the intent's data, so every route
    // keeps its own PendingIntent.
    public static void setClickRoute(RemoteViews views, Context context, int viewId, String route) {
        Intent intent = new Intent(context, MainActivity.class)
                .setAction(Intent.ACTION_VIEW)
                .setData(Uri.fromParts("selvivel", route, null))
                .putExtra("route", route);
        views.setOnClickPendingIntent(viewId, PendingIntent.getActivity(context, 0, intent, PENDING_FLAGS));
    }

    public static PendingIntent planViewIntent(int widgetId, Context context, String mode) {
        return widgetBroadcast(context, "app.selvivel.selvivel.widget.PLAN_VIEW", widgetId, "plan_view", mode);
    }

    public static PendingIntent monthIntent(int widgetId, Context context, String yearMonth) {
        return widgetBroadcast(context, "app.selvivel.selvivel.widget.CAL_MONTH", widgetId, "cal_ym", yearMonth);
    }

    private static PendingIntent widgetBroadcast(Context context, String action, int widgetId, String key, String value) {
        Intent intent = new Intent(context, PlanWidget.class)
                .setAction(action)
                .setData(Uri.fromParts("widget", widgetId + "/" + key + "/" + value, null))
                .putExtra("appWidgetId", widgetId)
                .putExtra(key, value);
        return PendingIntent.getBroadcast(context, 0, intent, PENDING_FLAGS);
    }
}
