package app.ble.session;

// 작업 게시, 지연 게시, 취소, 종료를 정의한 콜백 실행 스케줄러 인터페이스

public interface CallbackExecutor {
    // 현재 스레드가 핸들러 스레드면 바로 실행, 아니면 대기열 맨 앞에 예약
    boolean runOrPostAtFront(Runnable runnable);

    // 종료 후 전달받은 작업을 게시
    boolean shutdownAndPost(Runnable runnable);
    boolean post(Runnable runnable);
    boolean postDelayed(Runnable runnable, long j);
    boolean postReplacing(Runnable runnable);
    boolean postReplacingNow(Runnable runnable);
    boolean replaceDelayed(Runnable runnable, long j);

    boolean isOnLooperThread();
    boolean isShutdown();


    // 종료
    boolean shutdownNow();
    boolean cancel(Runnable r);
}
