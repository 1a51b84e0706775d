/* Stand-in for Flutter's method result, as the plugins name it (the same type as ChannelResult). */
package unnamed;

public interface PluginMethodResult extends ChannelResult {
}
