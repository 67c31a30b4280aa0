package app.ble.session;

import java.io.Closeable;

import kotlin.jvm.functions.Function1;

/**
 * Invokes {@code onClose} with the stored value when {@link #close} is called,
 * for example at the end of a try-with-resources block.
 */
public final class CloseAction implements Closeable {
    public final Object value;
    public final Function1 onClose;

    public CloseAction(Object value, Function1 onClose) {
        this.value = value;
        this.onClose = onClose;
    }
    @Override
    public final void close() {
        onClose.invoke(value);

    }
}
