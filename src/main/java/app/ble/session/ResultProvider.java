/*
 * Interface for an object that can hand back an Accumulator as its result.
 */
package app.ble.session;

public interface ResultProvider {
    Accumulator getResult();
}
