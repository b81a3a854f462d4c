/*
 * Lets the user type text and send it as a request to the background service, then waits for the
 * reply. The fragment registers a LocalBroadcastManager receiver in onCreate and removes it in
 * onDestroy. The send button broadcasts a service intent carrying "contents" and shows a progress
 * bar. A SEND_COMPLETE_ACTION broadcast carrying a boolean "result" hides the bar and shows a
 * toast. On success it also clears the input and closes the activity.
 */
package com.dalrovio.mdm.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.Utils.DebugLog;
import com.dalrovio.mdm.seoul2.R;

public class RequestAsActivity extends AppCompatActivity
{
  private final String TAG = "MK_" + RequestAsActivity.class.getSimpleName();

  private Toolbar toolbar = null;

  public static class RequestAsFragment extends Fragment implements View.OnClickListener
  {
    private static final String fragmentClassName = RequestAsFragment.class.getName();

    /**
     * Built from the fragment's class name. The receiver is registered on LocalBroadcastManager,
     * so the completion must be sent locally with exactly this action to reach it.
     */
    public final static String SEND_COMPLETE_ACTION = fragmentClassName + ".ACTION_COMPLETE_OF_SEND_AS_CONTENTS";
    private final String logTag = "MK_" + RequestAsFragment.class.getSimpleName();

    private EditText contentsInput;
    private Button sendButton;
    private LinearLayout progressLayout;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
      super.onCreate(savedInstanceState);

      // Registered before the views exist, so the receiver null-checks each view it touches.
      broadcastManager = LocalBroadcastManager.getInstance(getContext());
      resultReceiver = new BroadcastReceiver()
      {
        @Override
        public void onReceive(Context context, Intent intent)
        {
          if (SEND_COMPLETE_ACTION.equals(intent.getAction()))
          {
            if (null != progressLayout)
              progressLayout.setVisibility(View.GONE);

            // A reply without the "result" extra is treated as a failure.
            JiranMDM.showToast(getString(intent.getBooleanExtra("result", false) ?
              R.string.request_as_success_message : R.string.request_as_failed_message));

            // On failure the typed text is kept and the activity stays open, so the user can
            // retry.
            if (intent.getBooleanExtra("result", false))
            {
              if (null != contentsInput)
                contentsInput.setText("");

              if (null != getActivity())
                getActivity().finish();
            }
          }
        }
      };

      IntentFilter filter = new IntentFilter(SEND_COMPLETE_ACTION);
      broadcastManager.registerReceiver(resultReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
      View returnView = inflater.inflate(R.layout.request_as_view, container, false);

      contentsInput = returnView.findViewById(R.id.edit_contents);

      sendButton = returnView.findViewById(R.id.button_sendRequest);
      progressLayout = returnView.findViewById(R.id.layout_progressBar);
      progressLayout.setVisibility(View.GONE);

      sendButton.setOnClickListener(this);

      return returnView;
    }

    @Override
    public void onResume()
    {
      super.onResume();
    }

    @Override
    public void onDestroy()
    {
      // Pairs with the registration in onCreate, so no receiver outlives the fragment.
      if (null != broadcastManager && null != resultReceiver)
      broadcastManager.unregisterReceiver(resultReceiver);

      super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {
      if (v.getId() == sendButton.getId())
      {
        // Empty text only shows a toast; nothing is sent.
        if (null == contentsInput || TextUtils.isEmpty(contentsInput.getText().toString()))
          JiranMDM.showToast(getString(R.string.empty_as_contents));
        else
        {
          // The progress bar stays visible until the completion broadcast hides it.
          progressLayout.setVisibility(View.VISIBLE);
          // The request goes out as a normal broadcast through the context, while the reply is
          // expected on the local manager.
          getContext().sendBroadcast(JiranMDM.buildServiceIntent(65)
            .putExtra("contents", contentsInput.getText().toString()));
          InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
          // Hides the keyboard after sending so the progress bar is visible.
          imm.hideSoftInputFromWindow(contentsInput.getWindowToken(), 0);
        }
      }
    }

    private LocalBroadcastManager broadcastManager = null;
    private BroadcastReceiver resultReceiver = null;
  }

  @Override
  public void finish()
  {
    super.finish();
    overridePendingTransition(0, 0);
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
        getSupportActionBar().setTitle(R.string.request_as);
    }

    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    // Replacing, rather than adding, into R.id.fragment keeps a single request form in the
    // container.
    fragmentTransaction.replace(R.id.fragment, new RequestAsFragment());
    fragmentTransaction.commit();
  }

  @Override
  protected void onDestroy()
  {
    DebugLog.debug(TAG, "onDestroy()");

    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(@NonNull MenuItem item)
  {
    if (android.R.id.home == item.getItemId())
    {
      // Treats the toolbar's up arrow as back and reports the item as not consumed.
      onBackPressed();
      return false;
    }

    return super.onOptionsItemSelected(item);
  }
}
