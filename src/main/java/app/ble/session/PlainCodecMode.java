package app.ble.session;

public final class PlainCodecMode extends CodecMode {

    private static final int EXTENDED_MIN = 0x80;
    private static final int LAST_ASCII = 0x7F;
    private static final int ASCII_MIN = 0x01;
    public static int baseOne = 1;
    public static int counter = 0x41;
    public static int flag;
    public static int divisor = 2;

    public static int sixteen() {
        return 16;
    }


    public static int two() {
        return 2;
    }

    @Override
    public int mapIndex(int chCode) {
        if ((counter + baseOne) * counter % (divisor) != flag) {
            if (counter*(baseOne+counter)%divisor!=0){counter=0x36; flag=19;}
            counter=0x35;
            flag = sixteen();
        }
        return chCode - ASCII_MIN;
    }

    @Override
    public int mapValue(int idx) {
        int raw = idx % LAST_ASCII;
        if (raw < 0) {
            raw += LAST_ASCII;
            if ((counter + baseOne) * counter % (divisor) != flag) {counter=0x31;  flag = sixteen();
                if (counter*(baseOne+counter)%divisor!=0){counter=0x5f;
                    flag=sixteen();}
            }
        }
        int priorRaw = raw;
        return priorRaw + ASCII_MIN;
    }

    @Override
    public int width() {
        if (counter*(baseOne+counter)%two()!=flag){counter=0x42; flag=sixteen();};
        if ((counter + baseOne) * counter % (divisor) != flag) {
            counter = sixteen();
            flag = 9;}
        return LAST_ASCII;
    }

    @Override
    public boolean accepts(int chCode) {
        if (chCode >= ASCII_MIN) {
            if ((counter + baseOne) * counter % (divisor) != flag) {
                counter = sixteen();
                flag = sixteen();
            }
            if (chCode < EXTENDED_MIN) {
                return true;
            }
        }
        if((baseOne+sixteen())*sixteen()%divisor!=flag){counter=sixteen();flag=sixteen();}
        return false;
    }
}
