/*
 * Runs the main screen for an enrolled device: a navigation drawer whose entries each swap a
 * fragment into frame_container, with badges kept current by local broadcasts. onCreate builds the
 * entries from the device's ownership mode, registers one receiver for all UI actions, and then
 * reads any launch URI. A "redirect" URI picks a page, and a "command" URI installs, uninstalls or
 * opens a package. The activity's menuItems list is the same instance the adapter reads, so every
 * change to it must be followed by notifyDataSetChanged. The receiver is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.dalrovio.mdm.Activities;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.contents.ContentsAdapter;
import app.fragments.ContentsListFragment;
import app.fragments.PolicyStatusFragment;

import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.JiranMDM4DOPO;
import com.dalrovio.mdm.JiranMDM4LG;
import com.dalrovio.mdm.JiranMDM4Samsung;
import com.dalrovio.mdm.Services.DeviceGetAndroidInfoService;
import com.dalrovio.mdm.Services.DownloadService;
import com.dalrovio.mdm.Services.MessageFetchService;
import com.dalrovio.mdm.Services.RegisterService;
import com.dalrovio.mdm.Utils.JiranActivity;
import com.dalrovio.mdm.seoul2.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Drawer row taps arrive through onItemClick and go through the same selectMenuItem path as URI
 * redirects and menu rebuilds.
 */
public class JiranMDMMain extends JiranActivity implements AdapterView.OnItemClickListener {
	private final String logTag = "MK_" + JiranMDMMain.class.getSimpleName();
	/**
	 * Built during class initialization from the application context, so getAppContext() must
	 * return a context before this class is first used. Prefixing with the package name keeps
	 * these action strings unique to this app.
	 */
	private static final String ACTIVITY_ACTION_PREFIX = JiranMDM.getAppContext().getPackageName() + ".JiranMDMMain";
	public static final String ACTION_UPDATE_NEW_APP_COUNT = ACTIVITY_ACTION_PREFIX + ".UPDATE_NEW_APP_COUNT";
	public static final String ACTION_UPDATE_NEW_MESSAGE_COUNT = ACTIVITY_ACTION_PREFIX + ".UPDATE_NEW_MESSAGE_COUNT";
	public static final String ACTION_UPDATE_MENU = ACTIVITY_ACTION_PREFIX + ".UPDATE_MENU";
	public static final String ACTION_NEED_TO_UPDATE_MDM = ACTIVITY_ACTION_PREFIX + ".NEED_TO_UPDATE_MDM";
	public static final String ACTION_SHOW_ALLOW_UNKNOWN_SOURCE_MESSAGE = ACTIVITY_ACTION_PREFIX + ".SHOW_ALLOW_UNKNOWN_SOURCE_MESSAGE";
	public static final String ACTION_DESTROY_MDM_UI = ACTIVITY_ACTION_PREFIX + ".ACTION_DESTROY_MDM_UI";
	public static final String ACTION_UPDATE_MENU_STATE = ACTIVITY_ACTION_PREFIX + ".ACTION_UPDATE_MENU_STATE";
	public static final String ACTION_TNC_AGREEMENT_UPDATED = ACTIVITY_ACTION_PREFIX + ".ACTION_TNC_AGREEMENT_UPDATED";
	
	public static final String ACTION_URL_SCHEME_COMMAND_INSTALL = ACTIVITY_ACTION_PREFIX + ".ACTION_URL_SCHEME_COMMAND_INSTALL";
	
	/**
	 * These are menu ids, not list positions. Positions shift when entries are removed or added,
	 * so code maps ids to positions with findPositionById.
	 */
	private static final int MENU_ITEM_POLICY = 100;
	private static final int MENU_ITEM_CONTENTS = 101;
	private static final int MENU_ITEM_MESSAGE = 102;
	private static final int MENU_ITEM_MDM_INFO = 103;
	private static final int MENU_ITEM_WORK_PROFILE = 104;
	
	/**
	 * Static, so it is shared by all instances. It is set in onResume and cleared only in finish
	 * and onDestroy, not in onPause, so it stays true while the activity is paused but still
	 * alive.
	 */
	private static boolean resumed = false;
	public static boolean isMainResumed() {
		return resumed;
	}
	
	/**
	 * Static bundle that other code can read. onCreate overwrites it with the launch intent's
	 * "CompanyInfo" extra, which can be null. The receiver replaces it only when a non-null
	 * "CompanyInfoData" bundle arrives.
	 */
	private static Bundle companyInfo = null;
	public static Bundle getCompanyInfo() {
		return companyInfo;
	}
	
	private Toolbar toolbar = null;
	private DrawerLayout drawerLayout = null;
	private ActionBarDrawerToggle drawerToggle = null;
	private ListView drawerList = null;
	
	private DrawerAdapter menuAdapter = null;
	private ArrayList<DrawerItem> menuItems = null;
	
	private CharSequence originalTitle = null;
	private CharSequence currentTitle = null;
	
	/**
	 * Layout params for the in-window dialogs that showNoticeDialog attaches with addContentView.
	 */
	private WindowManager.LayoutParams overlayParams = null;
	
	private JiranDialog updateDialog = null;
	private JiranDialog unknownSourceDialog = null;
	private JiranDialog registerDialog = null;
	
	/**
	 * Written by the NEED_TO_UPDATE_MDM branch of the receiver. The update dialog's buttons read
	 * these fields when clicked, so they always use the latest values.
	 */
	private ContentsAdapter.ManagedAppItem updateAppInfo = null;
	boolean updateCancelable = true;
	
	/**
	 * Taken from the "updatePackage" query parameter of a redirect URI. It is used once by the
	 * next ACTION_UPDATE_NEW_APP_COUNT broadcast and then cleared.
	 */
	private String pendingUpdatePackage = null;
	
	@Override
	public void finish() {
		super.finish();
		// Cleared here so that an activity which finishes before onDestroy already reports that it
		// is not resumed.
		resumed = false;
	}
	
	private NfcAdapter nfcAdapter = null;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(logTag, "onCreate: ");
		
		// When this early return is taken, the receiver is never registered and
		// localBroadcastManager stays null. onDestroy checks for that null before it unregisters.
		if (!JiranMDM.isEnrolled()) {
			finish();
			return;
		}
		
		setContentView(R.layout.main);
		
		// The attached-dialog window type with fullscreen and translucent flags, shared by both
		// notice dialogs.
		overlayParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
				WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				PixelFormat.TRANSLUCENT);
		
        if (getIntent() != null) {
        	companyInfo = getIntent().getBundleExtra("CompanyInfo");
        }
		
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter filter = new IntentFilter(ACTION_UPDATE_NEW_APP_COUNT);
		filter.addAction(ContentsListFragment.ACTION_CONTENTS_LIST_RECEIVED);
		filter.addAction(ACTION_UPDATE_NEW_MESSAGE_COUNT);
		filter.addAction(ACTION_UPDATE_MENU);
		filter.addAction(ACTION_NEED_TO_UPDATE_MDM);
		filter.addAction(ACTION_SHOW_ALLOW_UNKNOWN_SOURCE_MESSAGE);
		filter.addAction(ACTION_DESTROY_MDM_UI);
		filter.addAction(ACTION_URL_SCHEME_COMMAND_INSTALL);
		filter.addAction(DeviceGetAndroidInfoService.actionReceived);
		// This is the same condition that guards the broadcast near the end of onCreate, so the
		// registration-finished action is only listened for in that case.
		if (JiranMDM4DOPO.isProfileOwner() && JiranMDM.getPushServiceName().contains("FCM") && TextUtils.isEmpty(JiranMDM.getPushToken())) {
			filter.addAction(RegisterService.ACTION_REGISTRATION_FINISHED);
		}
		localBroadcastManager.registerReceiver(receiver, filter);

		originalTitle = getTitle();
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.list_drawerMenu);
		// The list is built once here and handed to the adapter by reference. Later add, remove
		// and subtitle changes on menuItems are therefore visible to the adapter after
		// notifyDataSetChanged.
		menuItems = buildMenuItems();
		menuAdapter = new DrawerAdapter(this, menuItems);
		drawerList.setAdapter(menuAdapter);
		drawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		drawerList.setOnItemClickListener(this);
		
		// Opening the drawer shows the activity's original title and broadcasts
		// ACTION_UPDATE_MENU_STATE with state=false. Closing it restores the current page title
		// and broadcasts state=true.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,  
				toolbar, R.string.drawer_open, R.string.drawer_close) {
			@Override public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				JiranMDMMain.this.invalidateOptionsMenu();
				toolbar.setTitle(originalTitle);
                localBroadcastManager.sendBroadcast(
                        new Intent(ACTION_UPDATE_MENU_STATE)
                                .putExtra("state", false)
                );
			}
			
			@Override public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				JiranMDMMain.this.invalidateOptionsMenu();
				setActionBarTitle(currentTitle);
                localBroadcastManager.sendBroadcast(
                        new Intent(ACTION_UPDATE_MENU_STATE)
                                .putExtra("state", true)
                );
			}
		};
		drawerLayout.addDrawerListener(drawerToggle);
		
		// The toggle exists before the action bar is set, and syncState runs last so the drawer
		// indicator matches the drawer's real open or closed state.
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}
		
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		drawerToggle.syncState();
		
		// The URI comes from the intent data first and falls back to a "uri" string extra.
		// handleUriScheme runs even when both are missing, and then it selects position 0 because
		// nothing is selected yet.
		String uri = null;
		if (getIntent() != null) {
			if (getIntent().getData() != null) {
				uri = getIntent().getData().toString();
			} else if (!TextUtils.isEmpty(getIntent().getStringExtra("uri"))) {
				uri = getIntent().getStringExtra("uri");
			}
			
			handleUriScheme(uri);
		}
		
		// With no URI, this second selectMenuItem(0) finds the same id already selected. It
		// replaces no fragment and only resets the title and schedules a drawer close.
		if (TextUtils.isEmpty(uri)) {
			selectMenuItem(0);
		}
		
		requestStatusRefresh();

		// The adapter is fetched only under these zone and NFC conditions. Otherwise nfcAdapter
		// stays null, and onResume and onPause skip foreground dispatch.
		if (JiranMDM.isZoneManagementEnabled() && JiranMDM.isNfcZoneEnabled() && JiranMDM.isEnrolled()) {
			nfcAdapter = NfcAdapter.getDefaultAdapter(JiranMDM.getAppContext());
		}
		
		// The list refresh is skipped while downloads are running and when the launcher passed
		// callByDeviceRegister=true. A missing extra reads as false, so an ordinary launch does
		// trigger the refresh.
		if (DownloadService.getDownloadingCount() <= 0) {
			if (getIntent() != null && !getIntent().getBooleanExtra("callByDeviceRegister", false)) {
				sendBroadcast(JiranMDM.buildServiceIntent(30).putExtra("type", 0).putExtra("callByMDMExecution", true));
				localBroadcastManager.sendBroadcast(new Intent(ContentsListFragment.ACTION_CONTENTS_LIST_REQUESTED));
			}
		}
		
		if (JiranMDM.getBooleanT()) {
			sendBroadcast(JiranMDM.buildServiceIntent(72));
		}
		
		if (JiranMDM4DOPO.isProfileOwner() && JiranMDM.getPushServiceName().contains("FCM") && TextUtils.isEmpty(JiranMDM.getPushToken())) {
			sendBroadcast(JiranMDM.buildServiceIntent(73).putExtra("type", 1));
		}
		
		JiranMDM.checkAppUpdate();
	}
	
	/**
	 * Only the intent's data string is checked here, not the "uri" extra that onCreate also
	 * accepts. NFC tag intents arrive here because the dispatch PendingIntent uses
	 * FLAG_ACTIVITY_SINGLE_TOP.
	 */
	@Override protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d(logTag, "onNewIntent");
		if (intent != null && intent.getDataString() != null) {
			handleUriScheme(intent.getDataString());
		}
		if (JiranMDM.isZoneManagementEnabled() && JiranMDM.isNfcZoneEnabled() && JiranMDM.isEnrolled()) {
			JiranMDM.handleNfcIntent(intent);
		}
	}
	
	/**
	 * Dialogs that are not GONE are dismissed before teardown. The receiver is unregistered only
	 * if onCreate got far enough to create the manager.
	 */
	@Override protected void onDestroy() {
		resumed = false;
		if (updateDialog != null && updateDialog.getVisibility() != View.GONE) {
			updateDialog.dismiss();
		}
		if (unknownSourceDialog != null && unknownSourceDialog.getVisibility() != View.GONE) {
			unknownSourceDialog.dismiss();
		}
		if (localBroadcastManager != null) {
			localBroadcastManager.unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	@Override protected void onResume() {
		super.onResume();
		resumed = true;
		// FLAG_SECURE is recomputed on every resume because the blocked-app value for this package
		// can change while the activity is in the background.
		updateSecureFlag();

		if (JiranMDM.isEnrolled() && nfcAdapter != null) {
			// The PendingIntent reopens this same activity as single top, so tag intents reach
			// onNewIntent instead of starting a new instance. From Android 12 a mutability flag is
			// required, and it must be mutable so the system can attach the tag extras.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
					new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
					Build.VERSION_CODES.S <= Build.VERSION.SDK_INT? PendingIntent.FLAG_MUTABLE : 0);
			// Passing null filters and tech lists asks for every tag to be dispatched to this
			// activity while it is in the foreground.
			nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
		}
		
		// Puts the current page title back when the toolbar shows something else, such as the
		// original title left while the drawer was open.
		if (!toolbar.getTitle().equals(currentTitle)) {
			toolbar.setTitle(currentTitle);
		}
	}

	@Override protected void onPause() {
		// Foreground dispatch has to be turned off in onPause, before the activity leaves the
		// foreground; onResume turns it back on.
		if (nfcAdapter != null) {
			nfcAdapter.disableForegroundDispatch(this);
		}
		super.onPause();
	}
	
	private void updateSecureFlag() {
		// A negative blocked-app value for this app's own package marks the window secure. Zero or
		// a positive value clears the flag again.
		if (JiranMDM.getBlockedAppValue(getPackageName()) < 0) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
	}

	private void requestStatusRefresh() {
		sendBroadcast(JiranMDM.buildServiceIntent(48));
	}
	
	/**
	 * Reads only the status column of every stored message and counts the rows whose status is 1.
	 * For example, statuses 1, 0, 1 give 2. A null or empty cursor gives 0, and the cursor is
	 * closed in finally even if reading fails.
	 */
	private int countUnreadMessages() {
		Cursor cursor = getContentResolver().query(//
				MessageFetchService.ServerMessageContract.CONTENT_URI, //
				new String[] { "status" }, //
				null, //
				null, //
				null //
				);

		int count = 0;
		try {
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				do {
					// status 1: unread
					if (1 == cursor.getInt(0)) {
						++count;
					}
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return count;
	}
	
	/**
	 * The default order is policy, contents, message, info. A profile owner loses the message
	 * entry and never gets the work-profile entry, because that branch is an else-if. Other
	 * devices append work profile when getFlagK2() or hasContainer() is true, giving five entries
	 * at positions 0 to 4.
	 */
	private ArrayList<DrawerItem> buildMenuItems() {
		ArrayList<DrawerItem> items = new ArrayList<DrawerItem>();
		ArrayList<Integer> itemTypes = new ArrayList<Integer>(Arrays.asList(MENU_ITEM_POLICY, MENU_ITEM_CONTENTS, MENU_ITEM_MESSAGE, MENU_ITEM_MDM_INFO));
		if (JiranMDM4DOPO.isProfileOwner()) {
			itemTypes.remove(Integer.valueOf(MENU_ITEM_MESSAGE));
		} else if (JiranMDM.getFlagK2() || JiranMDM.hasContainer()) {
			itemTypes.add(Integer.valueOf(MENU_ITEM_WORK_PROFILE));
		}
		for (int type : itemTypes) {
			DrawerItem item = null;
			switch (type) {
			case MENU_ITEM_POLICY:
				item = new DrawerItem(MENU_ITEM_POLICY, R.drawable.ic_drawer_menu_item_policy,
						getString(JiranMDM4DOPO.isProfileOwner() ? R.string.tab_text_container_policy_status : R.string.tab_text_policy_status), null);
				break;
			case MENU_ITEM_CONTENTS:
				item = new DrawerItem(MENU_ITEM_CONTENTS, R.drawable.ic_drawer_menu_item_app,
						getString(JiranMDM4DOPO.isProfileOwner() ? R.string.tab_text_container_app : R.string.tab_text_contents), null);
				break;
			case MENU_ITEM_MESSAGE:
				int count = countUnreadMessages();
				item = new DrawerItem(MENU_ITEM_MESSAGE, R.drawable.ic_drawer_menu_item_message, //
						getString(R.string.tab_text_message_box), count > 0 ? Integer.toString(count) : null);
				break;
			case MENU_ITEM_MDM_INFO:
				item = new DrawerItem(MENU_ITEM_MDM_INFO, R.drawable.ic_drawer_menu_item_info, getString(R.string.tab_text_info), null);
				break;
			case MENU_ITEM_WORK_PROFILE:
				item = new DrawerItem(MENU_ITEM_WORK_PROFILE, R.drawable.ic_drawer_menu_item_container, getString(R.string.tab_text_container), null);
				break;
			default:
				break;
			}

			if (item != null) {
				items.add(item);
			}
		}

		return items;
	}
	
	// Handles "redirect" (page switch) and "command" (install / delete / open) URIs;
	// the resulting menu position is always selected at the end.
	private void handleUriScheme(String uri) {
		// Starts from the position of the page that is already selected, so an unsupported URI or
		// a thrown exception leaves the user on the current page.
		int position = 0;
		try {
			if (selectedMenuType > 0) {
				position = menuAdapter.findPositionById(selectedMenuType);
			}
			
			if (!TextUtils.isEmpty(uri)) {
				Uri uriScheme = Uri.parse(uri);
				if ("redirect".equals(uriScheme.getHost())) {
					String page = uriScheme.getQueryParameter("page");
					if ("policy".equals(page)) {
						position = menuAdapter.findPositionById(MENU_ITEM_POLICY);
					} else if ("applist".equals(page)) {
						position = menuAdapter.findPositionById(MENU_ITEM_CONTENTS);
						sendBroadcast(JiranMDM.buildServiceIntent(30).putExtra("type", 0));
						localBroadcastManager.sendBroadcast(new Intent(ContentsListFragment.ACTION_CONTENTS_LIST_REQUESTED));
					} else if ("message".equals(page)) {
						int messagePosition = menuAdapter.findPositionById(MENU_ITEM_MESSAGE);
						if (messagePosition >= 0) {
							position = messagePosition;
						}
					} else if ("info".equals(page)) {
						position = menuAdapter.findPositionById(MENU_ITEM_MDM_INFO);
					} else {
						Log.w(logTag, "Not supported URL scheme format : " + uriScheme);
						return;
					}
				} else if ("command".equals(uriScheme.getHost())) {
					String command = uriScheme.getQueryParameter("command");
					String packageName = uriScheme.getQueryParameter("package");
					String appType = uriScheme.getQueryParameter("apptype");
					
					// Content type follows the apptype parameter, compared case-insensitively.
					// "store" gives 8, "MDM" gives 1, and a missing or other value keeps 2.
					int contentType = 2;
					if (!TextUtils.isEmpty(appType)) {
						if ("STORE".equals(appType.toUpperCase(Locale.getDefault()))) {
							contentType = 8;
						} else if ("MDM".equals(appType.toUpperCase(Locale.getDefault()))) {
							contentType = 1;
						}
					}
					if ("install".equals(command)) {
						position = menuAdapter.findPositionById(MENU_ITEM_CONTENTS);
						// For type 1 the package parameter is ignored and this app's own package
						// is used instead.
						if (contentType == 1) {
							packageName = getPackageName();
						}
						if (TextUtils.isEmpty(packageName)) {
							return;
						}
						// These bundle keys are the ones the receiver's
						// ACTION_URL_SCHEME_COMMAND_INSTALL branch reads back.
						Bundle installInfo = new Bundle();
						installInfo.putString("URLSchemePackageName", packageName);
						installInfo.putInt("URLSchemeContentsType", contentType);
						sendBroadcast(//
								JiranMDM.buildServiceIntent(30)//
								.putExtra("type", 0)//
								.putExtra("URLSchemeCommandInstallInfo", installInfo)//
						);
						localBroadcastManager.sendBroadcast(new Intent(ContentsListFragment.ACTION_CONTENTS_LIST_REQUESTED));
					} else if ("delete".equals(command)) {
						if (TextUtils.isEmpty(packageName)) {
							return;
						}
						// A silent uninstall is tried only for managed content, through the first
						// helper that applies in this order. Anything not removed, including
						// unmanaged packages, falls back to the system uninstall screen.
						boolean uninstalled = false;
						if (isManagedContent(packageName)) {
							if (JiranMDM4DOPO.isProfileOwner()) {
								// In profile-owner mode the uninstall block is lifted first, so
								// the later uninstall is not refused because of it.
								if (JiranMDM4DOPO.isUninstallBlocked(packageName)) {
									JiranMDM4DOPO.setUninstallBlocked(packageName, false);
								}
								if (JiranMDM4Samsung.isContainerSupported() && JiranMDM4Samsung.hasContainerPermission()) {
									uninstalled = JiranMDM4Samsung.uninstallAppInContainer(packageName);
								}
							} else if (JiranMDM4Samsung.isContainerSupported()) {
								uninstalled = JiranMDM4Samsung.uninstallApp(packageName, false);
							} else if (JiranMDM4LG.isSupportedDevice()) {
								// This helper uses uninstallPackage2 when its SDK version is at
								// least MIN_VERSION_5_2, and the older call below that.
								if (JiranMDM4LG.MIN_VERSION_5_2 <= JiranMDM4LG.getSdkVersion()) {
									uninstalled = JiranMDM4LG.uninstallPackage2(packageName);
								} else {
									uninstalled = JiranMDM4LG.uninstallPackage(packageName);
								}
							} else if (JiranMDM4DOPO.isDeviceOwner() && Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
								uninstalled = JiranMDM4DOPO.uninstallApplication(packageName);
							}
						}
						if (!uninstalled) {
							Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
							startActivity(intent);
						}
					} else if ("open".equals(command)) {
						if (TextUtils.isEmpty(packageName)) {
							return;
						}
						Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
						if (intent != null) {
							startActivity(intent);
						}
					} else {
						Log.w(logTag, "Not supported URL scheme format : " + uriScheme);
					}
					// This return sits inside try, so finally still runs selectMenuItem. An
					// install shows the contents page, while delete and open stay on the
					// previously selected page.
					return;
				} else {
					Log.w(logTag, "Not supported URL scheme format : " + uriScheme);
					return;
				}
				// Only redirect URIs reach this point, because every other branch has already
				// returned.
				if (!TextUtils.isEmpty(uriScheme.getQueryParameter("updatePackage"))) {
					pendingUpdatePackage = uriScheme.getQueryParameter("updatePackage");
				}
			}
		} catch (Exception e) {
			// Any exception while parsing or acting on the URI is only printed. The page selection
			// in finally still happens.
			e.printStackTrace();
		} finally {
			selectMenuItem(position);
		}
	}

	/**
	 * Returns false when no content list is loaded. Otherwise it checks whether any managed item
	 * has exactly this package name.
	 */
	private boolean isManagedContent(String packageName) {
		if (JiranMDM.loadContentApps() == null) {
			return false;
		}
		for (ContentsAdapter.ManagedAppItem content : JiranMDM.loadContentApps()) {
			if (packageName.equals(content.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	private void setActionBarTitle(CharSequence title) {
		currentTitle = title;
		toolbar.setTitle(title);
	}
	
	/**
	 * Id 1 is the update notice and id 2 is the unknown-source notice. Each dialog is built and
	 * attached only the first time. Later calls just show it again, so its texts and listeners
	 * stay as first created.
	 */
	private void showNoticeDialog(int dialogId) {
		switch (dialogId) {
		case 1:
			if (updateDialog == null) {
				updateDialog = new JiranDialog(this);
				updateDialog.setTitle(getString(R.string.dialog_title_update));
				updateDialog.setMessage(getString(R.string.mdm_update_notify_message) + "\n" + getString(R.string.mdm_update_notify_progress_message));
				updateDialog.setPositiveButton(getString(R.string.button_ok), new JiranDialog.OnButtonClickListener() {
					@Override
					public void onButtonClick(JiranDialog dialog, View which) {
						dialog.tryDismiss();
						JiranMDM.requestSilentInstall(updateAppInfo);
					}
				});
				updateDialog.setNegativeButton(getString(R.string.dialog_cancel_button), new JiranDialog.OnButtonClickListener() {
					@Override
					public void onButtonClick(JiranDialog dialog, View which) {
						dialog.tryDismiss();
						// When the update is not cancelable, cancelling closes the activity
						// instead of leaving the user on it.
						if (!updateCancelable) {
							JiranMDMMain.this.finish();
						}
					}
				});
				addContentView(updateDialog.getRootView(), overlayParams);
			}
			updateDialog.show();
			break;
		case 2:
			if (unknownSourceDialog == null) {
				unknownSourceDialog = new JiranDialog(this);
				unknownSourceDialog.setTitle(getString(R.string.block_toast_title));
				unknownSourceDialog.setMessage(getString(R.string.dialog_message_allow_unknown_source));
				unknownSourceDialog.setPositiveButton(getString(R.string.button_ok), new JiranDialog.OnButtonClickListener() {
					@Override
					public void onButtonClick(JiranDialog dialog, View which) {
						dialog.tryDismiss();
						// When vendor policy is enabled, a vendor-specific setting is changed
						// before the security settings screen opens. That screen is started from
						// the application context, which requires FLAG_ACTIVITY_NEW_TASK.
						if (JiranMDM.isVendorPolicyEnabled()) {
							if (JiranMDM4Samsung.isContainerSupported()) {
								JiranMDM4Samsung.setNonMarketAppAllowed(true);
							} else if (JiranMDM4LG.isSupportedDevice()) {
								JiranMDM4LG.setUsbDebugging(true);
							}
						}
						JiranMDM.getAppContext().startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					}
				});
		        addContentView(unknownSourceDialog.getRootView(), overlayParams);
			}
			unknownSourceDialog.show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Holds the menu id of the shown page, not its position. -1 means no page has been selected
	 * yet.
	 */
	private int selectedMenuType = -1;
	/**
	 * The position must be a valid index into menuItems. The fragment is replaced only when the id
	 * differs from the current one, so picking the current page again keeps its fragment. The
	 * title is always reset, and the drawer closes after a 200 ms delay.
	 */
	public void selectMenuItem(int position) {
		if (menuItems == null) {
			Log.e(logTag, "DrawerMenu Item click failed : DrawerListData is null");
			return;
		}
		
		DrawerItem item = menuItems.get(position);
		
		Fragment fragment = null;
		switch (item.getId()) {
		case MENU_ITEM_POLICY:
			fragment = new PolicyStatusFragment();
			break;
		case MENU_ITEM_CONTENTS:
			fragment = new ContentsListFragment();
			break;
		case MENU_ITEM_MESSAGE:
			fragment = new MessageBox.MessageListFragment();
			break;
		case MENU_ITEM_MDM_INFO:
			fragment = new MdmInfoFragment();
			break;
		case MENU_ITEM_WORK_PROFILE:
			fragment = new WorkProfileFragment();
			
			break;
		default:
			break;
		}
		
		if (fragment == null) {
			Log.e(logTag, "selectFragmentItem failed : Fragment is null");
		}
		
		if (item.getId() != selectedMenuType) {
			selectedMenuType = item.getId();
			getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
			// Marks the selected row as enabled, which getView uses to highlight it.
			menuAdapter.setSelectedPosition(position);
		}
		
		setActionBarTitle(item.getTitle());
		
		// Handler() binds to the calling thread's looper, which is the main thread for every
		// caller in this class.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				drawerLayout.closeDrawer(drawerList);
			}
		}, 200);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Lets the drawer toggle consume the home button so it opens or closes the drawer.
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectMenuItem(position);
	}
	
	/**
	 * enabled means this row is the currently selected page, which drives the highlight; it does
	 * not control clickability. It starts false, and only setSelectedPosition changes it.
	 */
	public class DrawerItem {
		private boolean enabled;
		private int id;
		private int iconRes;
		private String title;
		private String subtitle;
		
		public DrawerItem(int id, int iconRes, String title, String subtitle) {
			this.id = id;
			this.iconRes = iconRes;
			this.title = title;
			this.subtitle = subtitle;
		}
		
		public String getSubtitle() {
			return subtitle;
		}

		public int getIconRes() {
			return iconRes;
		}

		public int getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public boolean isEnabled() {
			return enabled;
		}

		public void setSubtitle(String subtitle) {
			this.subtitle = subtitle;
		}

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}
		
	}
	
	/**
	 * Holds the activity's own menuItems list rather than a copy, and uses the row position as the
	 * item id.
	 */
	private class DrawerAdapter extends BaseAdapter {
		private Context context = null;
		
		private List<DrawerItem> items = null;

		private LayoutInflater inflater = null;
		
		public DrawerAdapter(Context context, List<DrawerItem> items) {
			this.context = context;
			this.items = items;
			inflater = LayoutInflater.from(context);
		}
		
		@Override public long getItemId(int position) {
			return position;
		}
		
		@Override public DrawerItem getItem(int position) {
			return items.get(position);
		}
		
		/**
		 * Linear scan by menu id that returns -1 when the id is absent. For example, with a
		 * profile owner's list of policy, contents, info, looking up MENU_ITEM_MDM_INFO returns 2.
		 */
		public int findPositionById(int id) {
			if (items != null) {
				for (int i = 0; i < items.size(); i++) {
					if (id == items.get(i).getId()) {
						return i;
					}
				}
			}
			
			return -1;
		}
		
		/**
		 * Enables exactly the row at the given position and disables every other row. A position
		 * outside the list leaves every row disabled.
		 */
		public void setSelectedPosition(int position) {
			if (items != null) {
				for (int i = 0; i < items.size(); i++) {
					items.get(i).setEnabled(i == position);
				}
			}
			
			notifyDataSetChanged();
		}
		
		@Override public int getCount() {
			return items.size();
		}
		
		/**
		 * Reuses row views through the ViewHolder tag. The selected row gets the edit-text
		 * background and blue text, other rows get a transparent background and gray text, and an
		 * empty subtitle is hidden.
		 */
		@Override public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder holder = null;
	        
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.drawer_item, parent, false);
				holder = new ViewHolder();
				holder.menuLayout = (RelativeLayout)convertView.findViewById(R.id.menu_layout);
				holder.icon = (ImageView) convertView.findViewById(R.id.image_menuIcon);
				holder.titleView = (TextView) convertView.findViewById(R.id.text_menuTitle);
				holder.subtitleView = (TextView) convertView.findViewById(R.id.text_menuEtc);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			DrawerItem item = items.get(position);
			Resources resources = context.getResources();
			boolean checked = item.isEnabled();
			
			holder.menuLayout.setBackgroundColor(//
					checked ? resources.getColor(R.color.edittext_bg_color) : resources.getColor(R.color.transparent));
			holder.icon.setImageResource(item.getIconRes());
			holder.icon.setEnabled(checked);
			holder.titleView.setText(item.getTitle());
			holder.titleView.setTextColor(checked//
					? resources.getColor(R.color.blue_section_txt_color)//
							: resources.getColor(R.color.gray_section_txt_color)//
							);
			holder.subtitleView.setText(item.getSubtitle());
			holder.subtitleView.setTextColor(checked//
					? resources.getColor(R.color.blue_section_txt_color)//
							: resources.getColor(R.color.gray_section_txt_color)//
							);
			holder.subtitleView.setVisibility(TextUtils.isEmpty(item.getSubtitle()) ? View.GONE : View.VISIBLE);
			
			return convertView;
		}

		private class ViewHolder {
			private RelativeLayout menuLayout;
			private ImageView icon;
			private TextView titleView;
			private TextView subtitleView;
		}
	}

	private LocalBroadcastManager localBroadcastManager = null;
	/**
	 * One receiver handles every registered action and branches on the action string.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(logTag, "BROADCAST: " + intent.getAction());
			if (ContentsListFragment.ACTION_CONTENTS_LIST_RECEIVED.equals(intent.getAction())) {
				updateSecureFlag();
			} else if (ACTION_UPDATE_NEW_APP_COUNT.equals(intent.getAction())) {
				// Both counts default to 0. Only the contents entry changes, and only when a count
				// is positive. For example, enterprise 2 and store 3 give the subtitle "5". When
				// both counts are zero, the old subtitle is left as it was.
				int enterpriseCount = intent.getIntExtra("enterpriseCount", 0);
				int storeCount = intent.getIntExtra("storeCount", 0);
				
				HashMap<Integer, DrawerItem> grouped = new HashMap<Integer, DrawerItem>();
				int count;
				boolean needChange;
				for (DrawerItem item : menuItems) {
					needChange = false;
					if (MENU_ITEM_CONTENTS == item.getId() && (enterpriseCount > 0 || storeCount > 0)) {
						needChange = true;
						count = enterpriseCount + storeCount;
						item.setSubtitle(count > 0 ? Integer.toString(count) : null);
					}
					if (needChange) {
						grouped.put(item.getId(), item);
					}
				}
				replaceMenuItems(grouped);
				
				// The URI-requested update runs only after app counts arrive, and the field is
				// cleared so it runs once.
				if (!TextUtils.isEmpty(pendingUpdatePackage)) {
					startUpdateForPackage(pendingUpdatePackage);
					pendingUpdatePackage = null;
				}
			} else if (ACTION_UPDATE_NEW_MESSAGE_COUNT.equals(intent.getAction())) {
				DrawerItem item = null;
				// The unread count is read again from the message provider rather than taken from
				// the broadcast's extras.
				int count = countUnreadMessages();
				for (DrawerItem menu : menuItems) {
					if (MENU_ITEM_MESSAGE == menu.getId()) {
						item = menu;
					}
				}
				
				if (item != null) {
					item.setSubtitle(count > 0 ? Integer.toString(count) : null);
					replaceMenuItem(MENU_ITEM_MESSAGE, item);
				}
			} else if (ACTION_NEED_TO_UPDATE_MDM.equals(intent.getAction())) {
				updateAppInfo = (ContentsAdapter.ManagedAppItem)intent.getSerializableExtra("updateAppInfo");
				if (updateAppInfo == null) {
					Log.w(logTag, "NEED_TO_UPDATE_MDM : updateAppInfo is null.");
					return;
				}

				// The item's alternate URL field decides how the update is presented: a cancelable
				// dialog, a non-cancelable dialog, or a silent install. Any other value does
				// nothing.
				if ("ExecNotiEnableCancel".equals(updateAppInfo.getAltUrl())) {
					updateCancelable = true;
					showNoticeDialog(1);
				} else if ("ExecNotiDisableCancel".equals(updateAppInfo.getAltUrl())) {
					updateCancelable = false;
					showNoticeDialog(1);
				} else if ("NoNotiUpdate".equals(updateAppInfo.getAltUrl())) {
					JiranMDM.requestSilentInstall(updateAppInfo);
				}
			} else if (ACTION_SHOW_ALLOW_UNKNOWN_SOURCE_MESSAGE.equals(intent.getAction())) {
				showNoticeDialog(2);
			} else if (ACTION_UPDATE_MENU.equals(intent.getAction())) {
				boolean selected = false;
				
				// The work-profile entry is appended only on API 21 or later, when getFlagK2() or
				// hasContainer() is true and the entry is not already present. Otherwise it is
				// removed when found at a position above 0. If that entry was the shown page, the
				// first page is selected instead.
				boolean isReady = (21 <= Build.VERSION.SDK_INT) && (JiranMDM.getFlagK2() || JiranMDM.hasContainer());
				
				if (isReady) {
					DrawerItem item = new DrawerItem(MENU_ITEM_WORK_PROFILE, R.drawable.ic_drawer_menu_item_container, getString(R.string.tab_text_container), null);
					selected = true;
					for (DrawerItem buff : menuItems) {
						if (buff.getId() == MENU_ITEM_WORK_PROFILE) {
							selected = false;
						}
					}
					
					if (selected) {
						menuItems.add(item);
					}
					selected = false;
				} else {
					int position = menuAdapter.findPositionById(MENU_ITEM_WORK_PROFILE);
					if (position > 0) {
						menuItems.remove(position);
						selected = MENU_ITEM_WORK_PROFILE == selectedMenuType;
					}
				}
				
				menuAdapter.notifyDataSetChanged();
				
				if (selected) {
					selectMenuItem(0);
				}
			} else if (DeviceGetAndroidInfoService.actionReceived.equals(intent.getAction())) {
				if (intent.getBundleExtra("CompanyInfoData") != null) {
					companyInfo = intent.getBundleExtra("CompanyInfoData");
				}
			} else if (RegisterService.ACTION_REGISTRATION_FINISHED.equals(intent.getAction())) {
				if (registerDialog != null) {
					registerDialog.tryDismiss();
				}
			} else if (ACTION_DESTROY_MDM_UI.equals(intent.getAction())) {
				finish();
			} else if (ACTION_URL_SCHEME_COMMAND_INSTALL.equals(intent.getAction())) {
				Bundle urlSchemeCommandInstallInfo = intent.getBundleExtra("URLSchemeCommandInstallInfo");

				String packageName = null;
				int contentsType = -1;
				if (urlSchemeCommandInstallInfo != null) {
					packageName = urlSchemeCommandInstallInfo.getString("URLSchemePackageName");
					contentsType = urlSchemeCommandInstallInfo.getInt("URLSchemeContentsType");
				}

				// Reads the same bundle keys that handleUriScheme writes for an install command. A
				// missing package name or a content type of -1 stops here.
				if (TextUtils.isEmpty(packageName) || -1 == contentsType) {
					return;
				}

				for (final ContentsAdapter.ManagedAppItem updateApp : JiranMDM.loadContentApps()) {
					// Only the first item matching both package and content type is handled, and
					// break ends the loop after it.
					if (packageName.equals(updateApp.getPackageName()) && contentsType == updateApp.getContentType()) {
						if (8 == contentsType) {
							// A store install is refused with a toast when the app store is
							// restricted and neither vendor helper is available.
							if (JiranMDM.isAppStoreRestricted()
									&& !JiranMDM4Samsung.isContainerSupported() && !JiranMDM4LG.isSupportedDevice()) {
								JiranMDM.showToast(getString(R.string.disabled_store_app_installation_because_app_store_is_blocked));
								break;
							}

							// packageName is assigned twice above, so it is not effectively final;
							// this final copy is what the anonymous Runnable can capture.
							final String packageNameCopy = packageName;
							// After a one-second delay on the main looper, the store screen
							// request is sent as ACTION_GO_ANDROID_MARKET with the package name.
							new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
								@Override
								public void run() {
									localBroadcastManager.sendBroadcast(//
											new Intent(ContentsListFragment.ACTION_GO_ANDROID_MARKET)//
											.putExtra("packageName", packageNameCopy)//
									);
								}
							}, 1000);
						} else {
							sendBroadcast(JiranMDM.buildServiceIntent(53)//
									.putExtra("appFile", updateApp.getAppFile())//
									.putExtra("packageName", updateApp.getPackageName())//
									.putExtra("contentType", updateApp.getContentType())//
							);
						}
						break;
					}
				}
			}
		}
	};
	
	/**
	 * Finds the package in the pending update list and requests that update with terminate=true.
	 * An empty name is logged, and an unlisted package sends nothing.
	 */
	private void startUpdateForPackage(String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			Log.e(logTag, "There is no package name of the application to update.");
			return;
		}
		
		ContentsAdapter.ManagedAppItem updateApplication = null;
		for (ContentsAdapter.ManagedAppItem app : JiranMDM.getUpdateList()) {
			if (packageName.equals(app.getPackageName())) {
				updateApplication = app;
				break;
			}
		}
		
		if (updateApplication != null) {
			JiranMDM.getAppContext().sendBroadcast(//
					JiranMDM.buildServiceIntent(53)//
					.putExtra("appFile", updateApplication.getAppFile())//
					.putExtra("packageName", updateApplication.getPackageName())//
					.putExtra("contentType", updateApplication.getContentType())//
					.putExtra("terminate", true)//
					);
		}
	}
	
	/**
	 * Replaces, in place, every entry whose id matches, so the entry keeps its position, and then
	 * refreshes the adapter. It does nothing until the adapter and list exist.
	 */
	private void replaceMenuItem(int id, DrawerItem item) {
		if (menuAdapter == null || menuItems == null) return;
		
		DrawerItem menu = null;
		for (int i = 0; i < menuItems.size(); i++) {
			menu = menuItems.get(i);
			if (id == menu.getId()) {
				menuItems.remove(i);
				menuItems.add(i, item);
			}
		}
		menuAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Calls replaceMenuItem once for each id in the map. An empty map changes nothing and does not
	 * refresh the adapter.
	 */
	private void replaceMenuItems(HashMap<Integer, DrawerItem> grouped) {
		if (grouped == null || grouped.keySet() == null) return;
			
		for (int id : grouped.keySet()) {
			replaceMenuItem(id, grouped.get(id));
		}
	}

}
