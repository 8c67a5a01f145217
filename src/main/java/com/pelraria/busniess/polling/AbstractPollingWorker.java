/*
 * Drives a repeating server request on a Timer, while subclasses supply the request, parse the
 * reply and name the preference key that keeps the interval. pollStart schedules the first request
 * after mQueueDelayTime seconds and then every mQueueTime seconds. Each reply flows to
 * parseResponse and then doAfterParse, and parsing can call processToRePoll to save a new interval
 * and reschedule. Failed requests retry 30 seconds later, and checkPollingTimeValid adds a request
 * once a full interval has passed since the last reply.
 */
package com.pelraria.busniess.polling;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelraria.business.common.storage.PreferenceStore;
import com.pelraria.lib.common.util.ThreadUtils;
import retrofit2.Response;

import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public abstract class AbstractPollingWorker {
    protected static final int TIME_UNIT = 1 * 1000;       //轮询单位：毫秒
    /**
     * 最小的轮询请求间隔（秒）
     */
    public static final int MIN_QUEUE_TIME = 5 * 60;
    /**
     * 轮询间隔时间,需要从配置中获取，这里需要放一个默认值
     */
    protected long mQueueTime = MIN_QUEUE_TIME;
    protected long mStartRequestTime;//开始请求时间
    protected long mQueueDelayTime = 1;// 首次延迟请求
    /**
     * Static, so all worker subclasses share one Timer thread.
     */
    protected static Timer mTimer;
    protected TimerTask mTimerTask;
    protected boolean isRunning = false;
    protected Handler mHandler;

    protected static final int REPEAT_TIME = 3;//最多重复次数
    /**
     * Reset to 0 on each timer tick, on each non-empty reply and on each checkPollingTimeValid
     * request, so the retry limit counts per round.
     */
    protected int mFailCount;//当前重复次数
    protected long mLastRequestBackTime; //最后一次请求返回的时间，用于判断是否需要再次立即请求
    public boolean isRequesting = false;//标记是否正在请求中


    protected AbstractPollingWorker() {
        mLastRequestBackTime = System.currentTimeMillis();
        mHandler = new Handler(Looper.getMainLooper());
        init();
    }

    private void init() {
        // Called from the base constructor, before subclass fields are set, so takeQueueTimeKey
        // must not rely on them; the 300 s default holds when nothing is stored.
        mQueueTime = PreferenceStore.getLong(takeQueueTimeKey(), mQueueTime);
        initData();
    }

    protected void initData() {
    }

    public synchronized void pollStart() {
        // Repeated calls do nothing; nothing in this class sets isRunning back to false.
        if (isRunning) return;
        isRunning = true;
        startTask();
    }

    /**
     * 检测当前轮询是否有效
     */
    public void checkPollingTimeValid() {
        long time = System.currentTimeMillis() - mLastRequestBackTime;
        // The interval is in seconds and the elapsed time is in milliseconds; with 300 s, a gap of
        // 310000 ms passes 300000 and triggers a request.
        if (time >= mQueueTime * TIME_UNIT) {//轮询时间到达，立即请求一次
            mLastRequestBackTime = System.currentTimeMillis();
            mFailCount = 0;
            queueRequestFromSer();
        }
    }

    public void processToRePoll(long interval) {
        // Values under 300 s, or equal to the current one, are ignored; 600 is saved and used as
        // both first delay and period, so the next request comes 600 s after the restart.
        if (interval >= MIN_QUEUE_TIME && interval != mQueueTime) {
            mQueueTime = interval;
            mQueueDelayTime = interval;
            PreferenceStore.setLong(takeQueueTimeKey(), interval);
            reStartPollConfig();
        }
    }

    private void startTask() {
        if (null == mTimer) mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mFailCount = 0;
                queueRequestFromSer();
            }
        };
        // Delay and period go from seconds to milliseconds; with the defaults the first request
        // runs after 1000 ms and then every 300000 ms.
        mTimer.schedule(mTimerTask, mQueueDelayTime * TIME_UNIT, mQueueTime * TIME_UNIT);
    }

    private void cancelTask() {
        if (null != mTimerTask) mTimerTask.cancel();
    }

    /**
     * 发起轮询请求
     */
    private void queueRequestFromSer() {
        mStartRequestTime = System.currentTimeMillis(); //开始时间
        isRequesting = true;
        getStringObservable().subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Subscriber<Response<String>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Failures with count 0, 1 and 2 schedule a retry, so one round retries at most
                // three times before waiting for the next tick.
                if (mFailCount < REPEAT_TIME) {
                    mQueueDelayTime = 1;
                    retryPollingLater();
                }
                ++mFailCount;
                mLastRequestBackTime = System.currentTimeMillis();
                isRequesting = false;
            }

            @Override
            public void onNext(Response<String> response) {
                String body = response.body();
                // An empty or null body skips parsing and leaves the fail count unchanged, but
                // doAfterParse still receives it.
                if (!TextUtils.isEmpty(body)) {
                    parseResponse(body);
                    mFailCount = 0;
                }

                doAfterParse(body);

                mLastRequestBackTime = System.currentTimeMillis();
                isRequesting = false;
            }
        });
    }

    //请求失败后30秒重新请求
    private void retryPollingLater() {
        // The main-looper handler only provides the 30000 ms delay; the request itself is handed
        // to ThreadUtils.execute.
        mHandler.postDelayed(() -> ThreadUtils.execute(() -> queueRequestFromSer()), 30 *
                AbstractPollingWorker.TIME_UNIT);
    }

    private synchronized void reStartPollConfig() {
        // Cancelling first keeps only one periodic task of this worker on the shared Timer.
        cancelTask();
        startTask();
    }

    protected abstract Class getBeanClass();

    protected abstract void parseResponse(String response);

    protected void doAfterParse(String response) {
    }

    protected abstract String takeQueueTimeKey();

    protected abstract Observable<Response<String>> getStringObservable();
}
