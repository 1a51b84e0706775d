/* Stand-in for the Firebase core Flutter plugin's state. */
package unnamed;

public final class CorePluginState {
    public boolean initialized;
}
