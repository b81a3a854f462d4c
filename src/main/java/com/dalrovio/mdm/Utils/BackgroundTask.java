package com.dalrovio.mdm.Utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Runs doInBackground on a new thread; onPreExecute runs first, on the caller's thread.
 */
public abstract class BackgroundTask {
  private final int resultWhat = 100;
  private final ResultHandler resultHandler = new ResultHandler(this);
  private final Context context;
  private Thread thread = null;

  public BackgroundTask(Context context) {
    this.context = context;
  }

  protected abstract Object doInBackground();

  protected abstract void onResult(Object object);

  protected abstract void onPreExecute();

  /**
   * Each call creates a new thread, even if an earlier one is still running.
   */
  public void start() {
    thread = new Thread(workRunnable);

    onPreExecute();

    thread.start();
  }

  private final Runnable workRunnable = new Runnable() {
    @Override
    public void run() {
      Object object = doInBackground();

      // If the handler belongs to the main looper, the result is posted there with what=100.
      // Otherwise onResult runs directly on the worker thread.
      if (context.getMainLooper().equals(resultHandler.getLooper())) {
        Message msg = new Message();
        msg.what = 100;
        msg.obj = object;
        resultHandler.sendMessage(msg);
      } else {
        onResult(object);
      }
    }
  };

  private class ResultHandler extends Handler {
    private final WeakReference<BackgroundTask> ownerRef;

    public ResultHandler(BackgroundTask backgroundTask) {
      ownerRef = new WeakReference<>(backgroundTask);
    }

    @Override
    public void handleMessage(Message msg) {
      if (msg == null) return;

      if (100 == msg.what) {
        onResult(msg.obj);
      }

      super.handleMessage(msg);
    }
  }
}
