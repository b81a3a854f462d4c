package com.dalrovio.mdm.Utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.dalrovio.mdm.Activities.AlertView;
import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.seoul2.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Uncaught-exception handler: logs the full stack trace, then either shows an alert carrying the
 * report or ends the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
  private static final String TAG = "MK_" + CrashHandler.class.getSimpleName();

  private Context context = null;
  private boolean showErrorAlert = false;

  @Override
  public void uncaughtException(Thread thread, Throwable ex) {
    context = JiranMDM.getAppContext();

    final ByteArrayOutputStream baos = new ByteArrayOutputStream();
    ex.printStackTrace(new PrintStream(baos));
    String crashReport = "=====[ UncaughtException ]=====\n" + baos.toString();

    Util.log(Log.ERROR, TAG, crashReport);

    if (showErrorAlert) {
      Bundle bundle = new Bundle();
      bundle.putString("errorLog", crashReport);

      Intent i = new Intent(JiranMDM.getAppContext(), AlertView.class);
      i.putExtra("alertId", R.string.dialog_message_send_error_message);
      i.putExtra("alertMessage", context.getString(R.string.dialog_message_send_error_message));
      i.putExtra("alertBundleData", bundle);
      i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

      // From Android 10 (Q), background apps cannot start activities, so the alert goes out as a
      // full-screen notification when the app is not in the foreground.
      if (Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT && !JiranMDM.isForeground()) {
        JiranMDM.showFullScreenNotification(R.string.dialog_message_send_error_message, context.getString(R.string.dialog_message_send_error_message), JiranMDM.getNotificationChannelId(), i, false);
      } else {
        context.startActivity(i);
      }
    } else {
      // Without the alert, the process ends here; no other handler is called.
      System.exit(0);
    }
  }
}
