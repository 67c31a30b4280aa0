package app.ble.session;

/** Base of the one-key decoders that map code points through a {@link CodecMode}. */
public abstract class AbstractStringDecoder extends StringDecoderBase {
}
