/*
 * Requests the runtime permissions named in the "permissions" string-array extra, first explaining
 * why in a dialog drawn over this activity's layout. OK starts the system request and Cancel
 * closes the activity. When the result arrives, a denied permission that the system will no longer
 * ask about sends the user to this app's settings page with a toast. The activity closes
 * afterwards in every case.
 */
package com.dalrovio.mdm.Activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.seoul2.R;

public class RequestPermissionView extends AppCompatActivity
{
  private final String TAG = "MK_" + RequestPermissionView.class.getSimpleName();

  /**
   * Lets the anonymous button listener pass this activity to requestPermissions.
   */
  private RequestPermissionView activity = null;
  private final int REQUEST_CODE = 100;

  /**
   * Static, so it is shared by all instances; set when the request is sent and reset in onDestroy.
   */
  private static boolean permissionRequested = false;

  private JiranDialog permissionDialog = null;

  private void showPermissionDialog(final String[] permissions)
  {
    // The dialog view is created and attached over the content only once, and later calls reuse
    // it.
    if (null == permissionDialog)
    {
      permissionDialog = new JiranDialog(this);
      addContentView(permissionDialog.getRootView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    }

    permissionDialog.setTitle(getString(R.string.block_toast_title));
    permissionDialog.setMessage(getString(R.string.request_permission_message));

    permissionDialog.setPositiveButton(getString(R.string.button_ok), new JiranDialog.OnButtonClickListener()
    {
      @Override
      public void onButtonClick(JiranDialog dialog, View view)
      {
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
        permissionRequested = true;

        dialog.dismiss();
      }
    });
    permissionDialog.setNegativeButton(getString(R.string.button_cancel), new JiranDialog.OnButtonClickListener()
    {
      @Override
      public void onButtonClick(JiranDialog dialog, View view)
      {
        dialog.dismiss();
        finish();
        overridePendingTransition(0, 0);
      }
    });
    permissionDialog.show();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    overridePendingTransition(0, 0);
    setContentView(R.layout.request_permission_view);

    activity = this;
    // Without the extra, nothing is requested and the activity closes at once.
    final String[] permissions = getIntent().getStringArrayExtra("permissions");
    if (null != permissions)
    {
      showPermissionDialog(permissions);
    }
    else
    {
      finish();
      overridePendingTransition(0, 0);
    }
  }

  @Override
  protected void onDestroy()
  {
    permissionRequested = false;
    permissionDialog = null;

    super.onDestroy();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    if (REQUEST_CODE == requestCode)
    {
      Intent intent = null;
      boolean neverAsk = false;

      // The last denied permission decides whether to open the app settings
      for (int i = 0; i < permissions.length; i++)
      {
        // Granted entries leave neverAsk unchanged. For example, with [A, B] where A is denied but
        // may be asked again and B is denied permanently, neverAsk ends true.
        // shouldShowRequestPermissionRationale returns false after a permanent denial.
        if (PackageManager.PERMISSION_GRANTED != grantResults[i])
          neverAsk = !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
      }

      // An interrupted request delivers empty arrays, so neverAsk stays false and the activity
      // simply closes.
      if (neverAsk)
      {
        intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // NEW_TASK opens the settings page in its own task, since this activity finishes right
        // afterwards.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        Toast.makeText(JiranMDM.getAppContext(), getString(R.string.request_permission_message_and_direction), Toast.LENGTH_LONG).show();
      }

      finish();
      overridePendingTransition(0, 0);
    }
  }
}
