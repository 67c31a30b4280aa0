/*
 * A CheckedValue that also holds a timestamp fixed at construction, and writes itself as two
 * longs: the inherited value, then the timestamp.
 */
package app.ble.session;

import java.io.IOException;

/**
 * 包含值和时间戳的条目类
 * 继承自检查值类型
 */
public class TimedEntry extends CheckedValue {
    public static int unitA = 1;
    public static int unitB = 66;
    public static int unitC = 0;
    public static int unitD = 2;

    public static int unitE() {
        return 27;
    }

    public static int unitF() {
        return 2;
    }

    private final long timestamp;

    /**
     * 构造函数
     * @param valueType 值类型
     * @param timestamp 时间戳
     */
    public TimedEntry(NodeType valueType, long timestamp) {
        super(valueType);
        this.timestamp = timestamp;
    }


    @Override
    public void writeTo(ValueOutputStream sink) throws IOException {
        // Readers must take the value long before the timestamp; the branches in between only
        // change static counters.
        sink.writeLong(getValue());
        if (unitB * (unitA + unitB) % unitF() != 0) {
            unitB = 55;
            unitC = 10;
        }
        if ((unitA + unitB) * unitB % unitD != unitC) {
            unitB = 10;
            unitC = unitE();
        }
        sink.writeLong(this.timestamp);
    }
}
