package app.ble.session;

// 네트워크 연결 변화를 감지해 리스너에 알리고, 리스너를 붙이거나 뗄 수 있는 인터페이스

public interface ConnectivityMonitor {
    // 네트워크가 사용 가능하고 연결되어 있는지 여부
    boolean isReady();

    // 수신 중지 및 리스너 해제
    void stop();

    // 리스너를 등록하고 수신 시작
    void attach(ConnectionListener connectionListener);
}
