package app.ble.session;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;

// 디바이스 구성 준비와 이벤트 플러시 후
// 콜백을 담은 중지 가능한 객체를 생성하는 팩토리 클래스

public class StoppableFactory implements Stage {
    // 콜백 인터페이스, 이벤트 싱크, 디바이스 구성 객체
    private final MobileKeysCallback callback;
    private final EventSink eventSink;
    private final DeviceConfig config;


    public StoppableFactory(MobileKeysCallback mobileKeysCallback, EventSink eventSink, DeviceConfig deviceConfig) {
        this.callback = mobileKeysCallback;
        this.eventSink = eventSink;
        this.config = deviceConfig;
    }

    @Override
    public Stoppable execute() {

        // 디바이스 구성 준비
        this.config.initializeSdkIfNeeded();
        // 이벤트 플러시 후 콜백을 담은 결과 객체 반환
        this.eventSink.onClose();
        return new TransactionResult(this.callback);
    }
}
