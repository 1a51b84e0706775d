/*
 * Renders the home-screen plan widget from values held in shared preferences. updateWidgets parses
 * the schedule JSON once, then builds a fresh RemoteViews tree for each widget id. Each tree has a
 * top strip for weather, activity and exchange rate, a calendar/list toggle, and either a month
 * grid with event lanes or a day-by-day trip list sized to the widget's height. Each widget keeps
 * its own state, the view mode and the shown month, under preference keys ending in its id.
 * onReceive writes that state when a toggle or arrow is tapped and then re-renders only that
 * widget, and onDeleted removes it again. Height changes also trigger a re-render, because the
 * list view depends on the widget's minimum height.
 */
package app.selvivel.selvivel;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BuildableList;
import unnamed.CollectionUtils;
import unnamed.DayEvent;
import unnamed.KotlinIntrinsics;
import unnamed.LaneSegment;
import unnamed.ListUtils;
import unnamed.NoItems;
import unnamed.NumberParsing;
import unnamed.NumberText;
import unnamed.PrefsWidgetProvider;
import unnamed.Ranges;
import unnamed.TextConcat;
import unnamed.TextOps;
import unnamed.TripRef;
import unnamed.ValuePair;
import unnamed.WidgetColors;
import unnamed.WidgetRefresher;
import unnamed.WidgetSupport;

/**
 * All drawing happens in updateWidgets. The lifecycle and broadcast handlers below only save
 * per-widget state, then call updateWidgets with a single id and the "HomeWidgetPreferences"
 * store.
 */
public final class PlanWidget extends PrefsWidgetProvider {

    /**
     * Builds and pushes a complete view tree for every id in ids. The schedule JSON is parsed
     * once, before the loop, so every widget in one call sees the same data. Everything else is
     * read from widgetData inside the loop, including the per-widget mode and month. The order
     * matters: colours are applied first, then the top strip, then the toggle, then the calendar
     * or list body, then the memo and shortcut buttons, and finally updateAppWidget.
     */
    @Override
    public final void updateWidgets(Context context, AppWidgetManager manager, int[] ids, SharedPreferences widgetData) {
        // An empty string means no schedule has been stored yet; it is treated the same as
        // malformed JSON.
        String schedJson = WidgetSupport.getString(widgetData, "sched_json", "");

        JSONObject schedule;
        // Any parse failure leaves schedule null. Every later section checks for null, so the
        // widget still draws an empty calendar instead of failing.
        try {
            if (schedJson.length() != 0) {
                schedule = new JSONObject(schedJson);
            } else {
                schedule = null;
            }
        } catch (Exception ignored) {
            schedule = null;
        }

        // Maps a date key to an object holding "n", the event count, and "e", an array of event
        // arrays. Both the grid cells and the lane fallback look dates up here.
        JSONObject days = schedule != null ? schedule.optJSONObject("days") : null;

        BuildableList accBuilder = ListUtils.newBuilder();
        if (schedule != null) {
            // Each "acc" entry must be an array of at least two elements; shorter entries and
            // entries that are not arrays are skipped. The second element defaults to 0. The
            // calendar legend later reads the first element as a display name and the second as a
            // colour int.
            JSONArray account = schedule.optJSONArray("acc");
            if (account != null) {
                int accLen = account.length();
                for (int i = 0; i < accLen; i++) {
                    JSONArray accountEntry = account.optJSONArray(i);
                    if (accountEntry != null && accountEntry.length() >= 2) {
                        String accountId = accountEntry.optString(0);
                        Integer accountTotal = accountEntry.optInt(1, 0);
                        accBuilder.add(new ValuePair(accountId, accountTotal));
                    }
                }
            }
        }
        BuildableList accounts = ListUtils.build(accBuilder);

        BuildableList tripsBuilder = ListUtils.newBuilder();
        if (schedule != null) {
            // Trip entries need at least two elements. A missing third element gives an empty
            // string, because optString falls back to empty.
            JSONArray trips = schedule.optJSONArray("trips");
            if (trips != null) {
                int tripLen = trips.length();
                for (int j = 0; j < tripLen; j++) {
                    JSONArray tripEntry = trips.optJSONArray(j);
                    if (tripEntry != null && tripEntry.length() >= 2) {
                        String tripId = tripEntry.optString(0);
                        String tripTitle = tripEntry.optString(1);
                        String tripSlug = tripEntry.optString(2);
                        tripsBuilder.add(new TripRef(tripId, tripTitle, tripSlug));
                    }
                }
            }
        }
        BuildableList trips = ListUtils.build(tripsBuilder);

        // When "weeks" is present, the calendar draws its precomputed lanes. When it is absent,
        // lanes are built from each day's own events further down.
        JSONObject weeksJson = schedule != null ? schedule.optJSONObject("weeks") : null;

        for (int appWidgetId : ids) {
            String pkg = context.getPackageName();
            // A new RemoteViews is built for every widget, so no actions carry over from one id to
            // the next.
            RemoteViews views = new RemoteViews(pkg, R.layout.widget_plan);
            boolean dark = WidgetSupport.isDark(context, widgetData);
            WidgetColors c = new WidgetColors(dark);
            int[] rootIds = {R.id.w_root};
            int[] cardIds = {R.id.w_verify, R.id.w_jp};
            int[] qrIds = {R.id.w_qr};
            int[] inkIds = {R.id.w_ink_1, R.id.w_ink_2};
            int[] iconIds = {R.id.w_ic_1, R.id.w_ic_2};
            // Root, card, QR, ink and icon views get the theme colours up front. Later sections
            // then override only what depends on data.
            WidgetSupport.applyColors(views, c, rootIds, cardIds, qrIds, inkIds, null, null, iconIds, 96);

            // The root and the body both open the "plan" route, so a tap anywhere not claimed by a
            // more specific view opens the plan screen.
            WidgetSupport.setClickRoute(views, context, R.id.w_root, "plan");
            WidgetSupport.setClickRoute(views, context, R.id.w_body, "plan");

            // The key for today. The step and distance values below count only when their stored
            // day equals it, so figures from an earlier day are never shown.
            String currentDayKey = WidgetSupport.todayKey();

            RemoteViews views2 = views;
            WidgetColors c2 = c;
            SharedPreferences sharedPrefs = widgetData;
            ValuePair weather = WidgetSupport.currentWeather(System.currentTimeMillis(), WidgetSupport.getString(sharedPrefs, "wx_here", ""));

            // Steps are shown only when "steps_on" is exactly "1", "steps_day" equals today's key,
            // and "steps" parses as a long. Otherwise the value is null, including when "steps" is
            // not numeric.
            Long steps = KotlinIntrinsics.areEqual(WidgetSupport.getString(sharedPrefs, "steps_on", ""), "1") && KotlinIntrinsics.areEqual(WidgetSupport.getString(sharedPrefs, "steps_day", ""), currentDayKey) ? NumberParsing.toLongOrNull(WidgetSupport.getString(sharedPrefs, "steps", "")) : null;
            // Stays empty unless "km_day" matches today. An empty value counts as absent in
            // hasActivity.
            String kmToday = KotlinIntrinsics.areEqual(WidgetSupport.getString(sharedPrefs, "km_day", ""), currentDayKey) ? WidgetSupport.getString(sharedPrefs, "km_today", "") : "";
            boolean hasActivity = (steps != null) || kmToday.length() > 0;
            String fxText = WidgetSupport.getString(sharedPrefs, "big_fx", "");

            // When there is no weather, no activity and no exchange-rate text, the whole big strip
            // is removed. Otherwise each of its three cards is shown or hidden on its own.
            boolean hideStrip = weather == null && !hasActivity && fxText.length() == 0;

            views2.setViewVisibility(R.id.w_big, hideStrip ? View.GONE : View.VISIBLE);
            views2.setViewVisibility(R.id.w_big_wx, weather == null ? View.GONE : View.VISIBLE);
            views2.setViewVisibility(R.id.w_big_st, hasActivity ? View.VISIBLE : View.GONE);
            views2.setViewVisibility(R.id.w_big_fx, fxText.length() == 0 ? View.GONE : View.VISIBLE);

            WidgetSupport.applyColors(views2, c2, null, new int[]{R.id.w_big_wx, R.id.w_big_st, R.id.w_big_fx}, null, new int[]{R.id.w_big_wx_temp, R.id.w_big_st_num, R.id.w_big_fx_text}, new int[]{R.id.w_big_wx_sub, R.id.w_big_st_sub}, null, null, 202);

            // weather.first is the temperature and weather.second is the icon key. The icon key
            // drives both the drawn icon and the fallback label.
            if (weather != null) {
                Object temperature = weather.first;
                String iconRes = (String) weather.second;
                WidgetSupport.setWeatherIcon(views2, R.id.w_big_wx_ic, iconRes, c2);
                views2.setTextViewText(R.id.w_big_wx_temp, temperature + "°");

                String region = WidgetSupport.getString(sharedPrefs, "wx_here_place", "");
                // The subtitle shows the stored place name. Only when no place is stored does it
                // fall back to the weather label.
                String desc = region.length() == 0 ? WidgetSupport.weatherLabel(iconRes) : region;

                views2.setTextViewText(R.id.w_big_wx_sub, desc);

                // spoken description skips empty parts
                Iterable descParts = ListUtils.listOf(new String[]{"지금 날씨", region, WidgetSupport.weatherLabel(iconRes), temperature + "도"});
                // Empty parts, such as a missing region, are dropped before joining with spaces.
                // This keeps doubled spaces out of the spoken text.
                ArrayList nonEmptyParts = new ArrayList<>();
                for (Object part : descParts) {
                    if (((String) part).length() > 0) {
                        nonEmptyParts.add(part);
                    }
                }
                views2.setContentDescription(R.id.w_big_wx, CollectionUtils.join(nonEmptyParts, " ", null, null, null, 62));
            }

            // The activity card shows steps when they are available and the stored distance
            // otherwise. hasActivity guarantees that at least one of the two exists here.
            if (hasActivity) {
                int accentColor = c2.accentColor;
                views2.setInt(R.id.w_big_st_ic, "setColorFilter", accentColor);

                if (steps != null) {
                    // The Korean locale with "%,d" groups thousands, so 12345 steps is shown as
                    // "12,345".
                    views2.setTextViewText(R.id.w_big_st_num, String.format(Locale.KOREA, "%,d", steps));
                    views2.setTextViewText(R.id.w_big_st_sub, "걸음");
                } else {
                    views2.setTextViewText(R.id.w_big_st_num, kmToday);
                    views2.setTextViewText(R.id.w_big_st_sub, "깃로그");
                }
            }

            RemoteViews views3 = views2;
            // Only when exchange-rate text exists does its card get text, a spoken hint and a tap
            // route to "fx". Otherwise the card stays hidden, as set above.
            if (fxText.length() > 0) {
                views3.setTextViewText(R.id.w_big_fx_text, fxText);
                views3.setContentDescription(R.id.w_big_fx, "환율 " + fxText + ", 누르면 환율 계산기");
                WidgetSupport.setClickRoute(views3, context, R.id.w_big_fx, "fx");
            }

            // The per-widget mode key is read first. If it is missing, the shared "plan_view"
            // value is used, and then "cal". Any value other than "list" renders the calendar.
            String viewType = WidgetSupport.getString(sharedPrefs, NumberText.prefixed(appWidgetId, "plan_view_"), WidgetSupport.getString(sharedPrefs, "plan_view", "cal"));

            WidgetColors c3 = c2;
            boolean isList = KotlinIntrinsics.areEqual(viewType, "list");
            boolean darkTheme = c3.dark;
            // The selected toggle segment gets the "on" drawable and this text colour. The other
            // segment gets no background (resource 0) and the sub-text colour. The two assignments
            // below swap on isList.
            int segmentOnTextColor = darkTheme ? 0xFF0F2233 : Color.WHITE;
            int segmentOnBackground = darkTheme ? R.drawable.widget_seg_on_dark : R.drawable.widget_seg_on;
            int bgRes = c3.cardBackground;

            views3.setInt(R.id.w_tg, "setBackgroundResource", bgRes);
            views3.setInt(R.id.w_tg_cal, "setBackgroundResource", isList ? 0 : segmentOnBackground);
            views3.setInt(R.id.w_tg_trip, "setBackgroundResource", isList ? segmentOnBackground : 0);

            int subTextColor = c3.subTextColor;
            views3.setTextColor(R.id.w_tg_cal, isList ? subTextColor : segmentOnTextColor);
            views3.setTextColor(R.id.w_tg_trip, isList ? segmentOnTextColor : subTextColor);

            RemoteViews views4 = views3;
            // The spoken labels add "고름" only to the selected segment, so screen readers announce
            // which mode is active.
            views4.setContentDescription(R.id.w_tg_cal, isList ? "달력으로 보기" : "달력으로 보기, 고름");
            views4.setContentDescription(R.id.w_tg_trip, isList ? "여행 일정으로 보기, 고름" : "여행 일정으로 보기");

            // Each segment sends a PLAN_VIEW broadcast for this widget. onReceive stores the mode
            // and redraws.
            views4.setOnClickPendingIntent(R.id.w_tg_cal, WidgetSupport.planViewIntent(appWidgetId, context, "cal"));
            views4.setOnClickPendingIntent(R.id.w_tg_trip, WidgetSupport.planViewIntent(appWidgetId, context, "list"));

            // Only one of the calendar and list containers is visible at a time.
            views4.setViewVisibility(R.id.w_cal, isList ? View.GONE : View.VISIBLE);
            views4.setViewVisibility(R.id.w_list, isList ? View.VISIBLE : View.GONE);

            // The list has no months to step through, so the arrows are removed. The calendar
            // branch sets the arrows' visibility itself.
            if (isList) {
                views4.setViewVisibility(R.id.w_hd_prev, View.GONE);
                views4.setViewVisibility(R.id.w_hd_next, View.GONE);
            }

            int accentColor = c3.accentColor;
            int textColor = c3.textColor;
            int chipTextColor = c3.chipTextColor;

            RemoteViews views5 = views4;

            if (!isList) {
                // Clears the list container, so trip rows left from an earlier render in list mode
                // do not stay behind the grid.
                views5.removeAllViews(R.id.w_rows);

                String pkg2 = context.getPackageName();

                Calendar today = Calendar.getInstance();
                String todayKey = WidgetSupport.dateKey(today);

                // month shown is kept per widget as yyyyMM, stored as an offset from the current month
                String yearMonthStr = WidgetSupport.getString(sharedPrefs, "cal_ym_" + appWidgetId, "");
                int monthOffset = 0;
                if (yearMonthStr.length() == 6) {
                    Integer year = NumberParsing.toIntOrNull(10, yearMonthStr.substring(0, 4));
                    if (year != null) {
                        Integer month = NumberParsing.toIntOrNull(10, yearMonthStr.substring(4, 6));
                        if (month != null) {
                            int calcOffset = month - 1 - today.get(Calendar.MONTH) + (year - today.get(Calendar.YEAR)) * 12;
                            // Offsets outside −1200 to 1200 fall back to 0, which is the current
                            // month. Together with the arrow visibility below, this keeps
                            // navigation within a hundred years either way.
                            monthOffset = (-1200 > calcOffset || calcOffset >= 1201) ? 0 : calcOffset;
                        }
                    }
                }

                Calendar displayDate = (Calendar) today.clone();
                // The day is set to the first before the months are added. Otherwise adding months
                // to a late day such as the 31st could roll into the following month.
                displayDate.set(Calendar.DAY_OF_MONTH, 1);
                displayDate.add(Calendar.MONTH, monthOffset);

                int displayMonth = displayDate.get(Calendar.MONTH);
                // The year appears in the title only when the shown month lies in a different year
                // from today.
                String yearStr = displayDate.get(Calendar.YEAR) != today.get(Calendar.YEAR) ? displayDate.get(Calendar.YEAR) + "년 " : "";
                views5.setTextViewText(R.id.w_hd_title, yearStr + (displayMonth + 1) + "월");

                // At the ±1200 bounds the arrow becomes INVISIBLE. It keeps its space, so the
                // title does not shift.
                views5.setViewVisibility(R.id.w_hd_prev, monthOffset > -1200 ? View.VISIBLE : View.INVISIBLE);
                views5.setViewVisibility(R.id.w_hd_next, monthOffset < 1200 ? View.VISIBLE : View.INVISIBLE);

                Calendar prevMonth = (Calendar) displayDate.clone();
                prevMonth.add(Calendar.MONTH, -1);

                Calendar nextMonth = (Calendar) displayDate.clone();
                nextMonth.add(Calendar.MONTH, 1);

                // MONTH is zero-based, hence the +1. "%04d%02d" then gives the six-character form
                // that onReceive accepts and the parsing above expects; month index 0 becomes "01".
                views5.setOnClickPendingIntent(R.id.w_hd_prev, WidgetSupport.monthIntent(appWidgetId, context, String.format("%04d%02d", prevMonth.get(Calendar.YEAR), prevMonth.get(Calendar.MONTH) + 1)));

                views5.setOnClickPendingIntent(R.id.w_hd_next, WidgetSupport.monthIntent(appWidgetId, context, String.format("%04d%02d", nextMonth.get(Calendar.YEAR), nextMonth.get(Calendar.MONTH) + 1)));

                // Away from the current month, tapping the title sends an empty month. onReceive
                // removes the stored key for an empty value, which returns the widget to this
                // month.
                if (monthOffset != 0) {
                    views5.setOnClickPendingIntent(R.id.w_hd_title, WidgetSupport.monthIntent(appWidgetId, context, ""));
                    views5.setContentDescription(R.id.w_hd_title, (displayMonth + 1) + "월, 누르면 이번 달");
                }

                int[] titleIds = {R.id.w_hd_title, R.id.w_hd_prev, R.id.w_hd_next};
                int[] weekdayLabelIds = {R.id.w_wd0, R.id.w_wd1, R.id.w_wd2, R.id.w_wd3, R.id.w_wd4, R.id.w_wd5, R.id.w_wd6, R.id.w_cal_legend};
                WidgetSupport.applyColors(views5, c3, null, null, null, titleIds, weekdayLabelIds, null, null, 206);

                int[] weekdayViews = {R.id.w_wd0, R.id.w_wd1, R.id.w_wd2, R.id.w_wd3, R.id.w_wd4, R.id.w_wd5, R.id.w_wd6};
                for (int day = 0; day < 7; day++) {
                    // The weekday labels start on Sunday, which matches the grid's Sunday-first
                    // layout. Only the Sunday header gets the Sunday colour.
                    views5.setTextViewText(weekdayViews[day], String.valueOf("일월화수목금토".charAt(day)));
                }
                int sundayColor = c3.sundayColor;
                views5.setTextColor(R.id.w_wd0, sundayColor);

                // Months more than twelve away have the legend replaced by a note pointing to the
                // app. Their calendar grid is still drawn below.
                if (monthOffset < -12 || monthOffset > 12) {
                    views5.setTextViewText(R.id.w_cal_legend, "1년보다 먼 달의 일정은 앱 깃플랜 「내 일정」에서 볼 수 있어요");
                } else {
                    RemoteViews legendRow = views5;

                    String updatedNote = WidgetSupport.updatedNote(sharedPrefs);
                    SpannableStringBuilder spannable = new SpannableStringBuilder();

                    List limitedAccounts;
                    // With no account data, the legend shows a single phone-calendar entry in the
                    // theme's colour. Otherwise it shows at most the first three accounts.
                    if (accounts.isEmpty()) {
                        limitedAccounts = ListUtils.singletonList(new ValuePair(c3.phoneCalendarColor, "폰 캘린더"));
                    } else {
                        Iterable firstAccounts = CollectionUtils.take(3, accounts);
                        ArrayList shortened = new ArrayList<>(ListUtils.collectionSizeOrDefault(firstAccounts, 10));
                        for (Object item : firstAccounts) {
                            ValuePair accountPair = (ValuePair) item;
                            String accountName = (String) accountPair.first;
                            Integer accountColor = ((Number) accountPair.second).intValue();
                            // long calendar names are cut to 11 characters plus an ellipsis
                            if (accountName.length() > 12) {
                                accountName = TextOps.takeFirst(11, accountName).concat("…");
                            }
                            // The pair is rebuilt as (colour, name), so it has the same shape as
                            // the fixed entries and the phone fallback that the loop below reads.
                            shortened.add(new ValuePair(accountColor, accountName));
                        }
                        limitedAccounts = shortened;
                    }

                    ValuePair[] fixedEntries = new ValuePair[3];
                    fixedEntries[0] = new ValuePair(0xFFFFC830, "여행 기간");
                    fixedEntries[1] = new ValuePair(accentColor, "깃트립 일정");
                    fixedEntries[2] = new ValuePair(c3.holidayColor, "공휴일");

                    // Account entries come first, then the fixed trip-period, trip-schedule and
                    // holiday entries.
                    for (ValuePair pair : (ArrayList<ValuePair>) CollectionUtils.plus(limitedAccounts, ListUtils.listOf(fixedEntries))) {
                        int color = ((Number) pair.first).intValue();
                        String text = (String) pair.second;
                        // Only the square at offset start gets the colour span; the text after it
                        // keeps the default colour.
                        int start = spannable.length();
                        spannable.append("■ ");
                        spannable.setSpan(new ForegroundColorSpan(color), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.append(text).append("  ");
                    }

                    // The updated-note text is appended after all the swatches, at the end of the
                    // same legend line.
                    spannable.append(updatedNote);
                    legendRow.setTextViewText(R.id.w_cal_legend, spannable);
                }

                // grid starts on the Sunday on or before the first of the month
                Calendar traverser = (Calendar) displayDate.clone();
                // DAY_OF_WEEK is 1 for Sunday. This gives the number of days between the grid's
                // first Sunday and the first of the month.
                int leadingDays = traverser.get(Calendar.DAY_OF_WEEK) - 1;

                int maxDays = displayDate.getActualMaximum(Calendar.DAY_OF_MONTH);
                // The row count is the number of weeks needed to cover the leading days plus the
                // month, rounded up. A 31-day month starting on Saturday gives (31 + 6 + 6) / 7 =
                // 6 rows. A 28-day month starting on Sunday gives (28 + 0 + 6) / 7 = 4 rows.
                int rows = (maxDays + leadingDays + 6) / 7;
                traverser.add(Calendar.DATE, -leadingDays);
                // The week container is cleared before weeks are added, so reapplying the views
                // does not stack duplicate rows.
                views5.removeAllViews(R.id.w_cal_rows);

                int row = 0;
                while (row < rows) {
                    RemoteViews weekRow = new RemoteViews(pkg2, R.layout.widget_cal_week);
                    // Collects the week's seven date keys. The lane code below uses the first key
                    // to look up precomputed lanes and the others to read each day's events.
                    ArrayList<String> weekKeys = new ArrayList<>();

                    for (int day2 = 0; day2 < 7; day2++) {
                        String dateStr = WidgetSupport.dateKey(traverser);

                        weekKeys.add(dateStr);
                        RemoteViews cell = new RemoteViews(pkg2, R.layout.widget_cal_cell);

                        boolean isToday = dateStr.equals(todayKey);
                        cell.setTextViewText(R.id.w_cell_day, String.valueOf(traverser.get(Calendar.DATE)));
                        // Today's number gets a fixed colour on the today background. Days from
                        // the neighbouring months use the sub-text colour. The Sunday column uses
                        // the Sunday colour, and all other days use the main text colour.
                        cell.setTextColor(R.id.w_cell_day, isToday ? Color.WHITE : (traverser.get(Calendar.MONTH) != displayMonth ? subTextColor : (day2 == 0 ? sundayColor : textColor)));

                        if (isToday) {
                            cell.setInt(R.id.w_cell_day, "setBackgroundResource", c3.todayBackground);
                        }

                        weekRow.addView(R.id.w_week_days, cell);

                        // Tap targets sit in their own layer above the day numbers and lanes. Each
                        // one carries a spoken date with its event count and opens the plan screen
                        // at that day.
                        RemoteViews tap = new RemoteViews(pkg2, R.layout.widget_cal_tap);

                        int eventCount = 0;
                        if (days != null) {
                            JSONObject dayInfo = days.optJSONObject(dateStr);
                            if (dayInfo != null) {
                                eventCount = dayInfo.optInt("n", 0);
                            }
                        }

                        // A missing day entry or a count of 0 is read as "일정 없음"; any other count
                        // is spoken as "일정 N개".
                        tap.setContentDescription(R.id.w_tap, WidgetSupport.spokenDate(dateStr) + " " + (eventCount > 0 ? NumberText.wrapped("일정 ", "개", eventCount) : "일정 없음"));
                        WidgetSupport.setClickRoute(tap, context, R.id.w_tap, "plan?day=".concat(dateStr));

                        weekRow.addView(R.id.w_week_taps, tap);
                        // After seven steps the traverser points at the following Sunday, which is
                        // where the next row starts.
                        traverser.add(Calendar.DATE, 1);
                    }

                    ArrayList weekLaneSegments = new ArrayList();
                    if (weeksJson != null) {
                        // precomputed lanes for the week, keyed by its first day
                        JSONObject weekJson = weeksJson.optJSONObject(weekKeys.get(0));
                        if (weekJson != null) {
                            JSONArray weekLanes = weekJson.optJSONArray("l");
                            if (weekLanes != null) {
                                // At most three lanes are read, because the render loop below
                                // draws exactly three.
                                int lanes = Math.min(weekLanes.length(), 3);
                                for (int lane = 0; lane < lanes; lane++) {
                                    ArrayList laneSegments = new ArrayList();
                                    JSONArray laneJson = weekLanes.optJSONArray(lane);
                                    if (laneJson != null) {
                                        int count = laneJson.length();
                                        for (int idx = 0; idx < count; idx++) {
                                            JSONArray segEntry = laneJson.optJSONArray(idx);
                                            if (segEntry != null) {
                                                // Segment array layout: [start column, span, label,
                                                // kind, colour]. Missing fields default to span 1,
                                                // kind "g" and colour 0, so a bare start column
                                                // still gives a one-day bar.
                                                int dayIdx = segEntry.optInt(0);
                                                int length = segEntry.optInt(1, 1);
                                                String label = segEntry.optString(2);
                                                String kind = segEntry.optString(3, "g");
                                                int segColor = segEntry.optInt(4, 0);
                                                laneSegments.add(new LaneSegment(dayIdx, length, segColor, label, kind));
                                            }
                                        }
                                    }
                                    weekLaneSegments.add(laneSegments);
                                }
                            }
                        }
                    } else {
                        // without lanes, each day shows its own events; the last lane shows an overflow count
                        for (int lane = 0; lane < 3; lane++) {
                            ArrayList laneSegments = new ArrayList();
                            // weekKeys always holds seven keys here, so each lane looks at every
                            // column of the week.
                            int cellsToProcess = Math.min(weekKeys.size(), 7);
                            for (int col = 0; col < cellsToProcess; col++) {
                                String dateKey = weekKeys.get(col);
                                int limit = 0;
                                if (days != null) {
                                    JSONObject plansObj = days.optJSONObject(dateKey);
                                    if (plansObj != null) {
                                        limit = plansObj.optInt("n", 0);
                                    }
                                }

                                // In the third lane, a day with more than three events shows an
                                // overflow marker instead of its third event. Lanes one and two
                                // already show two events, so the marker counts the rest: with n =
                                // 5 it reads "+3".
                                if (lane == 2 && limit > 3) {
                                    limit -= 2;
                                    laneSegments.add(new LaneSegment(col, 1, 0, NumberText.prefixed(limit, "+"), "m"));
                                } else {
                                    BuildableList builder = ListUtils.newBuilder();
                                    if (days != null) {
                                        JSONObject dayInfo = days.optJSONObject(dateKey);
                                        if (dayInfo != null) {
                                            JSONArray eventsJson = dayInfo.optJSONArray("e");
                                            if (eventsJson != null) {
                                                int size = eventsJson.length();
                                                for (int item = 0; item < size; item++) {
                                                    JSONArray details = eventsJson.optJSONArray(item);
                                                    if (details != null && details.length() >= 2) {
                                                        String title = details.optString(0);
                                                        String time = details.optString(1);
                                                        String kind = details.optString(2, "g");
                                                        String note = details.optString(3);
                                                        builder.add(new DayEvent(title, time, kind, note));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Lane i shows the day's i-th event, so the first three events
                                    // fill lanes 0, 1 and 2. A day with fewer events leaves those
                                    // lanes empty in its column.
                                    DayEvent selectedItem = (DayEvent) CollectionUtils.getOrNull(lane, ListUtils.build(builder));
                                    if (selectedItem != null) {
                                        String eventTitle = selectedItem.title;
                                        String eventKind = selectedItem.kind;
                                        laneSegments.add(new LaneSegment(col, 1, 0, eventTitle, eventKind));
                                    }
                                }
                            }
                            weekLaneSegments.add(laneSegments);
                        }
                    }

                    for (int lane = 0; lane < 3; lane++) {
                        RemoteViews laneView = new RemoteViews(pkg2, R.layout.widget_cal_lane);

                        // A lane with no segments still gets an empty lane view. This keeps every
                        // week row at the same three-lane height.
                        List laneSegments2 = (List) CollectionUtils.getOrNull(lane, weekLaneSegments);
                        if (laneSegments2 == null) {
                            laneSegments2 = NoItems.instance;
                        }

                        Iterator segments = laneSegments2.iterator();

                        for (int nextAvailableCol = 0; segments.hasNext(); ) {
                            LaneSegment segment = (LaneSegment) segments.next();
                            // Segments that start before the next free column are skipped, which
                            // would otherwise overlap a bar already drawn, and so are segments
                            // starting past column 6. Gap views fill any columns before the
                            // segment, so bars line up with the day cells.
                            if (segment.start >= nextAvailableCol && segment.start <= 6) {
                                while (nextAvailableCol < segment.start) {
                                    laneView.addView(R.id.w_lane, new RemoteViews(pkg2, R.layout.widget_cal_gap));
                                    nextAvailableCol++;
                                }

                                // The span is clamped so a bar never runs past Saturday. For
                                // example, a 5-day span starting at column 4 becomes width 3.
                                int width = Ranges.clamp(segment.span, 1, 7 - segment.start);
                                int layoutId = switch (width) {
                                    case 1 -> R.layout.widget_cal_seg1;
                                    case 2 -> R.layout.widget_cal_seg2;
                                    case 3 -> R.layout.widget_cal_seg3;
                                    case 4 -> R.layout.widget_cal_seg4;
                                    case 5 -> R.layout.widget_cal_seg5;
                                    case 6 -> R.layout.widget_cal_seg6;
                                    default -> R.layout.widget_cal_seg7;
                                };

                                RemoteViews bar = new RemoteViews(pkg2, layoutId);
                                bar.setTextViewText(R.id.w_seg, segment.label);

                                boolean isCont = width > 1;
                                String kind = segment.kind;

                                // Overflow markers ("m") use the sub-text colour and "t" bars a
                                // fixed colour. For other kinds, multi-day bars use one colour and
                                // single-day bars use the main text colour.
                                int textCol = switch (kind) {
                                    case "m" -> subTextColor;
                                    case "t" -> 0xFF3A2A00;
                                    default -> isCont ? Color.WHITE : textColor;
                                };

                                bar.setTextColor(R.id.w_seg, textCol);

                                // A "p" segment with its own colour is filled with that colour
                                // directly. Every other case uses a kind-specific drawable, and
                                // overflow markers get no background at all.
                                if (kind.equals("p") && segment.color != 0) {
                                    int alphaColor = segment.color;
                                    // single-day bars get a translucent fill
                                    if (!isCont) {
                                        // Keeps the RGB bits and replaces the alpha with 0x40, so
                                        // a single-day bar is filled at about a quarter of full
                                        // opacity.
                                        alphaColor = (alphaColor & 0xFFFFFF) | 0x40000000;
                                    }
                                    bar.setInt(R.id.w_seg, "setBackgroundColor", alphaColor);
                                } else {
                                    int barRes = switch (kind) {
                                        case "t" -> R.drawable.widget_bar_t;
                                        case "p" ->
                                                isCont ? R.drawable.widget_bar_p_full : R.drawable.widget_bar_p;
                                        case "h" ->
                                                isCont ? R.drawable.widget_bar_h_full : R.drawable.widget_bar_h;
                                        case "m" -> 0;
                                        default ->
                                                isCont ? R.drawable.widget_bar_g_full : R.drawable.widget_bar_g;
                                    };
                                    if (barRes != 0) {
                                        bar.setInt(R.id.w_seg, "setBackgroundResource", barRes);
                                    }
                                }

                                laneView.addView(R.id.w_lane, bar);

                                // The next free column moves past the bar just drawn; later
                                // segments must start at this column or after it.
                                nextAvailableCol = width + segment.start;
                            }
                        }
                        weekRow.addView(R.id.w_week_lanes, laneView);
                    }

                    views5.addView(R.id.w_cal_rows, weekRow);
                    row++;
                }

                // In calendar mode the header chip shows the trip title and D-day when a trip
                // exists. The trim removes the joining space when one part is empty, and with no
                // trip an empty string is passed.
                WidgetSupport.setTextOrHide(views5, R.id.w_hd_chip, WidgetSupport.hasTrip(sharedPrefs) ? TextOps.trimmed(WidgetSupport.getString(sharedPrefs, "trip_title", "") + " " + WidgetSupport.getString(sharedPrefs, "dday", "")).toString() : "");
                views5.setInt(R.id.w_hd_chip, "setBackgroundResource", c3.chipBackground());
                views5.setTextColor(R.id.w_hd_chip, chipTextColor);
                WidgetSupport.setClickRoute(views5, context, R.id.w_hd_left, "plan");
            } else {
                // The list view never shows the grid, so any week rows left from an earlier
                // calendar render are cleared.
                views5.removeAllViews(R.id.w_cal_rows);

                Bundle container = manager.getAppWidgetOptions(appWidgetId);
                // The widget's minimum height budgets how many trip days fit. When no options are
                // available it is 0, which later falls back to 340.
                int minHeight = container == null ? 0 : container.getInt("appWidgetMinHeight", 0);

                String pkg3 = context.getPackageName();

                JSONObject tripDays;
                try {
                    // A missing or unparsable trip_days_json leaves tripDays null. That sends the
                    // view to the new-trip placeholder below.
                    String tripDaysJson = WidgetSupport.getString(sharedPrefs, "trip_days_json", "");
                    if (tripDaysJson.length() == 0) {
                        tripDays = null;
                    } else {
                        tripDays = new JSONObject(tripDaysJson);
                    }
                } catch (Exception ignored) {
                    tripDays = null;
                }

                JSONArray dayList = tripDays != null ? tripDays.optJSONArray("days") : null;
                String tripId;
                if (tripDays == null || (tripId = tripDays.optString("id")) == null) {
                    tripId = "";
                }

                WidgetSupport.applyColors(views5, c3, null, null, null, new int[]{R.id.w_hd_title}, new int[]{R.id.w_list_note}, null, null, 206);

                // Any earlier list rows are cleared before new ones are added.
                views5.removeAllViews(R.id.w_rows);
                String note = WidgetSupport.updatedNote(sharedPrefs);
                WidgetSupport.setTextOrHide(views5, R.id.w_list_note, note);

                // Days are listed only when the trip JSON has both a "days" array and a non-empty
                // "id". The id becomes the URL-encoded query in the trip route that the header and
                // every row use.
                if (tripDays != null && dayList != null && tripId.length() != 0) {
                    String tripRoute = TextConcat.concat("trip?id=", Uri.encode(tripId));
                    String tripTitle = tripDays.optString("title");
                    if (tripTitle.length() == 0) {
                        tripTitle = "여행";
                    }
                    views5.setTextViewText(R.id.w_hd_title, tripTitle);
                    WidgetSupport.setTextOrHide(views5, R.id.w_hd_chip, WidgetSupport.getString(sharedPrefs, "dday", ""));
                    views5.setInt(R.id.w_hd_chip, "setBackgroundResource", c3.chipBackground());
                    views5.setTextColor(R.id.w_hd_chip, chipTextColor);
                    WidgetSupport.setClickRoute(views5, context, R.id.w_hd_left, tripRoute);

                    float fontScale = context.getResources().getConfiguration().fontScale;
                    // The font scale is clamped to between 1.0 and 1.6. This keeps row-height
                    // estimates from shrinking below the base sizes or growing without limit.
                    if (fontScale < 1.0F) {
                        fontScale = 1.0F;
                    } else if (fontScale > 1.6F) {
                        fontScale = 1.6F;
                    }
                    float lineHeight = 22.0F * fontScale;
                    float minRowHeight = fontScale * 36.0F;
                    // height left for day rows once header, toggle and footer are taken off
                    float remaining = (minHeight > 0 ? minHeight : 340) - 24.0F - 40.0F - 38.0F - 54.0F - (note.length() == 0 ? 0.0F : 14.0F);
                    String todayKey = WidgetSupport.todayKey();

                    // start at the first day that is not in the past
                    int dayCount = dayList.length();
                    int startIndex = 0;
                    // Keys are yyyyMMdd strings, so string order is date order. The first day not
                    // before today is the start. When every day is in the past, startIndex stays 0
                    // and the whole trip is listed.
                    for (int idx = 0; idx < dayCount; idx++) {
                        JSONObject dayJson = dayList.optJSONObject(idx);
                        String dayKey;
                        if (dayJson == null || (dayKey = dayJson.optString("d")) == null) {
                            dayKey = "";
                        }
                        if (dayKey.compareTo(todayKey) >= 0) {
                            startIndex = idx;
                            break;
                        }
                    }

                    int shownDays = 0;
                    for (int idx = startIndex; idx < dayCount; idx++) {
                        JSONObject dayJson = dayList.optJSONObject(idx);
                        if (dayJson == null) {
                            continue;
                        }
                        String dayKey = dayJson.optString("d");
                        ValuePair dateLabel = null;
                        // Days whose key is not eight digits are skipped, as are days that fail to
                        // parse. They also do not count towards shownDays.
                        if (dayKey.length() == 8) {
                            Integer year = NumberParsing.toIntOrNull(10, dayKey.substring(0, 4));
                            if (year != null) {
                                Integer month = NumberParsing.toIntOrNull(10, dayKey.substring(4, 6));
                                if (month != null) {
                                    Integer dayOfMonth = NumberParsing.toIntOrNull(10, dayKey.substring(6, 8));
                                    if (dayOfMonth != null) {
                                        Calendar dayCal = Calendar.getInstance();
                                        dayCal.clear();
                                        dayCal.set(year, month - 1, dayOfMonth);
                                        String shortDate = month + "/" + dayOfMonth;
                                        String weekday = String.valueOf("일월화수목금토".charAt(dayCal.get(Calendar.DAY_OF_WEEK) - 1));
                                        dateLabel = new ValuePair(shortDate, weekday);
                                    }
                                }
                            }
                        }
                        if (dateLabel == null) {
                            continue;
                        }
                        // The first day is always shown. Later days are added only while the
                        // remaining height can still fit a minimal row plus its 11-unit spacing.
                        if (shownDays > 0 && remaining < minRowHeight + 11.0F) {
                            break;
                        }

                        JSONArray events = dayJson.optJSONArray("e");
                        int listed = events != null ? events.length() : 0;
                        // "x" counts events that are not in the "e" array. The total drives the
                        // "+N more" line and the spoken count.
                        int totalEvents = dayJson.optInt("x", 0) + listed;
                        // The number of lines that fit in the remaining height, never fewer than
                        // 2. With 184 left and a scale of 1, (184 − 11) / 22 gives 7.
                        int maxLines = (int) ((remaining - 11.0F) / lineHeight);
                        if (maxLines < 2) {
                            maxLines = 2;
                        }

                        RemoteViews tripRow = new RemoteViews(pkg3, R.layout.widget_trip_day);
                        tripRow.setTextViewText(R.id.w_td_date, (CharSequence) dateLabel.first);
                        tripRow.setTextColor(R.id.w_td_date, dayKey.equals(todayKey) ? accentColor : textColor);
                        // When a day has no "n", its ordinal is its position in the whole array
                        // plus one, and past days skipped at the start still count.
                        int dayNumber = idx + 1;
                        tripRow.setTextViewText(R.id.w_td_sub, dateLabel.second + " · " + dayJson.optInt("n", dayNumber) + "일차");
                        tripRow.setTextColor(R.id.w_td_sub, subTextColor);

                        int lineCount;
                        if (events != null && events.length() != 0) {
                            int shownEvents = events.length();
                            // keep one line free for the "+N more" row
                            if (totalEvents > maxLines) {
                                maxLines--;
                                shownEvents = Math.min(shownEvents, maxLines);
                            }
                            int addedRows = 0;
                            for (int e = 0; e < shownEvents; e++) {
                                JSONArray event = events.optJSONArray(e);
                                if (event != null) {
                                    String eventTitle = event.optString(0);
                                    String eventSub = event.optString(1);
                                    tripRow.addView(R.id.w_td_rows, WidgetSupport.eventRow(context, c3, eventTitle, eventSub, false));
                                    addedRows++;
                                }
                            }
                            if (totalEvents > shownEvents) {
                                tripRow.addView(R.id.w_td_rows, WidgetSupport.eventRow(context, c3, NumberText.wrapped("+", "개 더", totalEvents - shownEvents), "", true));
                                lineCount = addedRows + 1;
                            } else {
                                lineCount = addedRows;
                            }
                        } else {
                            // A day with no listed events shows a single "no events yet" line and
                            // counts as one line.
                            tripRow.addView(R.id.w_td_rows, WidgetSupport.eventRow(context, c3, "일정이 아직 없어요", "", true));
                            lineCount = 1;
                        }

                        String spokenDay = WidgetSupport.spokenDate(dayKey);
                        int dayOrdinal = dayJson.optInt("n", dayNumber);
                        String eventSummary = totalEvents > 0 ? NumberText.wrapped("일정 ", "개", totalEvents) : "일정 없음";
                        tripRow.setContentDescription(R.id.w_td, spokenDay + " " + dayOrdinal + "일차 " + eventSummary);
                        // Tapping a day opens the trip route with "&day=" and the day key
                        // appended.
                        WidgetSupport.setClickRoute(tripRow, context, R.id.w_td, tripRoute + "&day=" + dayKey);
                        views5.addView(R.id.w_rows, tripRow);
                        shownDays++;
                        // The row uses at least the minimum row height, or its line count times
                        // the line height if that is taller, plus 11 of spacing. For example, 4
                        // lines at scale 1 use 88 + 11 = 99, so 184 falls to 85.
                        remaining -= Math.max(minRowHeight, lineCount * lineHeight) + 11.0F;
                    }
                } else {
                    // Without trip data, the list shows a single card whose taps, like the
                    // header's, open the "newtrip" route.
                    views5.setTextViewText(R.id.w_hd_title, "여행 일정");
                    views5.setViewVisibility(R.id.w_hd_chip, View.GONE);

                    RemoteViews placeholder = views5;
                    RemoteViews emptyLayout = new RemoteViews(pkg3, R.layout.widget_trip_new);
                    emptyLayout.setInt(R.id.w_tn, "setBackgroundResource", bgRes);
                    emptyLayout.setTextColor(R.id.w_tn_plus, accentColor);
                    emptyLayout.setTextColor(R.id.w_tn_title, textColor);
                    emptyLayout.setTextColor(R.id.w_tn_sub, subTextColor);

                    WidgetSupport.setClickRoute(emptyLayout, context, R.id.w_tn, "newtrip");

                    placeholder.addView(R.id.w_rows, emptyLayout);
                    WidgetSupport.setClickRoute(placeholder, context, R.id.w_hd_left, "newtrip");
                }
            }

            String memo = WidgetSupport.getString(sharedPrefs, "memo_line", "");
            RemoteViews notesView = views5;

            // The memo line is prefixed with a note emoji; with no memo, an empty string is passed
            // instead. Styling and the tap route are applied only when a memo exists.
            WidgetSupport.setTextOrHide(notesView, R.id.w_memo, memo.length() == 0 ? "" : "📝 ".concat(memo));

            if (memo.length() > 0) {
                notesView.setInt(R.id.w_memo, "setBackgroundResource", bgRes);
                notesView.setTextColor(R.id.w_memo, textColor);
                WidgetSupport.setClickRoute(notesView, context, R.id.w_memo, "plan");
            }

            // The QR, verify and jp buttons get their routes on every render, whichever view mode
            // is active.
            notesView.setTextViewText(R.id.w_qr_label, "QR");
            WidgetSupport.setClickRoute(notesView, context, R.id.w_qr, "qr");
            WidgetSupport.setClickRoute(notesView, context, R.id.w_verify, "verify");
            WidgetSupport.setClickRoute(notesView, context, R.id.w_jp, "jp");
            // Pushes the finished tree for this id only. Each widget is sent as soon as it is
            // built, not after the loop.
            manager.updateAppWidget(appWidgetId, notesView);
        }
    }

    @Override
    public final void onAppWidgetOptionsChanged(Context c, AppWidgetManager am, int id, Bundle opts) {
        // Each getClass call throws NullPointerException when its argument is null, so a null
        // context, manager or options bundle stops the method before any work is done.
        c.getClass();
        am.getClass();
        opts.getClass();
        super.onAppWidgetOptionsChanged(c, am, id, opts);

        // The widget is redrawn at its new size, because the trip list budgets its rows from the
        // minimum height. Any failure is swallowed, and the widget keeps its previous views.
        try {
            int[] idArray = {id};
            SharedPreferences sharedPrefs = c.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE);
            updateWidgets(c, am, idArray, sharedPrefs);
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onDeleted(Context c, int[] ids) {
        c.getClass();
        ids.getClass();
        super.onDeleted(c, ids);

        try {
            // Removes both per-widget keys for each deleted id, so a later widget given the same
            // id starts with default mode and month.
            SharedPreferences sharedPrefs = c.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();

            for (int id : ids) {
                editor.remove("plan_view_" + id);
                editor.remove("cal_ym_" + id);
            }

            editor.apply();
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onEnabled(Context c) {
        c.getClass();
        super.onEnabled(c);
        // Starts the periodic refresher when the first instance of this widget is added.
        WidgetRefresher.schedule(c);
    }

    @Override
    public final void onReceive(Context c, Intent i) {
        c.getClass();
        i.getClass();

        String action = i.getAction();

        // A month-arrow or title tap. An id of 0 is ignored. A six-character value is stored as
        // the widget's shown month, and anything else, including an empty or missing extra,
        // removes the key, which returns the widget to the current month.
        if (KotlinIntrinsics.areEqual(action, "app.selvivel.selvivel.widget.CAL_MONTH")) {
            try {
                int widgetId = i.getIntExtra("appWidgetId", 0);
                if (widgetId != 0) {
                    String yearMonth = i.getStringExtra("cal_ym");
                    if (yearMonth == null) {
                        yearMonth = "";
                    }

                    SharedPreferences prefs = c.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();

                    if (yearMonth.length() == 6) {
                        editor.putString("cal_ym_" + widgetId, yearMonth);
                    } else {
                        editor.remove("cal_ym_" + widgetId);
                    }

                    // The edit is applied before redrawing. updateWidgets then reads the new month
                    // from the same preferences object.
                    editor.apply();

                    AppWidgetManager manager = AppWidgetManager.getInstance(c);
                    updateWidgets(c, manager, new int[]{widgetId}, prefs);
                }
            } catch (Exception ignored) {
            }
        } else if (KotlinIntrinsics.areEqual(action, "app.selvivel.selvivel.widget.PLAN_VIEW")) {
            try {
                int wId = i.getIntExtra("appWidgetId", 0);
                String mode = i.getStringExtra("plan_view");

                // Only "cal" and "list" are stored. Any other mode, or a missing widget id, leaves
                // the preferences and the widget unchanged.
                if (wId != 0 && (KotlinIntrinsics.areEqual(mode, "cal") || KotlinIntrinsics.areEqual(mode, "list"))) {
                    SharedPreferences prefs = c.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE);

                    prefs.edit().putString("plan_view_" + wId, mode).apply();

                    AppWidgetManager manager = AppWidgetManager.getInstance(c);

                    updateWidgets(c, manager, new int[]{wId}, prefs);
                }
            } catch (Exception ignored) {
            }
        } else {
            // All other broadcasts go to the base provider.
            super.onReceive(c, i);
        }
    }
}
