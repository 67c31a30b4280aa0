package app.ble.session;

/** Code mode of the string-hiding scheme for code units with bits 7 to 10 set; maps nothing. */
public final class MaskedCodecMode extends CodecMode {
    @Override
    public int mapIndex(int plane) {
        return plane;
    }

    @Override
    public int mapValue(int value) {
        return value;
    }

    @Override
    public int width() {
        return 0x780;
    }

    @Override
    public boolean accepts(int plane) {
        return (plane & 0x780) != 0 && (plane & 0xF800) == 0;
    }
}
