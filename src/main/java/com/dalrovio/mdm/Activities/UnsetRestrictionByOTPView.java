/*
 * Lets the user switch off the device restriction policy by entering a one-time password, while a
 * QR code of a payload built from the OTP secret key is shown. onResume maxes the window
 * brightness and starts a worker thread. That thread rebuilds the payload in qrCodeText on its
 * first pass and whenever the clock's second is zero, then hands it to OtpQrHandler on the main
 * thread to draw. onPause restores brightness and interrupts the thread. doOK, wired from the
 * layout, checks the typed OTP; on success it disables the policy, records a manual OUT event and
 * reports it to the service.
 */
package com.dalrovio.mdm.Activities;

import android.annotation.SuppressLint;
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
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.Services.ReportACInfoService;
import com.dalrovio.mdm.Utils.Util;
import com.dalrovio.mdm.seoul2.R;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;

import qrcode.QRCodeBitmapGenerator;

public class UnsetRestrictionByOTPView extends AppCompatActivity {

    private final String tag = "MK_" + UnsetRestrictionByOTPView.class.getSimpleName();

    private Toolbar toolbar = null;

    private Thread qrThread = null;
    private ImageView qrImageView;
    private EditText inputField;

    /**
     * The what code that ties worker-thread messages to the QR redraw in OtpQrHandler.
     */
    private final int messageWhat = 10;
    private UnsetRestrictionByOTPView.OtpQrHandler handler = null;

    /**
     * Window brightness override captured by enableMaxBrightness and written back by
     * restoreBrightness.
     */
    private float savedBrightness;

    @SuppressLint("NewApi")
    protected void drawQrCode(ImageView qrImageView, String otpAuthInfo)
    {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();

        WindowMetrics windowMetrics = null;

        // API 31 and later read the maximum window bounds; older versions read the display's real
        // size into the Point.
        if(31 <= Build.VERSION.SDK_INT){
            windowMetrics = wm.getMaximumWindowMetrics();
        }else{
            display.getRealSize(size); // JB에서 추가된 API
        }

        int displayWidth = windowMetrics != null ? windowMetrics.getBounds().width() : size.x;
        int displayHeight = windowMetrics != null ? windowMetrics.getBounds().height() : size.y;
        int smallerDimension = displayWidth < displayHeight ? displayWidth : displayHeight;

        // The QR side is three quarters of the shorter screen edge, computed with integer math. On
        // a 1080 x 2400 screen the shorter edge is 1080, and 1080 * 3 / 4 gives 810 pixels.
        smallerDimension = smallerDimension * 3/4;

        QRCodeBitmapGenerator qrCodeBitmapGenerator =
                new QRCodeBitmapGenerator(
                        otpAuthInfo,
                        null,
                        "TEXT_TYPE",
                        BarcodeFormat.QR_CODE.toString(), smallerDimension);
        // The bitmap is set only on a non-null ImageView. A WriterException leaves the previous
        // image in place.
        try {
            Bitmap bitmap = qrCodeBitmapGenerator.encodeAsBitmap();
            if(null != qrImageView){
                qrImageView.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    public void doOK(View V) {
        String otp = inputField.getText().toString();

        // Nothing happens until the user has typed something and the worker thread has produced a
        // payload of at least 32 characters, so a tap before the first QR code is ignored.
        if(TextUtils.isEmpty(otp) || TextUtils.isEmpty(qrCodeText) || !(32 <= qrCodeText.length())){
            return;
        }

        // JiranMDM checks the typed value with the arguments 5 and 12. A mismatch clears the field
        // and shows a toast instead of closing the screen.
        if(JiranMDM.checkOtpAuthentication(otp, 5, 12)){
            JiranMDM.showToast(getString(R.string.policy_has_been_disabled));

            JiranMDM.setPolicyEnabled(false);

            // The access-control state is reset while holding JiranMDM.syncLock.
            synchronized (JiranMDM.syncLock){
                JiranMDM.resetAccessControlState();
            }

            // The manual OUT event, stamped with the current time, is stored in JiranMDM first. It
            // is then read back through getManualInOutData for the extras of service intent 38.
            ReportACInfoService.ManualInOutData manualInOutData = new ReportACInfoService.ManualInOutData();
            manualInOutData.setInOut("OUT");
            manualInOutData.setDateOfEvent(DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
            JiranMDM.setManualInOutData(manualInOutData);

            Intent intent = JiranMDM.buildServiceIntent(38);
            intent.putExtra("manual_in_out_data", JiranMDM.getManualInOutData());
            // inOut reflects isAccessControlIn() at send time, which can differ from the "OUT" event saved
            // just above.
            intent.putExtra("inOut", JiranMDM.isAccessControlIn() ? "IN" : "OUT");
            intent.putExtra("inOutType", "MANUAL");
            sendBroadcast(intent);

            finish();
        }else{
            inputField.setText("");
            JiranMDM.showToast(getString(R.string.incorrect_otp_password));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_unset_restriction_by_otp_view);

        handler = new UnsetRestrictionByOTPView.OtpQrHandler(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if(null != toolbar){
            setSupportActionBar(toolbar);
        }

        if(null != getSupportActionBar()){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            if(null != getIntent() && !TextUtils.isEmpty(getIntent().getStringExtra("title"))){
                getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
            }else{
                getSupportActionBar().setTitle(R.string.unset_device_block_policy_by_user_otp);
            }
        }

        qrImageView = (ImageView) findViewById(R.id.image_qrCode);
        inputField = (EditText) findViewById(R.id.edit_input);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(android.R.id.home == item.getItemId()){
            onBackPressed();
            return false;
        }else{
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        restoreBrightness();

        // Interrupting wakes the worker from its one-second sleep and ends its loop. Each onResume
        // starts a fresh thread afterwards.
        if (null != qrThread && qrThread.isAlive()) {
            qrThread.interrupt();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Brightness is raised before the first QR draw, and FLAG_KEEP_SCREEN_ON holds the screen
        // on until onPause.
        enableMaxBrightness();

        qrThread = new Thread(qrRunnable);
        qrThread.start();
    }

    /**
     * Created in onCreate, so it runs on the main looper, and drawQrCode touches views on the UI
     * thread. The activity is held only through a WeakReference.
     */
    private class OtpQrHandler extends Handler {

        private WeakReference<UnsetRestrictionByOTPView> viewRef = null;

        public OtpQrHandler(UnsetRestrictionByOTPView activity) {
            viewRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            UnsetRestrictionByOTPView view = viewRef.get();

            if (messageWhat == msg.what && msg.obj instanceof String) {
                view.drawQrCode(qrImageView, (String) msg.obj);
            }
        }
    }

    /**
     * The payload is secretKey + OTP for the current minute + 10 characters + "1". The 10
     * characters are the first 10 hex digits of md5(secretKey + otp) when isAccessControlIn(), or random
     * otherwise.
     */
    private String buildQrPayload() {
        String secretKey = JiranMDM.getOtpSecretKey();
        String otp = Util.generateOtp(DateFormat.format("yyyy-MM-dd HH:mm", new Date()).toString(), secretKey);

        return String.format("%s%s%s%s",
                secretKey,
                otp,
                JiranMDM.isAccessControlIn() ? Util.md5Hex(String.format("%s%s", secretKey, otp)).substring(0, 10) : Util.generateRandomString(10),
                "1");
    }

    private String qrCodeText = null;

    private Runnable qrRunnable = new Runnable() {

        @Override
        public void run() {
            long id = qrThread.getId();
            Log.d(tag, "Start GenQRCode control: " + id);

            try {
                Calendar calendar = Calendar.getInstance();

                boolean isFirst = true;

                // The current thread is always alive while it evaluates the condition, so the loop
                // ends only through the InterruptedException that an interrupt from onPause raises
                // in sleep. An interrupt that lands while the payload is being built makes the
                // next sleep throw at once.
                do {
                    calendar.setTime(new Date());

                    // Regenerate on the first pass and at the start of every minute
                    if (isFirst || 0 == calendar.get(Calendar.SECOND)) {
                        // qrCodeText is written here and read by doOK on the main thread.
                        qrCodeText = buildQrPayload();

                        if (!TextUtils.isEmpty(qrCodeText)) {
                            handler.sendMessage(handler.obtainMessage(messageWhat, qrCodeText));
                        }
                    }

                    isFirst = false;

                    Thread.sleep(1000);
                } while (Thread.currentThread().isAlive());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Saves the current brightness override before setting the maximum, 1. Because
     * restoreBrightness writes the saved value back, the two calls must alternate, as onResume and
     * onPause make them do.
     */
    private void enableMaxBrightness() {
        Window window = getWindow();

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        WindowManager.LayoutParams layoutParams = window.getAttributes();

        savedBrightness = layoutParams.screenBrightness;

        layoutParams.screenBrightness = 1;

        window.setAttributes(layoutParams);
    }

    private void restoreBrightness() {
        Window window = getWindow();

        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        WindowManager.LayoutParams layoutParams = window.getAttributes();

        layoutParams.screenBrightness = savedBrightness;

        window.setAttributes(layoutParams);
    }
}
