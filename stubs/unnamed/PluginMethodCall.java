/* Stand-in for Flutter's method call, as the plugins name it (the same type as ChannelCall). */
package unnamed;

import java.util.Map;

public class PluginMethodCall extends ChannelCall {
    public PluginMethodCall(String method, Map<String, Object> arguments) {
        super(method, arguments);
    }
}
