/*
 * Shows policy status in a RecyclerView with swipe-to-refresh and an options menu for changing the
 * password, refreshing restriction policy and unsetting restrictions. A refresh first checks
 * connectivity, then sends two service broadcasts; the list is reloaded when ACTION_UPDATE_POLICY
 * reaches the local receiver registered in onCreate, which also stops the spinner. Menu visibility
 * combines menuVisible, taken from ACTION_UPDATE_MENU_STATE, with JiranMDM.isForcePin().
 */
package app.fragments;

import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.contents.PolicyStatusAdapter;

import com.dalrovio.mdm.Activities.JiranMDMMain;
import com.dalrovio.mdm.Activities.UnsetRestrictionCheckView;
import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.seoul2.R;

public class PolicyStatusFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	private final String TAG = "MK_" + PolicyStatusFragment.class.getSimpleName();

	public static final String ACTION_UPDATE_POLICY = PolicyStatusFragment.class.getName() + ".ACTION_UPDATE_POLICY";

	private RecyclerView recyclerView = null;
	private SwipeRefreshLayout swipeRefresh;
	private PolicyStatusAdapter policyAdapter = null;

	private MenuItem changePasswordItem = null;
	private MenuItem unsetRestrictionItem = null;
	private MenuItem updateRestrictionItem = null;

	private LocalBroadcastManager localBroadcastManager = null;
	private BroadcastReceiver policyReceiver = null;

	/**
	 * True when onCreateView received saved state; never cleared, so a restored fragment builds a
	 * new adapter on every refreshList call.
	 */
	private boolean restored = false;

	private boolean menuVisible = true;

	/**
	 * Reloads and notifies the existing adapter, or builds and attaches a new one from the host
	 * context; does nothing before onCreateView has set recyclerView.
	 */
	private void refreshList() {
		if (null != recyclerView) {
			if (null != policyAdapter && !restored) {
				policyAdapter.refreshItems();
				policyAdapter.notifyDataSetChanged();
			} else {
				policyAdapter = new PolicyStatusAdapter(getContext());
				recyclerView.setAdapter(policyAdapter);
			}
		}
	}

	/**
	 * Returns false with a toast when there is no active network or its detailed state is anything
	 * but CONNECTED (CONNECTING, for example, is rejected). On success it sends a normal broadcast
	 * and then an ordered one, and returns true once they are sent, not when the policy has been
	 * updated.
	 */
	private boolean requestPolicyUpdate() {
		ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (null == networkInfo) {
			Log.d(TAG, "Update Restriction policy failed : Network unavailable");
			JiranMDM.showToast(getString(R.string.alert_network_not_connected));
			return false;
		} else if (NetworkInfo.DetailedState.CONNECTED != networkInfo.getDetailedState()) {
			Log.d(TAG, "Update Restriction policy failed : Network detail state (" + networkInfo.getDetailedState() + ") is not CONNECTED");
			JiranMDM.showToast(getString(R.string.alert_network_not_connected));
			return false;
		} else {
			getContext().sendBroadcast(JiranMDM.buildServiceIntent(28)
					.putExtra("unset", false).putExtra("onlyRefresh", true));
			// A null permission means any receiver of the intent may get the ordered broadcast.
			getContext().sendOrderedBroadcast(JiranMDM.buildServiceIntent(31), null);
		}

		return true;
	}

	/**
	 * The change-password item needs both the feature enabled and menuVisible. The
	 * unset-restriction item is never touched, so it stays hidden after onPrepareOptionsMenu.
	 */
	private void updateMenuItemVisibility() {
		if (null != changePasswordItem) {
			changePasswordItem.setVisible(JiranMDM.isForcePin() && menuVisible);
		}

		if (null != updateRestrictionItem) {
			updateRestrictionItem.setVisible(menuVisible);
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		changePasswordItem = menu.findItem(R.id.menu_policy_status_change_password);
		// Overwritten right after by updateMenuItemVisibility, which also takes menuVisible into
		// account.
		changePasswordItem.setVisible(JiranMDM.isForcePin());

		unsetRestrictionItem = menu.findItem(R.id.menu_policy_status_unset_restriction);
		// Hidden here and not touched by updateMenuItemVisibility.
		unsetRestrictionItem.setVisible(false);

		updateRestrictionItem = menu.findItem(R.id.menu_policy_status_update_restriction_policy);

		updateMenuItemVisibility();
	}

	@Override
	public void onResume() {
		super.onResume();

		refreshList();
		// Reapplied on each resume so isForcePin() and menuVisible are read again.
		updateMenuItemVisibility();
	}

	@Override
	public void onRefresh() {
		// On success the spinner stays on until ACTION_UPDATE_POLICY arrives and the receiver
		// turns it off.
		if (!requestPolicyUpdate()) {
			swipeRefresh.setRefreshing(false);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver registered here is unregistered in onDestroy.
		localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());

		policyReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (ACTION_UPDATE_POLICY.equals(intent.getAction())) {
					swipeRefresh.setRefreshing(false);
					refreshList();
					updateMenuItemVisibility();
				} else if (JiranMDMMain.ACTION_UPDATE_MENU_STATE.equals(intent.getAction())) {
					menuVisible = intent.getBooleanExtra("state", true);
					updateMenuItemVisibility();
				}
			}
		};

		// Listens for the policy-update result and the main activity's menu-state action.
		IntentFilter intentFilter = new IntentFilter(ACTION_UPDATE_POLICY);
		intentFilter.addAction(JiranMDMMain.ACTION_UPDATE_MENU_STATE);
		localBroadcastManager.registerReceiver(policyReceiver, intentFilter);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.policy_status_action_menu, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		restored = savedInstanceState != null;
		setHasOptionsMenu(true);

		View policyStatusView = inflater.inflate(R.layout.policy_status_view, container, false);

		swipeRefresh = (SwipeRefreshLayout) policyStatusView.findViewById(R.id.swipe);

		recyclerView = (RecyclerView) policyStatusView.findViewById(R.id.lv_policy_status);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		swipeRefresh.setOnRefreshListener(this);
		swipeRefresh.setDistanceToTriggerSync(500);

		return policyStatusView;
	}

	@Override
	public void onDestroy() {
		// Both must be non-null; onCreate sets them before registering.
		if (null != localBroadcastManager && null != policyReceiver) {
			localBroadcastManager.unregisterReceiver(policyReceiver);
		}

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Assumes onPrepareOptionsMenu has assigned all three menu items. When a policy update fails, it returns
		// false without calling super.
		if (menuItem.getItemId() == changePasswordItem.getItemId()) {
			// Asks the system to prompt the user for a new device password.
			startActivity(new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD));
		} else if (menuItem.getItemId() == updateRestrictionItem.getItemId()) {
			if (!requestPolicyUpdate()) {
				swipeRefresh.setRefreshing(false);
				return false;
			} else {
				// Stays on until the receiver handles ACTION_UPDATE_POLICY.
				swipeRefresh.setRefreshing(true);
			}
		} else if (menuItem.getItemId() == unsetRestrictionItem.getItemId()) {
			// onPrepareOptionsMenu hides this item, so this branch runs only when the item is
			// visible.
			startActivity(new Intent().setClass(getActivity(), UnsetRestrictionCheckView.class));
		}

		return super.onOptionsItemSelected(menuItem);
	}
}
