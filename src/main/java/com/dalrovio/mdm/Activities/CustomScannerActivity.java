/*
 * Runs a barcode scanning screen on top of the journeyapps CaptureManager. onCreate loads the
 * layout, shows the optional "promptMessage" extra, changes the viewfinder's laser through
 * reflection and then creates the capture manager, which reads its settings from the intent and
 * starts decoding. Every later lifecycle callback forwards to capture, so these callbacks depend
 * on onCreate having created it.
 */
package com.dalrovio.mdm.Activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrovio.mdm.seoul2.R;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.journeyapps.barcodescanner.ViewfinderView;

import java.lang.reflect.Field;

public class CustomScannerActivity extends AppCompatActivity {
    private static final String logTag = CustomScannerActivity.class.getSimpleName();
    private CompoundBarcodeView barcodeView;
    private ViewfinderView viewfinderView;
    private CaptureManager capture;
    private String promptMessage = null;
    private TextView promptMessageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_scanner);

        barcodeView = (CompoundBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        viewfinderView = (ViewfinderView) findViewById(R.id.zxing_viewfinder_view);
        promptMessageView = (TextView) findViewById(R.id.tv_qr_code_prompt_message);

        if (null != getIntent()) {
            promptMessage = getIntent().getStringExtra("promptMessage");
        }

        if (!TextUtils.isEmpty(promptMessage)) {
            promptMessageView.setText(promptMessage);
        }

        // Replace the scanner laser's alpha steps with a single zero step
        try
        {
            // SCANNER_ALPHA is a private field of the library's ViewfinderView and is reached only
            // by reflection. If it is missing or cannot be set, the stack trace is printed and the
            // default laser stays.
            Field scanAlphaField = viewfinderView.getClass().getDeclaredField("SCANNER_ALPHA");
            scanAlphaField.setAccessible(true);
            scanAlphaField.set(viewfinderView, new int[1]);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        Log.d(logTag, "test : " + getIntent().getStringExtra("test"));

        capture = new CaptureManager(this, barcodeView);
        // Settings must be read from the intent, with any saved state, before decode starts
        // scanning.
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }
}
