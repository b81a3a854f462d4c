/*
 * Shows either this device's time-based QR code or a camera scanner that reads another code,
 * chosen by the "type" extra in onCreate. In display mode, QRCodeFragment brightens the screen in
 * onResume and starts a background thread. That thread builds the code content and posts it
 * through a Handler to the main thread, which renders the bitmap; onPause restores the brightness
 * and interrupts the thread. In scan mode, onCreate may first lift the camera block, then starts a
 * ZXing scan whose result reaches onActivityResult. There the time-based prefix is checked, the
 * in/out state is recorded, service intents are broadcast and the activity closes. onDestroy
 * clears the scanning flag that enableMdmPolicy sets.
 */
package com.dalrovio.mdm.Activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.JiranMDM4LG;
import com.dalrovio.mdm.JiranMDM4Samsung;
import com.dalrovio.mdm.Services.ReportACInfoService;
import com.dalrovio.mdm.Utils.DebugLog;
import com.dalrovio.mdm.Utils.Util;
import com.dalrovio.mdm.seoul2.R;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import qrcode.QRCodeBitmapGenerator;

public class QRCodeActivity extends AppCompatActivity
{
  private final String TAG = "MK_" + QRCodeActivity.class.getSimpleName();

  private Toolbar toolbar = null;

  /**
   * Each onResume/onPause pair owns one generator thread, so the code is only refreshed while the
   * fragment is visible.
   */
  public static class QRCodeFragment extends Fragment
  {
    private final String logTag = "MK_" + QRCodeFragment.class.getSimpleName();

    /**
     * Holds the window's brightness from before raiseScreenBrightness, so restoreScreenBrightness
     * can put back exactly the earlier setting, whatever it was.
     */
    private float originalBrightness;

    private ImageView qrCodeImage;

    /**
     * Replaced on every onResume; genRunnable reads this field for its id, so it must be assigned
     * before start() is called.
     */
    private Thread genThread = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
      super.onCreate(savedInstanceState);
      // Created on the main thread with no explicit Looper, so messages posted from the generator
      // thread are handled on the UI thread. It must exist before onResume starts the thread.
      qrHandler = new QRCodeHandler(this);
    }

    @Override
    public void onDestroy()
    {
      super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
      View v = inflater.inflate(R.layout.qr_code_view, container, false);
      qrCodeImage = v.findViewById(R.id.image_qrCode);
      return v;
    }

    @Override
    public void onResume()
    {
      super.onResume();

      raiseScreenBrightness();
      // The thread is started after onCreateView has set qrCodeImage, so the first posted code has
      // a view to draw into.
      genThread = new Thread(genRunnable);
      genThread.start();
    }

    @Override
    public void onPause()
    {
      restoreScreenBrightness();

      // Interrupting wakes the thread from its one-second sleep with InterruptedException, which
      // ends its loop.
      if (null != genThread && genThread.isAlive())
        genThread.interrupt();
      super.onPause();
    }

    // Content: key + time-based code + check part (hash when "IN", random otherwise) + "1"
    private String buildQrContent()
    {
      // The OTP is generated from a minute-precision timestamp, so it stays the same within one
      // minute. In "IN" mode the check part is the first 10 hex characters of the MD5 of
      // prefix+otp, so it repeats within that minute; otherwise it is 10 fresh random characters
      // on each call.
      final String prefix = JiranMDM.getOtpSecretKey();

      String datetime = DateFormat.format("yyyy-MM-dd HH:mm", new Date()).toString();
      String otp = Util.generateOtp(datetime, prefix);

      return String.format("%s%s%s%s", prefix,
        otp,
        JiranMDM.isQrCodeIn() ? Util.md5Hex(String.format("%s%s", prefix, otp)).substring(0, 10) :
          Util.generateRandomString(10),
        "1");
    }
    private void raiseScreenBrightness()
    {
      Window window = requireActivity().getWindow();

      // Keeps the display awake and at full brightness (1F) while the code is shown;
      // restoreScreenBrightness undoes both changes.
      window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

      WindowManager.LayoutParams layoutParams = window.getAttributes();
      originalBrightness = layoutParams.screenBrightness;

      layoutParams.screenBrightness = 1F;
      window.setAttributes(layoutParams);
    }
    private void restoreScreenBrightness()
    {
      Window window = requireActivity().getWindow();

      window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

      WindowManager.LayoutParams layoutParams = window.getAttributes();
      layoutParams.screenBrightness = originalBrightness;
      window.setAttributes(layoutParams);
    }

    @SuppressLint("NewApi")
    protected void showQrCode(ImageView imageView, String encodingData)
    {
      // Sizes the code from the whole display: getMaximumWindowMetrics on API 31 and later,
      // getRealSize before that, both including the system bars.
      WindowManager windowManager = (WindowManager) requireContext().getSystemService(Context.WINDOW_SERVICE);
      Display display = windowManager.getDefaultDisplay();
      Point point = new Point();

      WindowMetrics metrics = null;
      if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT)
        metrics = windowManager.getMaximumWindowMetrics();
      else
        display.getRealSize(point);

      int width = null != metrics ? metrics.getBounds().width() : point.x;
      int height = null != metrics ? metrics.getBounds().height() : point.y;

      // Multiplies before dividing, so for a 1080x2400 screen the side is 1080*3 = 3240, then
      // 3240/4 = 810 pixels.
      int minSize = ((width < height) ? width : height) * 3/4;

      QRCodeBitmapGenerator qrCodeBitmapGenerator = new QRCodeBitmapGenerator(encodingData,
        null,
        "TEXT_TYPE",
        BarcodeFormat.QR_CODE.toString(),
        minSize);

      Bitmap bitmap = null;
      try
      {
        // If encoding throws, the image view keeps its previous bitmap.
        bitmap = qrCodeBitmapGenerator.encodeAsBitmap();
        if (null != imageView)
          imageView.setImageBitmap(bitmap);
      }
      catch (WriterException e)
      {
        e.printStackTrace();
      }
    }

    // Regenerates the code on start, on an in/out state change and at every full minute
    private Runnable genRunnable = new Runnable()
    {
      @Override
      public void run()
      {
        long tid = genThread.getId();
        Log.d(logTag, "Start GenQRCode control: " + tid);

        try
        {
          Calendar calendar = Calendar.getInstance();
          // Snapshot of the in/out mode, so a change made elsewhere triggers an immediate redraw
          // instead of waiting for the next minute.
          boolean lastOtpMode = JiranMDM.isQrCodeIn();
          boolean firstLoop = true;

          while (true)
          {
            calendar.setTime(new Date());

            boolean changedOtpMode = false;
            if (lastOtpMode != JiranMDM.isQrCodeIn())
            {
              changedOtpMode = true;
              lastOtpMode = JiranMDM.isQrCodeIn();
            }

            // For a thread started at 12:00:37, the first pass builds at once; later passes only
            // build when the clock reads second 0 (about 12:01:00) or when the in/out mode has
            // flipped.
            if (firstLoop || changedOtpMode ||
              0 == calendar.get(Calendar.SECOND))
            {
              String data = buildQrContent();
              if (!TextUtils.isEmpty(data))
                qrHandler.sendMessage(qrHandler.obtainMessage(messageWhat, data));
            }

            // This sleep is where the interrupt from onPause lands, sending control to the catch
            // and ending the thread.
            Thread.sleep(1000);
            if (!Thread.currentThread().isAlive())
              break;

            firstLoop = false;
          }
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
      }
    };

    /**
     * Tags the messages that carry new code content, so handleMessage ignores any other message
     * sent to this handler.
     */
    private final int messageWhat  = 10;
    private QRCodeHandler qrHandler = null;
    private class QRCodeHandler extends Handler
    {
      /**
       * A weak reference, so a queued message does not keep the fragment in memory.
       */
      private WeakReference<QRCodeFragment> activityRef = null;

      public QRCodeHandler(QRCodeFragment fragment)
      {
        activityRef = new WeakReference<>(fragment);
      }

      @Override
      public void handleMessage(Message msg)
      {
        super.handleMessage(msg);

        QRCodeFragment fragment = activityRef.get();
        // Only messages tagged messageWhat that carry a String are drawn.
        if (messageWhat == msg.what)
          if (msg.obj instanceof String)
          {
            fragment.showQrCode(qrCodeImage, (String) msg.obj);
          }
      }
    }
  }
  // Accepts codes generated within the last five minutes
  private boolean isRecentQrCode(String input)
  {
    if (TextUtils.isEmpty(input))
      return false;

    // Walks back from the current minute. At 12:04 it tries 12:04, 12:03, 12:02, 12:01 and 12:00,
    // so a code counts as recent for five minute-slots.
    Calendar calendar = Calendar.getInstance(Locale.getDefault());

    for (int i = 0; i < 5; i++)
    {
      String datetime = DateFormat.format("yyyy-MM-dd kk:mm", calendar.getTimeInMillis()).toString();
      // Each candidate is generated from that minute's string and a fixed numeric seed, then
      // compared with the scanned text.
      String value = Util.generateOtp(datetime, Integer.toString(20100800));

      if (input.equals(value))
        return true;
      calendar.add(Calendar.MINUTE, -1);
    }

    return false;
  }

  /**
   * Sets the scanning flag, then lifts the camera block the way the device supports. Samsung
   * containers resync the camera for this package; LG devices on API 29+ update the package
   * restriction list; all other cases re-enable the camera directly.
   */
  private void enableMdmPolicy()
  {
    JiranMDM.setQrCodeScanning(true);
    if (JiranMDM4Samsung.isContainerSupported())
      JiranMDM4Samsung.syncCamera(getPackageName());
    else if (JiranMDM4LG.isSupportedDevice())
    {
      if (29 <= Build.VERSION.SDK_INT)
        JiranMDM4LG.setPackageRestrictionList(true, null);
      else
        JiranMDM.applyCameraDisabled(false);
    }
    else
      JiranMDM.applyCameraDisabled(false);
  }

  @Override
  public void finish()
  {
    super.finish();
    // Disables the exit animation, matching the zero transition set in onCreate.
    overridePendingTransition(0, 0);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent)
  {
    super.onActivityResult(requestCode, resultCode, intent);

    try
    {
      // ZXing returns null here when the request code is not its scan request, which is treated
      // like an empty scan.
      IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
      String qrContent = null == scanResult ? null : scanResult.getContents();

      // At least 12 characters: a 10-character time code plus a suffix of two or more characters.
      // For example, ten code characters followed by "OUT" means leave.
      if (TextUtils.isEmpty(qrContent) || 12 > qrContent.length())
      {
        Log.e(TAG, "Invalid QRCode...");
        return;
      }

      // First 10 characters: time-based code; the rest: "OUT" to leave, anything else to enter
      if (!isRecentQrCode(qrContent.substring(0, 10)))
        return;

      // Only the exact suffix "OUT" means leaving; any other suffix, such as "IN" or "XY", means
      // entering.
      boolean enabled = !"OUT".equals(qrContent.substring(10, qrContent.length()));
      JiranMDM.setQrCodeIn(enabled);

      if (!enabled)
      {
        // Leaving clears the access-control state under the lock shared with other users of that
        // state.
        synchronized (JiranMDM.syncLock)
        {
          JiranMDM.resetAccessControlState();
        }
      }

      sendBroadcast(JiranMDM.buildServiceIntent(49).putExtra("startType", 102));

      ReportACInfoService.QRCodeInOutData qrCodeInOutData = new ReportACInfoService.QRCodeInOutData();
      qrCodeInOutData.setInOut(enabled ? "IN" : "OUT");

      String datetime = DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString();
      qrCodeInOutData.setDateOfEvent(datetime);

      // The event is saved first, so getQrCodeInOutData below reads back the record that was just
      // stored.
      JiranMDM.saveQRCodeData(qrCodeInOutData);

      Intent qrInOutIntent = JiranMDM.buildServiceIntent(38);
      qrInOutIntent.putExtra("qrcode_in_out_data", JiranMDM.getQrCodeInOutData());
      qrInOutIntent.putExtra("inOut", JiranMDM.isQrCodeIn() ? "IN" : "OUT");
      qrInOutIntent.putExtra("inOutType", "QRCODE");

      sendBroadcast(qrInOutIntent);

      JiranMDM.showToast(enabled ? getString(R.string.policy_has_been_applied) : getString(R.string.policy_has_been_disabled));

      finish();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      // Closes the activity on every path, including the early returns for invalid or stale codes
      // and on any exception.
      finish();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    overridePendingTransition(0, 0);
    setContentView(R.layout.fragment_view);

    toolbar = findViewById(R.id.toolbar);
    if (null != toolbar)
      setSupportActionBar(toolbar);

    if (null != getSupportActionBar())
    {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);

      if (null != getIntent() && !TextUtils.isEmpty(getIntent().getStringExtra("title")))
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
      else
        getSupportActionBar().setTitle(R.string.qr_code);
    }

    // Type 1 shows this device's code, any other type scans one
    final int type = null == getIntent() ? 1 : getIntent().getIntExtra("type", 1);
    if (1 == type)
    {
      FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
      fragmentTransaction.replace(R.id.fragment, new QRCodeFragment());
      fragmentTransaction.commit();
    }
    else
    {
      long delay = 0L;

      // When the camera is blocked, the policy is lifted and the scan is started one second later
      // rather than at once.
      if (JiranMDM.isCameraBlocked())
      {
        enableMdmPolicy();
        delay = 1000L;
      }

      final Activity activity = this;
      new Handler().postDelayed(new Runnable()
      {
        @Override
        public void run()
        {
          // Scans QR codes only, with camera 0 and CustomScannerActivity; the result comes back
          // through onActivityResult.
          final IntentIntegrator integrator = new IntentIntegrator(activity);

          integrator.setCameraId(0);
          integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
          integrator.setCaptureActivity(CustomScannerActivity.class);

          integrator.initiateScan();
        }
      }, delay);
    }
  }

  @Override
  protected void onDestroy()
  {
    DebugLog.debug(TAG, "onDestroy()");

    // Cleared in both display and scan mode, undoing the flag enableMdmPolicy sets.
    JiranMDM.setQrCodeScanning(false);
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(@NonNull MenuItem item)
  {
    if (android.R.id.home == item.getItemId())
    {
      onBackPressed();
      return false;
    }

    return super.onOptionsItemSelected(item);
  }
}
