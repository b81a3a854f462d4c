/*
 * Shows the first downloaded terms-and-conditions agreement as read-only HTML inside a toolbar
 * screen. The activity only sets up the action bar and swaps in TncAgreementFragment. The fragment
 * renders at once when JiranMDM already holds agreements. Otherwise it sends a service request,
 * shows a spinner and waits for TermsAndConditionsAgreementService.downloadCompleteAction on the
 * local broadcast bus before rendering. Window transitions are turned off on both entry and exit.
 */
package com.dalrovio.mdm.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.Services.TermsAndConditionsAgreementService;
import com.dalrovio.mdm.Utils.DebugLog;
import com.dalrovio.mdm.seoul2.R;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class TNCAgreementActivity extends AppCompatActivity {
    private final String tag = "MK_" + TNCAgreementActivity.class.getSimpleName();

    private Toolbar toolbar = null;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.debug(tag, "onCreate");

        // Zero resources disable the entry animation, matching what finish() does on exit.
        overridePendingTransition(0, 0);

        setContentView(R.layout.fragment_view);

        toolbar = findViewById(R.id.toolbar);
        if(null != toolbar){
            setSupportActionBar(toolbar);
        }

        if(null != getSupportActionBar()){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // A non-empty "title" extra overrides the heading; a missing or empty one falls back
            // to the personal-information protection policy string.
            if(null != getIntent() && !TextUtils.isEmpty(getIntent().getStringExtra("title"))){
                getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
            }else{
                getSupportActionBar().setTitle(R.string.protection_policy_of_personal_information);
            }
        }

        // replace() keeps a single fragment in R.id.fragment. Because a new fragment instance is
        // built each time, its own onCreate sees no saved state and registers its receiver.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment, new TNCAgreementActivity.TncAgreementFragment());
        ft.commit();
    }

    @Override
    protected void onDestroy() {
        DebugLog.debug(tag, "onDestroy()");
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is routed to onBackPressed, so it closes this screen the same way
        // as the back key.
        if(android.R.id.home == item.getItemId()){
            onBackPressed();
            return false;
        }else{
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The receiver created in onCreate uses progressBar and webView, which are only assigned later
     * in onCreateView, so rendering depends on the view having been built.
     */
    public static class TncAgreementFragment extends Fragment {
        private WebView webView;
        private ProgressBar progressBar;

        private LocalBroadcastManager broadcastManager = null;
        private BroadcastReceiver receiver = null;
        private IntentFilter intentFilter = null;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Only a first-time creation registers the receiver. A fragment restored from saved
            // state skips registration, so broadcastManager stays null and onDestroy skips
            // unregistering.
            if(null != savedInstanceState){
                return;
            }

            broadcastManager = LocalBroadcastManager.getInstance(JiranMDM.getAppContext());

            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if(TermsAndConditionsAgreementService.downloadCompleteAction.equals(intent.getAction())){
                        progressBar.setVisibility(View.GONE);

                        loadTermsHtml();
                    }
                }
            };

            intentFilter = new IntentFilter(TermsAndConditionsAgreementService.downloadCompleteAction);

            // The receiver is registered on the application context's LocalBroadcastManager. Only
            // broadcasts sent on that local bus reach it, not the global sendBroadcast used for
            // the service request.
            broadcastManager.registerReceiver(receiver, intentFilter);
        }

        @Override
        public void onDestroy() {
            if(null != broadcastManager){
                broadcastManager.unregisterReceiver(receiver);
            }

            super.onDestroy();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.tnc_agreement_view, container, false);

            webView = (WebView) view.findViewById(R.id.wv_app_info_terms_and_conditions);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar_agreement);

            List<TermsAndConditionsAgreementService.Agreement> agreements = JiranMDM.getTermsAgreements();

            // Agreements already cached in JiranMDM are rendered straight away. An absent or empty
            // list sends service intent 47 with requestType 10, and the progress bar stays visible
            // until the receiver hides it.
            if (null != agreements && 0 < agreements.size()) {
                loadTermsHtml();
            } else {
                JiranMDM.getAppContext().sendBroadcast(JiranMDM.buildServiceIntent(47).putExtra("requestType", 10));

                progressBar.setVisibility(View.VISIBLE);
            }

            return view;
        }

        /**
         * Renders only the first agreement and ignores any later entries. When the list is null or
         * empty it does nothing, leaving the WebView as it was.
         */
        private void loadTermsHtml() {
            List<TermsAndConditionsAgreementService.Agreement> agreements = JiranMDM.getTermsAgreements();

            if (null != agreements && 0 < agreements.size()) {
                TermsAndConditionsAgreementService.Agreement item = agreements.get(0);

                String content = null;

                try {
                    // Base64-encoding the UTF-8 bytes lets loadData accept any HTML, including
                    // characters such as '#' and '%' that would otherwise need percent-escaping.
                    // Every Java platform must support UTF-8, so the catch does not run in
                    // practice.
                    content = Base64.encodeToString(item.getContents().getBytes("UTF-8"), Base64.DEFAULT);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                webView.loadData(content, "text/html; charset=utf-8", "base64");
            }
        }
    }
}
