package app.ble.session;

// 고정된 중지 여부를 반환하는 작업 중지 가능 객체
public class StaticStoppable implements Stoppable {
    private final boolean stopped;

    @Override
    public boolean isStopped() {
        return this.stopped;
    }

    public StaticStoppable(boolean isStop) {
        this.stopped = isStop;
    }

    @Override
    public void stop() {
    }
}
