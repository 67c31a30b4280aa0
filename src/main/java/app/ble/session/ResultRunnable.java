package app.ble.session;

// 결과 객체의 stop 을 호출하는 러너블 클래스
public class ResultRunnable implements Runnable {
    private final Stoppable result;

    public ResultRunnable(Stoppable stoppable) {
        this.result = stoppable;
    }

    @Override
    public void run() {
        this.result.stop();
    }
}
