package app.ble.session;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Callable 작업을 실행하고, 실패하면 정책에 따라 지연 시간을 늘려 가며 다시 예약하는 FutureTask
// 성공하면 결과를 설정하고, 재시도 횟수를 넘기면 결과 객체의 작업을 중지하고 실패 결과를 설정

public class ScheduledTask extends FutureTask<ScheduledTask.Result2> {
    // 로그 용
    private static final Logger LOG = LoggerFactory.getLogger(ScheduledTask.class);
    public static final Result2 EMPTY_RESULT = new Result2(false, null); // 기본값: 실패
    private int retryCount = 0; // 현재 작업에 대해 재시도 횟수 초기화
    // 맨 첫 딜레이 값
    private int delay; // 다음 태스크를 수행하기 위해서 대기하기 위한 시간 값
    private final Callable<Result2> callable; // 비동기 작업을 수행하고 결과를 반환
    private final ScheduledExecutorService scheduler; // 작업 예약을 위한 서비스
    private final RetryPolicy policy; // 재시도 동작을 정의

    public ScheduledTask(ScheduledExecutorService scheduledExecutorService, Callable<ScheduledTask.Result2> callable2, RetryPolicy defaultRetryPolicy) {
        super(callable2); // 부모 클래스 FutureTask 생성자 사용
        this.callable = callable2; // 작업 내용 초기화
        this.scheduler = scheduledExecutorService; // 작업 예약을 위한 서비스 초기화
        this.policy = defaultRetryPolicy; // 작업 실패 시 재시도 횟수, 간격 등을 정의하는 정책 값을 설정
        this.delay = defaultRetryPolicy.getDelayMillis(); // 작업 실패 시, 다음 재시도까지 기다리는 시간을 가져옵니다.
    }

    // delay 후에 task 재시도를 예약하고, 다음 재시도를 위해 delay 를 늘림
    private void scheduleRetry()
    {
        // 설정한 시간(시간 값: delay, 단위: 정책의 TimeUnit) 후에 실행할 수 있도록 작업을 예약
        // this는 ScheduledTask 객체
        scheduler.schedule(this, this.delay, this.policy.getTimeUnit());
        // 정책 값을 곱해 delay 값 설정
        this.delay *= this.policy.getBackoffFactor();
    }

    // 결과 객체가 있으면, 그 객체의 stop 메서드를 호출하는 Runnable 작업을 실행기에 넘김
    private void postResult(Stoppable result /* 결과 객체 */)
    {
        if (result != null)
            scheduler.execute(new ResultRunnable(result));
    }

    @Override
    public void run() {

        // 성공여부와 중지 가능한 객체
        Result2 result = EMPTY_RESULT;
        try {
            result = this.callable.call();

        } catch (Exception e) {
            // 예외가 나면 EMPTY_RESULT(실패)로 처리
        }

        // 실패시
        if(!result.success)
        {
            // 횟수를 증가 그리고 설정된 정책 재시도 횟수보다 많으면
            if (++this.retryCount > this.policy.getMaxAttempts()) {
                Integer.valueOf(this.policy.getMaxAttempts());
                // 작업 종료
                postResult(result.result);
                set(result); // 실패 결과를 설정
            // 아직 재시도 가능한 경우
            } else {
                Integer.valueOf(this.retryCount);
                // 재시도
                scheduleRetry();
            }
        // 성공시 isSuccess = true;
        }else {
            postResult(result.result); // 작업 중지
            set(result); // 결과를 설정
        }
    }

    // 작업 결과: 성공 여부와 중지 가능한 객체
    public static class Result2 {
        public final boolean success;
        public final Stoppable result;

        public Result2(boolean isSuccess, Stoppable stoppable) {
            this.success = isSuccess;
            this.result = stoppable;
        }
    }

    // 재시도 정책: 첫 지연, 시간 단위, 지연 배수, 최대 재시도 횟수
    public static class RetryPolicy {
        private final int delayMillis;
        private final int backoffFactor;
        private final int maxAttempts;

        public RetryPolicy(int delayMillis, int backoffFactor, int maxAttempts) {
            this.delayMillis = delayMillis;
            this.backoffFactor = backoffFactor;
            this.maxAttempts = maxAttempts;
        }

        // 기본 정책: 1초 후 재시도, 매번 두 배, 최대 5회
        public static RetryPolicy builder() {
            return new RetryPolicy(1000, 2, 5);
        }

        public int getDelayMillis() {
            return delayMillis;
        }

        public TimeUnit getTimeUnit() {
            return TimeUnit.MILLISECONDS;
        }

        public int getBackoffFactor() {
            return backoffFactor;
        }

        public int getMaxAttempts() {
            return maxAttempts;
        }
    }
}
