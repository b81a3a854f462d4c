/*
 * Makes sure the app may change system settings for the package named in the "packageName" extra.
 * If it already can, it reports success at once; if no package name is given, it reports
 * cancellation. Otherwise it opens the system write-settings screen for that package and checks
 * again when the user returns. Each outcome is passed back through setResult, and also through a
 * local broadcast of the optional "returnAction" extra carrying "resultCode".
 */
package com.dalrovio.mdm.Activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.Utils.DebugLog;

/**
 * RequestWriteSettingsView Activity.
 * 다른 App 에게 OS Setting 변경 권한을 요청하는 Activity
 */
public class RequestWriteSettingsView extends AppCompatActivity
{
  private final String TAG = "MK_" + RequestWriteSettingsView.class.getSimpleName();

  /**
   * When empty, the outcome is only given through setResult and no broadcast is sent.
   */
  private String returnAction = null;
  private LocalBroadcastManager broadcastManager = null;

  private final int REQUEST_CODE = 101;

  //region lifecycle methods
  @Override
  public void finish()
  {
    super.finish();
    overridePendingTransition(0, 0);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent)
  {
    DebugLog.debug(TAG, "[ onActivityResult ] requestCode : " + requestCode + ", resultCode : " + resultCode);

    if (REQUEST_CODE == requestCode)
    {
      // The outcome comes from a fresh canWriteSettings check, not from the resultCode the
      // settings screen returned.
      int result = JiranMDM.canWriteSettings() ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
      setResult(result);

      if (!TextUtils.isEmpty(returnAction))
        broadcastManager.sendBroadcast(new Intent(returnAction).putExtra("resultCode", result));

      finish();
    }

    super.onActivityResult(requestCode, resultCode, intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    overridePendingTransition(0, 0);

    String packageName = null;

    if (null != getIntent())
    {
      packageName = getIntent().getStringExtra("packageName");
      returnAction = getIntent().getStringExtra("returnAction");
    }

    broadcastManager = LocalBroadcastManager.getInstance(this);

    // Checked first, so a package that already has the permission never sees the settings screen.
    if (JiranMDM.canWriteSettings())
    {
      setResult(RESULT_OK);
      if (!TextUtils.isEmpty(returnAction))
        broadcastManager.sendBroadcast(new Intent(returnAction).putExtra("resultCode", RESULT_OK));

      finish();
    }
    else if (TextUtils.isEmpty(packageName))
    {
      DebugLog.error(TAG, "'" + Settings.ACTION_MANAGE_WRITE_SETTINGS + "' request failed : packageName is empty");

      setResult(RESULT_CANCELED);
      if (!TextUtils.isEmpty(returnAction))
        broadcastManager.sendBroadcast(new Intent(returnAction).putExtra("resultCode", RESULT_CANCELED));

      finish();
    }
    else
    {
      Intent requestIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
      // A "package:" URI opens the settings screen for that one app rather than the general list.
      requestIntent.setData(Uri.parse("package:" + packageName));
      requestIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
        Intent.FLAG_ACTIVITY_NO_ANIMATION);

      // The activity stays open without a layout until the settings screen returns to
      // onActivityResult.
      startActivityForResult(requestIntent, REQUEST_CODE);
    }
  }
  //endregion
}
