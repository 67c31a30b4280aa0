package app.ble.session;

public abstract class AbstractStringDecoder2 {

    public abstract String decrypt(String input, char offset, char step);
}
