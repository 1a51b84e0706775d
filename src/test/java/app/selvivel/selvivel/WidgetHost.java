/*
 * Drives the PlanWidget app widget inside Robolectric from the command line rather than checking
 * anything. run() fills the HomeWidgetPreferences store from an optional JSON file, places one
 * widget, broadcasts an update to it, and then clicks each view named in the taps property in
 * turn. After the placement and after each tap, show() prints the labelled views through the
 * recursive print() and renders the view tree into a PNG numbered by step. run() sets the shared
 * app field first, and print() reads it to name views, so show() only works after that.
 */
package app.selvivel.selvivel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The widget's start: runs PlanWidget in Robolectric as a launcher would. Not part of the test run.
 * mvn -q test -Dtest=WidgetHost -Dprefs=FILE -Dtaps=ID,ID
 * FILE is a JSON object of key -> string for HomeWidgetPreferences; each ID is a view id name that
 * is tapped in turn. After each step it prints the shown views and writes target/widget-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetHost {
    /**
     * Set at the start of run(); print() needs it to turn view ids back into resource entry names.
     */
    private Application app;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Mode 0 is MODE_PRIVATE. commit() below writes synchronously, so the widget's first
        // update already sees every seeded value.
        SharedPreferences.Editor editor = app.getSharedPreferences("HomeWidgetPreferences", 0).edit();
        String file = System.getProperty("prefs", "");
        // An absent or empty prefs property gives an empty object and leaves the store as it was.
        // Otherwise the whole file is read as UTF-8, and a missing file or malformed JSON ends the
        // run with an exception.
        JSONObject prefs = file.isEmpty() ? new JSONObject() : new JSONObject(new String(Files.readAllBytes(Paths.get(file)), "UTF-8"));
        for (Iterator<String> keys = prefs.keys(); keys.hasNext(); ) {
            String key = keys.next();
            editor.putString(key, prefs.getString(key));
        }
        editor.commit();

        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // The explicit update broadcast that follows names only this id, so PlanWidget's update
        // path runs for exactly the widget just created.
        int id = shadowOf(manager).createWidget(PlanWidget.class, R.layout.widget_plan);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, PlanWidget.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        // Broadcast receivers run on the main looper, so idling it delivers the update and
        // anything the receiver posts before the first snapshot is taken.
        shadowOf(Looper.getMainLooper()).idle();
        show(manager, id, 0, "placed widget " + id + " and sent the update");

        // An empty property splits into one empty name, which the loop skips, so only step 0 is
        // written. Steps count blank entries too: "a,,b" writes widget-1 and widget-3.
        String[] taps = System.getProperty("taps", "").split(",");
        for (int step = 1; step <= taps.length; step++) {
            String name = taps[step - 1].trim();
            if (name.isEmpty()) continue;
            // The name is resolved as an id resource of the app's own package and then searched in
            // the widget's current view tree.
            View target = shadowOf(manager).getViewFor(id).findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName()));
            if (target == null) {
                System.out.println("== tap " + name + ": no such view shown");
                continue;
            }
            target.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // If the click started an activity, its intent is taken here so the title can report
            // the component class and its route extra.
            Intent opened = shadowOf(app).getNextStartedActivity();
            show(manager, id, step, "tap " + name + (opened == null ? "" : " -> opened " + opened.getComponent().getClassName() + " route=" + opened.getStringExtra("route")));
        }
    }

    /**
     * Prints the title and the labelled views, then lays the tree out at a fixed 400 by 520 pixels
     * and writes target/widget-<step>.png. FileOutputStream does not create folders, so target
     * must already exist.
     */
    private void show(AppWidgetManager manager, int id, int step, String title) throws Exception {
        System.out.println("== " + title);
        View root = shadowOf(manager).getViewFor(id);
        print(root);
        // A view has no size until it is measured and laid out; without these two calls the drawn
        // bitmap would stay empty.
        root.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(520, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 400, 520);
        Bitmap bitmap = Bitmap.createBitmap(400, 520, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/widget-" + step + ".png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   wrote target/widget-" + step + ".png");
    }

    /**
     * Walks the tree depth first. Children of a gone group are skipped, but an invisible group is
     * still walked, and its children are listed with their own visibility.
     */
    private void print(View view) {
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        CharSequence spoken = view.getContentDescription();
        // A view is listed only if it has an id and either non-empty text or a content
        // description; an empty description still counts, because only null is tested.
        if (view.getId() != View.NO_ID && (text != null && text.length() > 0 || spoken != null)) {
            String visibility = view.getVisibility() == View.VISIBLE ? "shown" : view.getVisibility() == View.GONE ? "gone" : "invisible";
            System.out.println("   " + app.getResources().getResourceEntryName(view.getId()) + " [" + visibility + "] "
                    + (text == null ? "" : "\"" + text + "\"") + (spoken == null ? "" : " (" + spoken + ")"));
        }
        if (view instanceof ViewGroup && view.getVisibility() != View.GONE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
