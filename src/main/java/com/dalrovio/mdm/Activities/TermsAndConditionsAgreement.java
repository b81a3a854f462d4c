/*
 * Walks the user through each downloaded terms-and-conditions agreement in order, stamping an
 * acceptance time on each and reporting the last acceptance when the list is done. onCreate
 * registers a local receiver, then either requests the agreements and waits for
 * downloadCompleteAction or shows the first one at once. showAgreement fills the WebView and three
 * labels, and doAgree, wired from the layout, writes accept_date and advances currentIndex.
 * Refusing or backing out ends the screen; on an enrolled device with no acceptance date it also
 * broadcasts ACTION_DESTROY_MDM_UI, which this activity's own receiver handles by finishing.
 */
package com.dalrovio.mdm.Activities;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.Services.TermsAndConditionsAgreementService;
import com.dalrovio.mdm.seoul2.R;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;

public class TermsAndConditionsAgreement extends FragmentActivity {
    private final String tag = "MK_" + TermsAndConditionsAgreement.class.getSimpleName();
    private LocalBroadcastManager broadcastManager = null;
    private IntentFilter intentFilter = null;

    private WebView webView;
    private ProgressBar progressBar;
    private LinearLayout contentLayout;

    private TextView agreementText;
    private Button cancelButton;
    private Button okButton;

    private static TextView todayText;

    /**
     * Index of the agreement on screen, which is also the one doAgree stamps. Only doAgree changes
     * it, and only by incrementing.
     */
    private int currentIndex = 0;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(tag, "Received Action : " + intent.getAction());
            // A finished download hides the spinner, reveals the agreement layout and renders
            // entry 0. A destroy-UI broadcast closes the screen, including one this activity sends
            // itself from sendExitIfBlocked.
            if(TermsAndConditionsAgreementService.downloadCompleteAction.equals(intent.getAction())){
                progressBar.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);

                showAgreement(0);
            }else if(JiranMDMMain.ACTION_DESTROY_MDM_UI.equals(intent.getAction())){
                finish();
            }
        }
    };

    private void cancelNotification(int notifyId){
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notifyId);
    }

    /**
     * Broadcasts the exit only for an enrolled device that has never accepted terms. The broadcast
     * reaches every receiver registered for ACTION_DESTROY_MDM_UI on the local bus, not just this
     * one. The callers shown ignore the return value and finish anyway.
     */
    private boolean sendExitIfBlocked() {
        if(JiranMDM.isEnrolled() && null == JiranMDM.getTermsAcceptanceDate()){
            broadcastManager.sendBroadcast(new Intent(JiranMDMMain.ACTION_DESTROY_MDM_UI));
            return true;
        }

        return false;
    }

    /**
     * index must be a valid position in the list. The HTML takes the same Base64 path as in
     * TNCAgreementActivity, and the agreement's own strings label the prompt and both buttons.
     */
    private void showAgreement(int index) {
        List<TermsAndConditionsAgreementService.Agreement> agreements = JiranMDM.getTermsAgreements();

        if(null != agreements && 0 < agreements.size()){
            TermsAndConditionsAgreementService.Agreement item = agreements.get(index);

            String content = null;

            try {
                content = Base64.encodeToString(item.getContents().getBytes("UTF-8"), Base64.DEFAULT);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            webView.loadData(content, "text/html; charset=utf-8", "base64");

            agreementText.setText(item.getAgreeMessage());
            cancelButton.setText(item.getDisagreeButton());
            okButton.setText(item.getAgreeButton());
        }
    }

    /**
     * Runs once per agreement. With two agreements, the first tap stamps agreement 0 and moves
     * currentIndex to 1; since 1 is below 2, agreement 1 is shown. The second tap stamps agreement
     * 1 and currentIndex becomes 2, so the finish branch runs with agreement 1's version. An empty
     * list skips the update and finishes at once with version -1.
     */
    public void doAgree(View view) {
        long acceptDate = System.currentTimeMillis();
        int version = -1;

        List<TermsAndConditionsAgreementService.Agreement> agreements = JiranMDM.getTermsAgreements();

        if(null != agreements && 0 < agreements.size()){
            TermsAndConditionsAgreementService.Agreement item = agreements.get(currentIndex);

            ContentValues values = new ContentValues();
            values.put("accept_date", acceptDate);

            // The where clause matches rows whose agreement column equals this item's id. A zero
            // update count is only logged and does not stop the flow.
            int updated = getContentResolver().update(TermsAndConditionsAgreementService.AgreementColumns.contentUri, values, "agreement = " + item.getAgreementId(), null);
            Log.i(tag, "TNC Agreement(ID : " + item.getAgreementId() + " / Version : " + item.getVersion() + ") agreed date " + (0 < updated ? "updated" : "update failed"));

            version = item.getVersion();
        }

        // With a null list the screen stays open, since showAgreement then draws nothing.
        // Otherwise the pre-increment both advances the index and tests whether another agreement
        // remains.
        if(null == agreements || ++currentIndex < agreements.size()){
            showAgreement(currentIndex);
        }else{
            // The kk pattern counts hours from 1 to 24, so a time just after midnight prints as 24
            // rather than 00.
            String acceptDateStr = DateFormat.format("yyyy-MM-dd kk:mm:ss", acceptDate).toString();
            // Only an enrolled device reports the acceptance version and time to the service. The
            // formatted time is passed to setAccountName, and the caller gets RESULT_FIRST_USER
            // either way.
            if(JiranMDM.isEnrolled()){
                sendBroadcast(JiranMDM.buildServiceIntent(47).putExtra("requestType", 12).putExtra("version", version).putExtra("acceptDate", acceptDateStr));
            }

            JiranMDM.setAccountName(acceptDateStr);
            setResult(RESULT_FIRST_USER);

            // Notification 110 is cleared only after every agreement has been accepted.
            cancelNotification(110);

            finish();
        }
    }

    public void doNotAgree(View view) {
        // The result is set to RESULT_CANCELED before any exit broadcast, so the caller sees a
        // cancellation even when the MDM UI is torn down.
        setResult(RESULT_CANCELED);

        sendExitIfBlocked();
        finish();
    }

    @Override
    public void onBackPressed() {
        sendExitIfBlocked();

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(tag, "onCreate()");

        broadcastManager = LocalBroadcastManager.getInstance(JiranMDM.getAppContext());
        intentFilter = new IntentFilter(TermsAndConditionsAgreementService.downloadCompleteAction);
        intentFilter.addAction(JiranMDMMain.ACTION_DESTROY_MDM_UI);
        broadcastManager.registerReceiver(receiver, intentFilter);

        setContentView(R.layout.tnc_agreement);

        contentLayout = (LinearLayout) findViewById(R.id.ll_content);

        todayText = (TextView) findViewById(R.id.tv_today);

        webView = (WebView) findViewById(R.id.wv_terms_and_conditions_agreement);
        progressBar = (ProgressBar) findViewById(R.id.progressBar_agreement);

        agreementText = (TextView) findViewById(R.id.tv_agree);

        cancelButton = (Button) findViewById(R.id.agree_cancel_button);
        okButton = (Button) findViewById(R.id.agree_ok_button);

        todayText.setText(DateFormat.format("yyyy. MM. dd.", new Date()));

        // The "requestTNCAgreement" extra defaults to true. An intent without it also requests a
        // download and hides the content until downloadCompleteAction arrives. Only an explicit
        // false renders the cached agreements immediately.
        if (null != getIntent() && getIntent().getBooleanExtra("requestTNCAgreement", true)) {
            sendBroadcast(JiranMDM.buildServiceIntent(47).putExtra("requestType", 10));

            progressBar.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }else{
            showAgreement(0);
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(tag, "onDestroy()");

        // broadcastManager is assigned at the top of onCreate, so the receiver is unregistered
        // whenever onCreate has run.
        if(null != broadcastManager){
            broadcastManager.unregisterReceiver(receiver);
        }

        super.onDestroy();
    }
}
