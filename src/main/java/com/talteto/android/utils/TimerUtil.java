/*
 * Delivers one-second ticks to any number of listeners. The first setUpdateTimeSecs call builds
 * the single instance. Its Timer fires every 1000 ms from the start and posts each tick to the
 * Handler of the thread that built it, where each registered UpdateTimeSecs gets update. A
 * listener given a count ticks down to 0, then removes itself and gets onFinish. One built without
 * a count ticks with -100 until removed.
 */
package com.talteto.android.utils;

import android.os.Handler;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class TimerUtil {
    /**
     * Copy-on-write, so a listener can remove itself inside update while the list is being
     * iterated.
     */
    private static CopyOnWriteArrayList<UpdateTimeSecs> mListeners = new CopyOnWriteArrayList<>();
    private Handler mHandler = new Handler();
    private Timer mTimer;
    private static TimerUtil mInstance;

    /**
     * 把接口传进来
     *
     * @param impl
     */
    public static void setUpdateTimeSecs(UpdateTimeSecs impl) {
        if (mInstance == null) {
            mInstance = new TimerUtil();
        }
        // Registering the same listener twice has no effect.
        int index = mListeners.indexOf(impl);
        if (index < 0) {
            mListeners.add(impl);
        }
    }

    /**
     * 移除接口
     *
     * @param impl
     */
    public static void removeUpdateTimeSecs(UpdateTimeSecs impl) {
        if (mInstance != null)
            mListeners.remove(impl);
    }


    private TimerUtil() {
        startTimer();
    }

    private void timeNotify() {
        if (mListeners != null) {
            Iterator<UpdateTimeSecs> iter = mListeners.iterator();
            while (iter.hasNext()) {
                iter.next().update();
            }
        }
    }

    private void startTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            timeNotify();
                        }
                    });
                }
            }, 0, 1000);
        }
    }


    /**
     * 描述：传进来秒数，获得时间
     */
    public static abstract class UpdateTimeSecs {
        private int allSecs;//总共的时间

        public UpdateTimeSecs() {
            allSecs = -100;
        }

        public UpdateTimeSecs(int secs) {
            allSecs = secs;
        }


        public void update() {
            // -100 marks a listener without a count: it gets onTick(-100) every second and never
            // finishes.
            if (allSecs == -100) {
                onTick(-100);
            } else {
                // Example: built with 3, the ticks give onTick(2), onTick(1), onTick(0); the
                // fourth tick reaches -1, so the listener is removed and onFinish runs once.
                allSecs--;
                if (allSecs >= 0) {
                    onTick(allSecs);
                }
                if (allSecs == -1) {
                    mListeners.remove(this);
                    onFinish();
                }

            }
        }

        public void onFinish() {

        }

        public abstract void onTick(int secs);

    }

}
