/*
 * Contract for turning a sequence of ErrorKeys events into another sequence of them.
 */
package app.ble.session;

public interface EventFilter {
    Iterable<ErrorKeys> filter(Iterable<? extends ErrorKeys> events);
}
