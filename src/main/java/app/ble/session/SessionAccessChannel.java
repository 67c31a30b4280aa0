package app.ble.session;

/** The key store's channel over a block store: the keyset goes out as one block and comes back as its blocks joined. */
public final class SessionAccessChannel implements KeysetStore.Channel {
    private final SessionAccess access;

    public SessionAccessChannel(SessionAccess access) {
        this.access = access;
    }

    @Override
    public byte[] receive() {
        return ByteArrayUtils.concat(access.createSession().chunks());
    }

    @Override
    public void write(byte[] bytes) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        access.invokeWithKeys(new byte[][]{bytes});
    }

    @Override
    public void reset() {
        access.close();
    }
}
