/*
 * Runs an Android Looper on its own thread so that other threads can post work to it through the
 * Handler that run creates. isIdle compares startedCount with finishedCount under the object lock.
 * requestStop posts a quit onto that loop, and it only takes effect after run has created the
 * handler; before that it just logs a warning.
 */
package com.dalrovio.mdm.Services;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class DataConnectionThread extends Thread {
    private Handler handler = null;
    private DataConnectionCallback callback = null;
    private int startedCount = 0;
    private int finishedCount = 0;

    public DataConnectionThread(String name, DataConnectionCallback c) {
        super(name);
        callback = c;
        Log.d("MK_DataConnectionThread", getName() + "(" + getId() + ") created");
    }

    public synchronized boolean isIdle() {
        return startedCount == finishedCount;
    }


    public synchronized void requestStop() {
        if (null == handler) {
            Log.w("MK_DataConnectionThread", getName() + "(" + getId() + ") no Handler");
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // This runs on this thread's own loop, so myLooper is this thread's Looper,
                    // and quitting it lets Looper.loop and then run return.
                    Looper.myLooper().quit();
                }
            });
            Log.d("MK_DataConnectionThread", getName() + "(" + getId() + ") requestStop");
        }
    }

    public void destroy() {
        Log.d("MK_DataConnectionThread", getName() + "(" + getId() + ") destroy");
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler();
        Looper.loop();
    }
}
