package app.selvivel.selvivel;

import io.flutter.embedding.android.FlutterActivity;

// The app's activity; the widget's taps open it at a route.
public class MainActivity extends FlutterActivity {
}
