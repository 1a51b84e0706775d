/*
 * Stand-in for the Flutter engine's host activity. The real one runs the Dart app at the route
 * it is opened with (the intent's "route" extra); this one shows that route as text.
 */
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class FlutterActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(getInitialRoute());
        setContentView(view);
    }

    public String getInitialRoute() {
        String route = getIntent().getStringExtra("route");
        return route == null ? "/" : route;
    }
}
