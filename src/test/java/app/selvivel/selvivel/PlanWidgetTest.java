/*
 * Robolectric tests drive PlanWidget end to end. They write strings into the preferences file,
 * place widgets through the shadow AppWidgetManager, deliver broadcasts and idle the main looper,
 * then inspect the inflated views and the activities that taps start. The date and month helpers
 * are built from the current clock, so the expectations follow whatever day the tests run.
 */
package app.selvivel.selvivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.WidgetSupport;

@RunWith(RobolectricTestRunner.class)
public class PlanWidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
    /**
     * The same preferences file the widget renders from; values written here show up on the next
     * update.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("HomeWidgetPreferences", 0);

    private static String day(int fromToday) {
        Calendar cal = Calendar.getInstance();
        // day(-1) is yesterday's yyyyMMdd key and day(1) tomorrow's.
        cal.add(Calendar.DATE, fromToday);
        return WidgetSupport.dateKey(cal);
    }

    private static String weekStart() {
        Calendar cal = Calendar.getInstance();
        // DAY_OF_WEEK is 1 on Sunday, so on a Wednesday (4) this moves back 3 days, to the Sunday
        // that keys the current week.
        cal.add(Calendar.DATE, 1 - cal.get(Calendar.DAY_OF_WEEK));
        return WidgetSupport.dateKey(cal);
    }

    private static String month(int fromThis) {
        Calendar cal = Calendar.getInstance();
        // Moving to day 1 first avoids month-end rollover; a month in another year is prefixed
        // with its year and "년 ".
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.MONTH, fromThis);
        return (cal.get(Calendar.YEAR) != Calendar.getInstance().get(Calendar.YEAR) ? cal.get(Calendar.YEAR) + "년 " : "") + (cal.get(Calendar.MONTH) + 1) + "월";
    }

    private void put(String... keyValues) {
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < keyValues.length; i += 2) editor.putString(keyValues[i], keyValues[i + 1]);
        // commit writes synchronously, so the very next render sees the values.
        editor.commit();
    }

    private int place() {
        // Placing a widget triggers the provider's first render, so its views can be read at once.
        return shadowOf(manager).createWidget(PlanWidget.class, R.layout.widget_plan);
    }

    private void send(Intent intent) {
        // setClass targets the provider explicitly; idling runs the queued broadcast before any
        // assertion.
        app.sendBroadcast(intent.setClass(app, PlanWidget.class));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View find(int widget, int viewId) {
        return shadowOf(manager).getViewFor(widget).findViewById(viewId);
    }

    private String text(int widget, int viewId) {
        return ((TextView) find(widget, viewId)).getText().toString();
    }

    private boolean shown(int widget, int viewId) {
        return find(widget, viewId).getVisibility() == View.VISIBLE;
    }

    private List<View> all(View view, int viewId, List<View> out) {
        if (view.getId() == viewId) out.add(view);
        if (view instanceof ViewGroup) {
            // Depth-first, in child order, so texts() lists views in on-screen order, which the
            // list comparisons rely on.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all(((ViewGroup) view).getChildAt(i), viewId, out);
        }
        return out;
    }

    private List<String> texts(int widget, int viewId) {
        List<String> out = new ArrayList<>();
        for (View view : all(shadowOf(manager).getViewFor(widget), viewId, new ArrayList<>())) out.add(((TextView) view).getText().toString());
        return out;
    }

    private String tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // Gives "shortClassName route" for an activity start, or null for broadcast taps such as
        // toggles and arrows, whose redraw has still run after the idle.
        return opened == null ? null : opened.getComponent().getShortClassName() + " " + opened.getStringExtra("route");
    }

    @Test
    public void calendarModeDrawsStripMonthLanesLegendChipAndMemo() {
        // Five events on today with n = 5: two bars are drawn and the other three collapse into
        // "+3".
        String events = "[[\"치과\",\"10:00\",\"g\"],[\"회의\",\"\",\"p\"],[\"c\",\"\",\"g\"],[\"d\",\"\",\"g\"],[\"e\",\"\",\"g\"]]";
        // The weather entry is one minute old, so it is within three hours, and 3.6 rounds to
        // "4°". The long account name is expected to be cut with "…" in the legend.
        put("sched_json", "{\"days\":{\"" + day(0) + "\":{\"n\":5,\"e\":" + events + "}},\"acc\":[[\"개인 캘린더 아주 긴 이름\",-16744448]],\"up\":[\"0\",\"UTC\"]}",
                "wx_here", "[[" + (System.currentTimeMillis() - 60000) + ",3.6,\"rain\"]]",
                "steps_on", "1", "steps_day", day(0), "steps", "12345", "big_fx", "100엔 905원",
                "trip_title", "도쿄", "dday", "D-3", "memo_line", "여권");
        int id = place();
        assertEquals("4°", text(id, R.id.w_big_wx_temp));
        assertEquals("비", text(id, R.id.w_big_wx_sub));
        assertEquals("12,345", text(id, R.id.w_big_st_num));
        assertTrue(shown(id, R.id.w_big_fx));
        assertTrue(shown(id, R.id.w_cal) && !shown(id, R.id.w_list));
        assertEquals(month(0), text(id, R.id.w_hd_title));
        assertEquals("일", text(id, R.id.w_wd0));
        int cells = texts(id, R.id.w_cell_day).size();
        // Only whole weeks, four to six rows of seven cells.
        assertTrue(cells >= 28 && cells <= 42 && cells % 7 == 0);
        assertEquals(List.of("치과", "회의", "+3"), texts(id, R.id.w_seg));
        String legend = text(id, R.id.w_cal_legend);
        assertTrue(legend, legend.startsWith("■ 개인 캘린더 아주 긴…  ■ 여행 기간") && legend.contains("공휴일") && legend.endsWith("1/1 00:00 업데이트"));
        assertEquals("도쿄 D-3", text(id, R.id.w_hd_chip));
        assertEquals("📝 여권", text(id, R.id.w_memo));

        // Broken JSON and emptied values must hide the big block, chip and memo and remove every
        // bar. The grid keeps its size, and the legend falls back to the phone calendar.
        put("sched_json", "{not json", "wx_here", "", "steps_on", "", "big_fx", "", "trip_title", "", "memo_line", "");
        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        assertFalse(shown(id, R.id.w_big) || shown(id, R.id.w_hd_chip) || shown(id, R.id.w_memo));
        assertEquals(cells, texts(id, R.id.w_cell_day).size());
        assertTrue(texts(id, R.id.w_seg).isEmpty());
        assertTrue(text(id, R.id.w_cal_legend).startsWith("■ 폰 캘린더"));
    }

    @Test
    public void precomputedWeekLanesReplaceDayEventsAndBarsStopAtSaturday() {
        // Lanes precomputed for this week's Sunday replace the day's own events, so "own" is not
        // drawn. [4,5,…] starts on Thursday and spans five days, and [5,1,"overlap"] shares its
        // lane.
        put("sched_json", "{\"days\":{\"" + day(0) + "\":{\"n\":1,\"e\":[[\"own\",\"\",\"g\"]]}},\"weeks\":{\"" + weekStart()
                + "\":{\"l\":[[[4,5,\"trip\",\"p\",-65536],[5,1,\"overlap\"]],[[0,1,\"one\",\"t\"]]]}}}");
        int id = place();
        assertEquals(List.of("trip", "one"), texts(id, R.id.w_seg));
        View bar = all(shadowOf(manager).getViewFor(id), R.id.w_seg, new ArrayList<>()).get(0);
        // The bar is cut at Saturday: columns 4, 5 and 6 give weight 3, not 5.
        assertEquals(3f, ((LinearLayout.LayoutParams) bar.getLayoutParams()).weight, 0f);
    }

    @Test
    public void stepsAndKilometresCountOnlyForToday() {
        // Steps dated yesterday are ignored, so today's kilometres are shown. Once those are also
        // dated yesterday, nothing is current and the big block hides.
        put("steps_on", "1", "steps_day", day(-1), "steps", "500", "km_day", day(0), "km_today", "3.2km");
        int id = place();
        assertEquals("3.2km", text(id, R.id.w_big_st_num));
        put("km_day", day(-1));
        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        assertFalse(shown(id, R.id.w_big));
    }

    @Test
    public void listModeShowsTripDaysFromTodayWithinTheHeight() {
        // Yesterday's day and the "bad" date are dropped, leaving today and the next two days.
        // Today has two events plus x = 3 hidden ones, and the empty days show a placeholder. The
        // trip id "t 1" must reach the route percent-encoded.
        put("plan_view", "list", "trip_days_json", "{\"id\":\"t 1\",\"title\":\"도쿄\",\"days\":[{\"d\":\"" + day(-1) + "\",\"e\":[[\"old\"]]},{\"d\":\""
                + day(0) + "\",\"e\":[[\"a\",\"9:00\"],[\"b\"]],\"x\":3},{\"d\":\"bad\"},{\"d\":\"" + day(1) + "\"},{\"d\":\"" + day(2) + "\"}]}");
        int id = place();
        assertTrue(shown(id, R.id.w_list) && !shown(id, R.id.w_cal) && !shown(id, R.id.w_hd_prev));
        assertEquals("도쿄", text(id, R.id.w_hd_title));
        assertEquals(3, texts(id, R.id.w_td_date).size());
        assertEquals(List.of("a", "b", "+3개 더", "일정이 아직 없어요", "일정이 아직 없어요"), texts(id, R.id.w_ev_title));
        // Today is the trip's second listed day, since yesterday's entry is day one.
        assertTrue(texts(id, R.id.w_td_sub).get(0).endsWith(" · 2일차"));
        assertEquals(".MainActivity trip?id=t%201&day=" + day(0), tap(find(id, R.id.w_td)));

        Bundle small = new Bundle();
        // A 200 height leaves room for one day; b joins the overflow, giving 1 + 3 = "+4개 더".
        small.putInt("appWidgetMinHeight", 200);
        manager.updateAppWidgetOptions(id, small);
        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED).putExtra("appWidgetId", id).putExtra("appWidgetOptions", small));
        assertEquals(1, texts(id, R.id.w_td_date).size());
        assertEquals(List.of("a", "+4개 더"), texts(id, R.id.w_ev_title));

        // Without trip data, the list shows the generic title and its tap starts a new trip.
        put("trip_days_json", "");
        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        assertEquals("여행 일정", text(id, R.id.w_hd_title));
        assertEquals(".MainActivity newtrip", tap(find(id, R.id.w_tn)));
    }

    @Test
    public void toggleAndMonthTapsAreKeptPerWidget() {
        int first = place();
        int second = place();
        // Toggling is stored as plan_view_<id>, so only the tapped widget switches and the second
        // stays on the calendar.
        tap(find(first, R.id.w_tg_trip));
        assertEquals("list", prefs.getString("plan_view_" + first, null));
        assertTrue(shown(first, R.id.w_list) && shown(second, R.id.w_cal));
        tap(find(first, R.id.w_tg_cal));
        assertTrue(shown(first, R.id.w_cal));

        // Each next tap adds one month for this widget only, and prev on the other widget does not
        // affect it.
        tap(find(first, R.id.w_hd_next));
        assertEquals(month(1), text(first, R.id.w_hd_title));
        tap(find(first, R.id.w_hd_next));
        assertEquals(month(2), text(first, R.id.w_hd_title));
        tap(find(second, R.id.w_hd_prev));
        assertEquals(month(-1), text(second, R.id.w_hd_title));
        // Tapping the title returns to the current month and clears the stored month instead of
        // saving it.
        tap(find(first, R.id.w_hd_title));
        assertEquals(month(0), text(first, R.id.w_hd_title));
        assertEquals(null, prefs.getString("cal_ym_" + first, null));

        tap(find(second, R.id.w_tg_trip));
        // Deleting a widget removes its own keys and leaves the other widget's.
        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra("appWidgetId", second));
        assertFalse(prefs.contains("cal_ym_" + second) || prefs.contains("plan_view_" + second));
        assertTrue(prefs.contains("plan_view_" + first));
    }

    @Test
    public void shownMonthStaysWithinAHundredYears() {
        Calendar cal = Calendar.getInstance();
        // cal_ym_1 assumes the first placed widget gets id 1. Exactly 100 years ahead is still
        // shown, but the next arrow turns INVISIBLE, keeping its space.
        put("cal_ym_1", String.format("%04d%02d", cal.get(Calendar.YEAR) + 100, cal.get(Calendar.MONTH) + 1));
        int id = place();
        assertEquals(View.INVISIBLE, find(id, R.id.w_hd_next).getVisibility());
        assertTrue(shown(id, R.id.w_hd_prev));
        assertTrue(text(id, R.id.w_cal_legend).startsWith("1년보다 먼 달"));
        // 101 years ahead is out of range, so the widget falls back to the current month.
        put("cal_ym_1", String.format("%04d%02d", cal.get(Calendar.YEAR) + 101, 1));
        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        assertEquals(month(0), text(id, R.id.w_hd_title));
    }

    @Test
    public void routeTapsOpenMainActivity() {
        // big_fx and trip_title are set so that the exchange and trip controls are present to tap.
        put("big_fx", "1", "trip_title", "t");
        int id = place();
        assertEquals(".MainActivity fx", tap(find(id, R.id.w_big_fx)));
        assertEquals(".MainActivity qr", tap(find(id, R.id.w_qr)));
        assertEquals(".MainActivity verify", tap(find(id, R.id.w_verify)));
        assertEquals(".MainActivity jp", tap(find(id, R.id.w_jp)));
        assertEquals(".MainActivity plan", tap(find(id, R.id.w_hd_left)));
        // The whole-widget tap adds the day to the plan route, so only the prefix is checked.
        assertTrue(tap(find(id, R.id.w_tap)).startsWith(".MainActivity plan?day="));
    }

    @Test
    public void enabledWidgetGetsAPeriodicRefreshOfEveryPlacedWidget() {
        int first = place();
        // ENABLED schedules the refresh alarm; the second widget is placed afterwards.
        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        int second = place();
        // The memo is written after both widgets were drawn, so it can appear only through the
        // alarm's refresh.
        put("memo_line", "new");
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        assertEquals(AlarmManager.INTERVAL_HALF_HOUR, shadowOf(alarms).peekNextScheduledAlarm().interval);
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        // The alarm reaches both widgets, including the one placed after scheduling, since ids are
        // read when it fires.
        assertEquals("📝 new", text(first, R.id.w_memo));
        assertEquals("📝 new", text(second, R.id.w_memo));
    }
}
