/*
 * Shows the device's access-control state in an activity whose content area holds one of two
 * fragments at a time. The status fragment repaints itself once a second from a Timer through a
 * Handler, and also whenever a local broadcast with statusUpdatedAction arrives. Its button either
 * opens the unset-restriction screen or records a manual IN event and broadcasts a service intent.
 * Its options menu swaps in the detail fragment on the back stack, which listens to the same
 * broadcast to rebuild or refresh its list. Every state shown is read from static JiranMDM
 * getters; the activity only sets up the toolbar, transitions and the screen-capture flag.
 */
package com.dalrovio.mdm.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.contents.AccessControlStatusAdapter;
import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.Services.ReportACInfoService;
import com.dalrovio.mdm.Utils.DebugLog;
import com.dalrovio.mdm.seoul2.R;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class AccessControlStatusActivity extends AppCompatActivity {
	/**
	 * Lists access-control details in a RecyclerView and reloads that list on each resume and on
	 * each status-updated broadcast.
	 */
	public static class AccessControlDetailFragment extends Fragment {
		private AccessControlStatusAdapter adapter = null;
		private RecyclerView recyclerView = null;
		/**
		 * True when the view was created from saved state; once set, every reload builds a fresh
		 * adapter instead of refreshing the current one.
		 */
		private boolean restoredState = false;

		private LocalBroadcastManager broadcastManager = null;
		private BroadcastReceiver statusReceiver = null;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// The receiver is registered in onCreate, not with the view, so a broadcast can arrive
			// while recyclerView is still null; reloadAdapter checks for that.
			broadcastManager = LocalBroadcastManager.getInstance(getContext());

			statusReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (AccessControlStatusFragment.statusUpdatedAction.equals(intent.getAction())) {
						reloadAdapter();
					}
				}
			};

			IntentFilter intentFilter = new IntentFilter(AccessControlStatusFragment.statusUpdatedAction);

			broadcastManager.registerReceiver(statusReceiver, intentFilter);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Recomputed on every view creation, so a later view created without saved state
			// switches reloads back to refreshing.
			restoredState = (null != savedInstanceState);

			View v = inflater.inflate(R.layout.access_control_detail_info, container, false);

			recyclerView = (RecyclerView) v.findViewById(R.id.list_accessControlInfo);
			recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
			adapter = new AccessControlStatusAdapter(getContext());
			recyclerView.setAdapter(adapter);

			return v;
		}

		@Override
		public void onResume() {
			super.onResume();
			// Reloads on each return to the foreground, since broadcasts sent while the fragment
			// was paused are still delivered but the list may have been replaced.
			reloadAdapter();
		}

		@Override
		public void onDestroy() {
			// Both fields are set only in onCreate. The same receiver passed to registerReceiver there is handed to unregisterReceiver
			// here.
			if (null != broadcastManager && null != statusReceiver) {
				broadcastManager.unregisterReceiver(statusReceiver);
			}

			super.onDestroy();
		}

		/**
		 * With no view it does nothing. With a view it builds and sets a new adapter when none
		 * exists or the state was restored; otherwise it asks the adapter to reload its items and
		 * redraw. Example: after a rotation restoredState is true, so each broadcast replaces the
		 * adapter.
		 */
		private void reloadAdapter() {
			if (null != recyclerView) {
				if (null == adapter || restoredState) {
					adapter = new AccessControlStatusAdapter(getContext());
					recyclerView.setAdapter(adapter);
				}
				else {
					adapter.refreshItems();
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	public static class AccessControlStatusFragment extends Fragment implements View.OnClickListener {
		private final static String className = AccessControlStatusFragment.class.getName();

		/**
		 * A TimerTask can be scheduled only once, which is why onCreateView schedules it only
		 * while timer is null. refreshHandler is assigned in onCreate, which runs before
		 * onCreateView starts the timer, so it is set by the first tick.
		 */
		private TimerTask refreshTask = new TimerTask() {
			@Override
			public void run() {
				// This runs on the Timer's own thread, so it only posts a message. The view update
				// then runs on the thread RefreshHandler was created on in onCreate.
				refreshHandler.sendMessage(refreshHandler.obtainMessage(refreshMessage));
			}
		};
		/**
		 * A final field set from a literal is a constant, which lets RefreshHandler use it as a
		 * case label.
		 */
		private final int refreshMessage = 100;
		private RefreshHandler refreshHandler = null;

		private Timer timer = null;

		private LocalBroadcastManager broadcastManager = null;
		private BroadcastReceiver statusReceiver = null;
		/**
		 * Public so other code can send it; both fragments here listen for it, one to repaint the
		 * status and one to reload its list.
		 */
		public final static String statusUpdatedAction = className + ".ACTION_ACCESS_CONTROL_STATUS_UPDATED";

		private RelativeLayout rootLayout = null;
		private TextView stateText = null;
		private ImageView policyImage = null;
		private TextView etcInfoText = null;
		private LinearLayout timeLayout = null;
		private TextView currentDateText = null;
		private TextView currentTimeText = null;
		private TextView elapsedTimeText = null;
		private Button requestButton = null;

		private AnimationDrawable policyAnimation = null;

		public AccessControlStatusFragment() {
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			refreshHandler = new RefreshHandler(this);

			broadcastManager = LocalBroadcastManager.getInstance(getContext());

			statusReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (statusUpdatedAction.equals(intent.getAction())) {
						updateStatusView();
					}
				}
			};

			IntentFilter intentFilter = new IntentFilter(statusUpdatedAction);
			broadcastManager.registerReceiver(statusReceiver, intentFilter);
		}

		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			super.onCreateOptionsMenu(menu, inflater);
			inflater.inflate(R.menu.access_control_menu, menu);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Needed for onCreateOptionsMenu to be called, which adds the item that opens the
			// detail fragment.
			setHasOptionsMenu(true);

			View v = inflater.inflate(R.layout.access_control_status, null);

			rootLayout = (RelativeLayout) v.findViewById(R.id.layout_self);
			stateText = (TextView) v.findViewById(R.id.text_stateInfo);
			policyImage = (ImageView) v.findViewById(R.id.image_policyState);
			etcInfoText = (TextView) v.findViewById(R.id.text_etcInfo);
			timeLayout = (LinearLayout) v.findViewById(R.id.layout_time);
			currentDateText = (TextView) v.findViewById(R.id.text_currentDate);
			currentTimeText = (TextView) v.findViewById(R.id.text_currentTime);
			elapsedTimeText = (TextView) v.findViewById(R.id.text_elapsedTime);

			requestButton = (Button) v.findViewById(R.id.button_requestAccessControl);
			requestButton.setOnClickListener(this);

			// The timer outlives the view, so when the view is rebuilt from the back stack this
			// skips scheduling the same task a second time.
			if (null == timer) {
				timer = new Timer();
				timer.schedule(refreshTask, 0, 1000);
			}

			// Paints once at once so the screen is correct before the first timer tick lands.
			updateStatusView();

			return v;
		}

		@Override
		public void onDestroy() {
			if (null != broadcastManager && null != statusReceiver) {
				broadcastManager.unregisterReceiver(statusReceiver);
			}

			if (null != timer) {
				// Cancelling the task stops further ticks; a message already queued is dropped by
				// RefreshHandler because it checks isAdded.
				refreshTask.cancel();
				timer = null;
			}

			if (null != policyAnimation) {
				if (policyAnimation.isRunning()) {
					policyAnimation.stop();
				}
			}

			super.onDestroy();
		}

		@Override
		public void onClick(View view) {
			if (view.getId() == requestButton.getId()) {
				// When the policy is in force the button asks to lift it through another screen;
				// otherwise it turns the policy on here.
				if (JiranMDM.isAccessControlIn()) {
					Intent intent = new Intent(getContext(), UnsetRestrictionCheckView.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("title", getString(R.string.unset_device_block_policy_by_user_gps));
					startActivity(intent);
				}
				else {
					// The manual IN record is stored, together with the manual status and flag,
					// before the intent is built, because the intent copies the record back from
					// JiranMDM.
					ReportACInfoService.ManualInOutData manualInOutData = new ReportACInfoService.ManualInOutData();
					manualInOutData.setInOut("IN");
					manualInOutData.setDateOfEvent(DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());

					JiranMDM.setManualInOutData(manualInOutData);
					JiranMDM.setManualInOutStatus("IN");
					JiranMDM.setManualAccessControlSet(true);

					Intent intent = JiranMDM.buildServiceIntent(38);
					intent.putExtra("manual_in_out_data", JiranMDM.getManualInOutData());
					// Read after the manual state has been stored, so it reflects whatever
					// isAccessControlIn reports at that point.
					intent.putExtra("inOut", (JiranMDM.isAccessControlIn() ? "IN" : "OUT"));
					intent.putExtra("inOutType", "MANUAL");
					getContext().sendBroadcast(intent);
				}
			}
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// The detail fragment takes the same container, and the back-stack entry lets Back
			// return to this status fragment, which then rebuilds its view.
			if (R.id.im_access_control_detain_info == item.getItemId()) {
				AccessControlDetailFragment accessControlDetailFragment = new AccessControlDetailFragment();
				FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

				transaction.replace(R.id.fragment, accessControlDetailFragment);
				transaction.addToBackStack(null);
				transaction.commit();
			}

			return super.onOptionsItemSelected(item);
		}

		/**
		 * Paints one of two looks: blue with a running animation, clock and elapsed time when the
		 * policy is in force and the device is not exempt; white with a static image otherwise. It
		 * runs each second, so it only starts or stops work that is not already in that state.
		 */
		private void updateStatusView() {
			if (JiranMDM.isAccessControlIn() && (JiranMDM.isPolicyExempt() == false)) {
				rootLayout.setBackgroundColor(getResources().getColor(R.color.blue_button));
				requestButton.setBackgroundColor(getResources().getColor(R.color.white));
				requestButton.setTextColor(getResources().getColor(R.color.red));
				stateText.setTextColor(getResources().getColor(R.color.white));
				etcInfoText.setTextColor(getResources().getColor(R.color.white));
				stateText.setText(getString(R.string.applied_ac_policy));

				if (JiranMDM.canUnsetDeviceBlockByGps()) {
					// Visibility is only flipped between GONE and VISIBLE; a button set INVISIBLE
					// elsewhere is left as it is.
					if (View.GONE == requestButton.getVisibility()) {
						requestButton.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (View.VISIBLE == requestButton.getVisibility()) {
						requestButton.setVisibility(View.GONE);
					}
				}

				requestButton.setText(getString(R.string.disable_ac_policy));

				timeLayout.setVisibility(View.VISIBLE);

				// The animation is fetched from the background only once per active period; the
				// inactive branch nulls it, so the next active paint sets the background again.
				if (null == policyAnimation) {
					policyImage.setBackgroundResource(R.drawable.policy_activated);
					policyAnimation = (AnimationDrawable) policyImage.getBackground();
				}

				if (false == policyAnimation.isRunning()) {
					policyAnimation.start();
				}

				// Date and time are formatted from the same Date so the two lines always match.
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy.MM.dd EEEE", Locale.getDefault());
				SimpleDateFormat sdf2 = new SimpleDateFormat("kk:mm:ss", Locale.getDefault());

				Date d = new Date();

				currentDateText.setText(sdf1.format(d));
				currentTimeText.setText(sdf2.format(d));

				// A stored applied time of zero or less leaves the elapsed text unchanged.
				if (0 < JiranMDM.getAccessControlAppliedTime()) {
					Date outDate = new Date(JiranMDM.getAccessControlAppliedTime());

					// The millisecond difference is cast to int and then divided by 1000 to get
					// seconds. Example: 3725 seconds gives 3725/3600 = 1 hour, (3725/60)%60 = 2
					// minutes, 3725%60 = 5 seconds, shown as 01:02:05.
					int time = (int) (System.currentTimeMillis() - outDate.getTime()) / 1000;
					int seconds = time % 60;
					int minutes = (time / 60) % 60;
					int hour = time / 3600;

					elapsedTimeText.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minutes, seconds));
				}
			}
			else {
				rootLayout.setBackgroundColor(getResources().getColor(R.color.white));
				requestButton.setBackgroundColor(getResources().getColor(R.color.blue_button));
				requestButton.setTextColor(getResources().getColor(R.color.white));
				stateText.setTextColor(getResources().getColor(R.color.black));
				etcInfoText.setTextColor(getResources().getColor(R.color.black));
				stateText.setText(getString(R.string.disabled_ac_policy));

				if (JiranMDM.canSetDeviceBlockByUser()) {
					if (View.GONE == requestButton.getVisibility()) {
						requestButton.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (View.VISIBLE == requestButton.getVisibility()) {
						requestButton.setVisibility(View.GONE);
					}
				}

				requestButton.setText(getString(R.string.apply_ac_policy));

				timeLayout.setVisibility(View.GONE);

				if (null != policyAnimation) {
					if (policyAnimation.isRunning()) {
						policyAnimation.stop();
					}

					policyAnimation = null;
				}

				policyImage.setBackgroundResource(R.drawable.policy_not_activated);
			}
		}

		/**
		 * Carries timer ticks onto the thread that built it; holds the fragment only weakly so a
		 * queued message does not keep it alive.
		 */
		private class RefreshHandler extends Handler {
			private WeakReference<AccessControlStatusFragment> activityRef = null;

			public RefreshHandler(AccessControlStatusFragment activity) {
				activityRef = new WeakReference<AccessControlStatusFragment>(activity);
			}

			@Override
			public void handleMessage(Message msg) {
				if (null == msg) {
					return;
				}

				AccessControlStatusFragment fragment = activityRef.get();

				switch (msg.what) {
				case refreshMessage:
					// Skips the repaint once the fragment is detached, since updateStatusView
					// reads resources and views that need it attached.
					if (null != fragment && fragment.isAdded()) {
						fragment.updateStatusView();
					}
					break;
				default:
					break;
				}

				super.handleMessage(msg);
			}
		}
	}

	private final String logTag = "MK_" + AccessControlStatusActivity.class.getSimpleName();

	private Toolbar toolbar = null;

	private void applySecureFlag() {
		// A policy value of zero or more allows screenshots; a negative value sets FLAG_SECURE,
		// which blocks screen capture and hides the window content in the recent-apps view.
		if (0 <= JiranMDM.getAppScreenCapturePolicy(getPackageName())) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so the closing transition of this activity is suppressed,
		// matching the suppressed opening one in onCreate.
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DebugLog.debug(logTag, "onCreate()");

		overridePendingTransition(0, 0);
		setContentView(R.layout.fragment_view);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (null != toolbar) {
			setSupportActionBar(toolbar);
		}

		// action bar back move button
		if (null != getSupportActionBar()) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

			// A non-empty "title" extra overrides the default title.
			if (null != getIntent() && !TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
				getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
			}
			else {
				getSupportActionBar().setTitle(R.string.mdm_agent_access_control_status);
			}
		}

		AccessControlStatusFragment accessControlStatusFragment = new AccessControlStatusFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Added without a back-stack entry, so Back from the status fragment closes the activity.
		transaction.replace(R.id.fragment, accessControlStatusFragment);
		transaction.commit();
	}

	@Override
	protected void onDestroy() {
		DebugLog.debug(logTag, "onDestroy()");

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The toolbar Up arrow behaves like Back: it pops the detail fragment if shown, else
		// finishes the activity.
		case android.R.id.home:
			onBackPressed();
			return false;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		// Runs on every resume so a screen-capture policy changed while the activity was in the
		// background takes effect when it returns.
		applySecureFlag();
		super.onResume();
	}
}
