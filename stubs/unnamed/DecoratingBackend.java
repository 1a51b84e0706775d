/* Stand-in for an event transport backend that decorates events before they are stored. */
package unnamed;

public interface DecoratingBackend extends Backend {
    TransportEvent decorate(TransportEvent event);
}
