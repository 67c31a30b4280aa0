package app.ble.session;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

// 메인 스레드에서 작업을 실행하는 Executor

public class MainThreadExecutor implements Executor {

    // 메인 루퍼에 연결된 핸들러
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // 메인 스레드에 runnable 게시
    @Override
    public void execute(Runnable runnable)
    {
        mainHandler.post(runnable);
    }
}
