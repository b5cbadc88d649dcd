/*
 * Turns a rewarded-video ad session into a single success or failure callback, using an AsyncTask
 * whose worker thread waits for the ad to close and then for a reward flag. The caller creates it
 * with an IRewardWorker, calls execute(), and then forwards the ad SDK's callbacks to
 * notifyAdReward and notifyAdClose. doInBackground returns 1 or 0, and onPostExecute turns that
 * into onSuccess or onFail on the main thread.
 */
package com.brineria.gameworks_adsdk.gwadsdk_tradplus;

import android.os.AsyncTask;

import com.brineria.gameworks_adsdk.utils.GLog;

public class RewardWorker extends AsyncTask<Integer , Integer , Integer> {
    /**
     * Grace period in milliseconds after close during which a late reward still counts.
     */
    private static final long targetTime = 1000;
    private long startTime;
    private long curTime;
    /**
     * These flags are static and shared by every instance, so the constructor and onPreExecute
     * reset both to false. They are set from the ad callbacks' thread and polled by the worker
     * thread, hence volatile.
     */
    private static volatile boolean isAdClose;
    private static volatile boolean isAdReward;
    /**
     * Per-instance stop signal for the polling loop, set by notifyAdClose and onPostExecute.
     */
    private volatile boolean postWaiter;
    /**
     * May be null, in which case the result is computed but not reported.
     */
    private IRewardWorker rewardWorker;

    /**
     * Guards the flag writes in both notify methods; doInBackground reads the flags without taking
     * it.
     */
    final Object lock = new Object();

    public RewardWorker(IRewardWorker worker)
    {
        rewardWorker = worker;
        isAdClose = false;
        isAdReward = false;
        postWaiter = false;
    }

    @Override
    protected void onPreExecute() {
        isAdClose = false;
        isAdReward = false;
        curTime = 0;
        startTime = 0;
        postWaiter = false;
    }

    @Override
    protected Integer doInBackground(Integer... integers) {
        GLog.Log("[GWADSDK_tradplus]RewardWorker: Start Listening...");
        // Checks the flags every 500 ms, so the close is noticed up to half a second late;
        // postWaiter is checked before the sleep and isAdClose after it.
        while (true)
        {
            if (postWaiter)
                break;
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (isAdClose)
                break;
        }


        // Restarts the grace window from the moment polling ends, which overwrites the time
        // notifyAdClose stored. For example, a reward arriving 300 ms later ends the wait at about
        // 300 ms, and no reward ends it after about 1000 ms.
        startTime = System.currentTimeMillis();
        curTime = System.currentTimeMillis();
        GLog.Log("[GWADSDK_tradplus]RewardWorker: End Listening...Waiting for time checks");
        // Wait up to targetTime ms for a late reward callback after the ad closes
        do {
            curTime = System.currentTimeMillis();
        }while ((!isAdReward) && ((curTime - startTime) <= targetTime));
        GLog.Log("[GWADSDK_tradplus]RewardWorker: End Listening...Done.");
        // A reward notified any time before the grace window ends, even before the close, gives 1;
        // otherwise the result is 0.
        if (isAdReward)
            return 1;
        else
            return 0;
    }


    public synchronized void notifyAdClose()
    {
        GLog.Log("[GWADSDK_tradplus]RewardWorker: notifyAdClose...");
        synchronized (lock) {
            startTime = System.currentTimeMillis();
            curTime = System.currentTimeMillis();
            isAdClose = true;
            postWaiter = true;
            GLog.Log("[GWADSDK_tradplus]RewardWorker: postWaiter:" + postWaiter);
        }
    }

    public synchronized void notifyAdReward()
    {
        GLog.Log("[GWADSDK_tradplus]RewardWorker: notifyAdReward...");
        synchronized (lock) {
            isAdReward = true;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        GLog.Log("[GWADSDK_tradplus]RewardWorker: byebye...");
        // Runs on the main thread after the worker ends, and also sets the stop flags.
        isAdClose = true;
        postWaiter = true;
        if (rewardWorker != null)
        {
            if (result > 0)
                rewardWorker.onSuccess();
            else
                rewardWorker.onFail();
        }

    }
}
