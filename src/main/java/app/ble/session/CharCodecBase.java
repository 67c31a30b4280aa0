/*
 * Contract for turning an input string into another string, given an offset character and a step
 * character.
 */
package app.ble.session;

public abstract class CharCodecBase {

    public abstract String decrypt(String input, char offset, char step);
}
