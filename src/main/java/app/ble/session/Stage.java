package app.ble.session;

/** One unit of SDK work run by the task runner; what it returns is stopped on the callback executor. */
public interface Stage {
    Stoppable execute();
}
