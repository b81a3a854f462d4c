/*
 * Shows the managed-content list in a RecyclerView with swipe-to-refresh and an options-menu
 * refresh item, and reacts to local broadcasts about list requests, list arrivals, download
 * progress, installs, store requests and menu state. A refresh sends a service intent plus
 * ACTION_CONTENTS_LIST_REQUESTED. When ACTION_CONTENTS_LIST_RECEIVED arrives, refreshList reloads
 * or rebuilds the adapter, starts a polling thread while DownloadService reports pending
 * downloads, and deletes matching downloaded APKs. The polling thread and the delayed install
 * callback reach the UI through MessageHandler, which holds the fragment weakly. Static state
 * (failed download URLs per package and the store-allowed flag) outlives instances and is cleared
 * in onDestroy.
 */
package app.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.contents.ContentsAdapter;

import com.dalrovio.mdm.Activities.JiranMDMMain;
import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.JiranMDM4LG;
import com.dalrovio.mdm.JiranMDM4Samsung;
import com.dalrovio.mdm.Services.DownloadService;
import com.dalrovio.mdm.Utils.DebugLog;
import com.dalrovio.mdm.Utils.Util;
import com.dalrovio.mdm.seoul2.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Registered in onResume and unregistered in onDestroy. Both list callbacks pass this fragment as the handler
 * for swipe refresh and item clicks.
 */
public class ContentsListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ContentsAdapter.ItemClickListener {

	private static final String TAG = "MK_" + ContentsListFragment.class.getSimpleName();

	private static final String CLASS_NAME = ContentsListFragment.class.getName();

	/**
	 * Each action is the full class name plus a suffix; contentsReceiver filters on all six of
	 * these plus the main activity's menu-state action.
	 */
	public static final String ACTION_CONTENTS_LIST_REQUESTED = CLASS_NAME + ".CONTENTS_LIST_REQUESTED";
	public static final String ACTION_CONTENTS_LIST_RECEIVED = CLASS_NAME + ".CONTENTS_LIST_RECEIVED";
	public static final String ACTION_BINARY_DOWNLOAD_PROGRESS = CLASS_NAME + ".CONTENTS_BINARY_DOWNLOAD_PROGRESS";
	public static final String ACTION_BINARY_RECEIVED = CLASS_NAME + ".CONTENTS_BINARY_RECEIVED";
	public static final String ACTION_GO_ANDROID_MARKET = CLASS_NAME + ".CONTENTS_GO_ANDROID_MARKET";
	public static final String ACTION_BINARY_INSTALLED = CLASS_NAME + ".CONTENTS_BINARY_INSTALLED";

	/**
	 * Taken from JiranMDM.getAppContext() when the fragment is constructed, not from the host
	 * activity; the adapter, layout manager and broadcast manager are all built from it.
	 */
	private final Context context = JiranMDM.getAppContext();

	private SwipeRefreshLayout swipeRefresh;
	private RecyclerView recyclerView;
	private ContentsAdapter contentsAdapter;
	/**
	 * Created with the fragment, so it binds to the looper of the thread that constructs the
	 * fragment; worker threads and delayed callbacks post UI work through it.
	 */
	private final MessageHandler handler = new MessageHandler(this);
	/**
	 * True when onCreateView received saved state; it is never cleared afterwards, so after a
	 * restore every refreshList call builds a fresh adapter.
	 */
	private boolean restored = false;
	private boolean fromKnox = false;

	/**
	 * At most one polling thread is kept live; refreshList and the download-progress branch
	 * replace it only when it is null or has finished.
	 */
	private Thread updateThread = null;
	private MenuItem updateMenuItem = null;

	/**
	 * Set from the "state" extra of ACTION_UPDATE_MENU_STATE, defaulting to true when that extra
	 * is absent.
	 */
	private boolean menuVisible = true;

	private LocalBroadcastManager localBroadcastManager = null;
	private IntentFilter intentFilter = null;

	/**
	 * Static so other classes can read or clear it through isPlayStoreAllowed and
	 * setPlayStoreAllowed without holding an instance.
	 */
	private static boolean playStoreAllowed = false;

	/**
	 * Kept per package name across fragment instances, because it is static. It is created on
	 * first use and dropped entirely in onDestroy.
	 */
	private static HashMap<String, ArrayList<String>> failedDownloadUrls = null;

	/**
	 * Appends the URL to the package's list; duplicates are kept, so adding "u1" twice for "a"
	 * gives ["u1", "u1"]. An empty package name or URL is rejected with false and the map is left
	 * unchanged.
	 */
	public static boolean addFailedDownloadUrl(String packageName, String failedUrl) {
		if (TextUtils.isEmpty(packageName)) {
			Log.w(TAG, "addDownloadFailedURL failed : packageName is empty");
			return false;
		}
		if (TextUtils.isEmpty(failedUrl)) {
			Log.w(TAG, "addDownloadFailedURL failed : url is empty");
			return false;
		}

		// Created lazily because onDestroy sets the map to null.
		if (null == failedDownloadUrls) {
			failedDownloadUrls = new HashMap<>();
		}

		if (failedDownloadUrls.containsKey(packageName)) {
			ArrayList<String> urls = failedDownloadUrls.get(packageName);
			// A key can map to null when setFailedDownloadUrls stored a null list; a fresh list
			// replaces it here.
			if (null == urls) {
				urls = new ArrayList<>();
				urls.add(failedUrl);
				failedDownloadUrls.put(packageName, urls);
			} else {
				urls.add(failedUrl);
			}
		} else {
			ArrayList<String> urls = new ArrayList<>();
			urls.add(failedUrl);
			failedDownloadUrls.put(packageName, urls);
		}

		return true;
	}

	/**
	 * Reuses the current adapter (reload then notify) when one exists and the view was not
	 * restored; otherwise builds a new one, attaches it and registers this fragment for clicks.
	 */
	private void refreshList() {
		// recyclerView is null before onCreateView; the adapter step is then skipped, but the
		// polling thread and APK cleanup below still run.
		if (recyclerView != null) {
			if (contentsAdapter != null && !restored) {
				contentsAdapter.refreshList(15);
				contentsAdapter.notifyDataSetChanged();
			} else {
				contentsAdapter = new ContentsAdapter(context, 15);
				recyclerView.setAdapter(contentsAdapter);
				contentsAdapter.setClickListener(this);
			}
		}

		// 바이너리 다운로드 진행 및 설치 완료 UI 업데이트를 위한 부분
		if (DownloadService.getRemainedDownloadCount() > 0) {
			// A finished Thread cannot be started again, so a new one is made when the old one is
			// dead; the second check avoids calling start on a thread that is already running,
			// which would throw IllegalThreadStateException.
			if (null == updateThread || !updateThread.isAlive()) {
				updateThread = new Thread(updateTask);
			}

			if (!updateThread.isAlive()) {
				updateThread.start();
			}
		}

		// Runs after the adapter refresh so the cleanup reads the current item list.
		deleteDownloadedApk();
	}

	/**
	 * Handles BROADCAST_APP_INFO: for each managed-app item whose package equals the host
	 * activity's package and whose status is update-available, it broadcasts
	 * ACTION_NEED_TO_UPDATE_MDM with the item as the "updateAppInfo" extra. The loop does not stop
	 * at the first match.
	 */
	private void broadcastAppInfo() {
		List<ContentsAdapter.ContentItem> contentItems = contentsAdapter.getItems();
		if (null == contentItems) return;

		for (int i = 0; i < contentItems.size(); i++) {
			ContentsAdapter.ContentItem contentItem = contentItems.get(i);
			// content type 1: managed app
			if (1 == contentItem.getContentType()) {
				ContentsAdapter.ManagedAppItem appItem = (ContentsAdapter.ManagedAppItem) contentItem;
				if (TextUtils.isEmpty(appItem.getPackageName())) continue;

				// Only the entry whose package name equals the activity's package name is considered.
				if (null != getActivity() && null != getActivity().getPackageName()
						&& getActivity().getPackageName().equals(appItem.getPackageName())) {
					if (ContentsAdapter.ManagedAppItem.INSTALL_STATUS_UPDATE_AVAILABLE == appItem.getInstallStatus()) {
						// Overwrites the shared field; getInstance returns the process-wide
						// instance, so onDestroy still unregisters the receiver through it.
						localBroadcastManager = LocalBroadcastManager.getInstance(JiranMDM.getAppContext());
						Intent intent = new Intent(JiranMDMMain.ACTION_NEED_TO_UPDATE_MDM).putExtra("updateAppInfo", contentItem);
						localBroadcastManager.sendBroadcast(intent);
					}
				}
			}
		}
	}

	/**
	 * Returns null both when the map was never created or was cleared, and when the package has no
	 * entry, so callers must handle null.
	 */
	public static ArrayList<String> getFailedDownloadUrls(String packageName) {
		return null != failedDownloadUrls ? failedDownloadUrls.get(packageName) : null;
	}

	/**
	 * Prepares the device through the vendor helpers, then, if app-store use is restricted,
	 * re-enables the store app (com.android.vending) through whichever vendor path applies.
	 * Returns false with a toast when no supported path exists; otherwise opens the store page and
	 * returns true.
	 */
	private boolean openMarketForInstall(String packageName) {
		// Only one of the two preparation steps runs because of the else-if.
		if (JiranMDM4Samsung.isContainerSupported() && !JiranMDM4Samsung.isAppInstallModeSet()) {
			JiranMDM4Samsung.setAppInstallMode(true);
		} else if (JiranMDM4LG.isSupportedDevice() && !JiranMDM4LG.isSdCardAllowed()) {
			JiranMDM4LG.setDebugMode(true);
		}

		if (JiranMDM.isAppStoreRestricted()) {
			// 앱 설치를 위해 일시적 플레이 스토어 사용 실시
			if (JiranMDM4Samsung.isContainerSupported()) {
				// Below the helper's reported level 11 the store app is re-enabled through its app
				// state; at 11 or above it is removed from the prevent-start blacklist, and only
				// if it is listed there.
				if (11 > JiranMDM4Samsung.getApiLevel()) {
					if (!JiranMDM4Samsung.isAppStateEnabled("com.android.vending")) {
						JiranMDM4Samsung.setAppStateEnabled(true, "com.android.vending");
						String info = "To install the '" + packageName + "' was deployed to temporarily allow the use of PlayStore";
						DebugLog.info(TAG, info);
						// Set only when this call changed the store's state. It is read through
						// isPlayStoreAllowed and reset in onDestroy.
						playStoreAllowed = true;
					}
				} else {
					List<String> blackList = JiranMDM4Samsung.getPreventStartBlackList();
					if (null != blackList && blackList.contains("com.android.vending")) {
						JiranMDM4Samsung.removeFromPreventStartBlackList(Arrays.asList("com.android.vending"));
						String info = "To install the '" + packageName + "' was deployed to temporarily allow the use of PlayStore";
						DebugLog.info(TAG, info);
						playStoreAllowed = true;
					}
				}
			} else if (JiranMDM4LG.isSupportedDevice()){
				if (!JiranMDM4LG.isPackageBlocked("com.android.vending")) {
					JiranMDM4LG.setAppEnabled2(true, "com.android.vending");
					String info = "To install the '" + packageName + "' was deployed to temporarily allow the use of PlayStore";
					DebugLog.info(TAG, info);
					playStoreAllowed = true;
				}
			} else {
				// No supported vendor path can lift the restriction, so the store is not opened.
				JiranMDM.showToast(getString(R.string.disabled_store_app_installation_because_app_store_is_blocked));
				return false;
			}
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + packageName));
		startActivityForResult(intent, 12);

		return true;
	}

	public static boolean isPlayStoreAllowed() {
		return playStoreAllowed;
	}

	public static void setPlayStoreAllowed(boolean allowed) {
		playStoreAllowed = allowed;
	}

	/**
	 * Finds this app's own managed-app item to read its iconUrl, then scans the public Downloads
	 * folder for .apk files. A file is deleted when its archive package equals this app's package
	 * and either iconUrl is empty or the first MD5 value from Util.getArchiveSignatureHashes
	 * equals iconUrl. Returns true if any file was deleted.
	 */
	private boolean deleteDownloadedApk() {
		String packageName = null, iconUrl = null;
		if (null != contentsAdapter) {
			List<ContentsAdapter.ContentItem> items = contentsAdapter.getItems();
			for (ContentsAdapter.ContentItem item : items) {
				if (1 == item.getContentType()) {
					String pkgName = JiranMDM.getAppContext().getPackageName();
					if (pkgName.equals(((ContentsAdapter.ManagedAppItem) item).getPackageName())) {
						packageName = ((ContentsAdapter.ManagedAppItem) item).getPackageName();
						iconUrl = ((ContentsAdapter.ManagedAppItem) item).getIconUrl();
						break;
					}
				}
			}
		}

		// The loop records a name only when it equals this app's package, so target_package is
		// always this app's own package; when no item matched, iconUrl stays null and every
		// matching archive is deleted.
		String target_package = TextUtils.isEmpty(packageName) ? JiranMDM.getAppContext().getPackageName() : packageName;

		File downloadFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		boolean deleted = false;
		if (downloadFolder.exists() && downloadFolder.isDirectory()) {
			// listFiles returns null on an I/O error or missing access, so the loop is guarded.
			if (null != downloadFolder.listFiles()) {
				for (File file : downloadFolder.listFiles()) {
					// For "x.apk" this yields "apk", which matches "APK" once uppercased; a name
					// without a dot yields the whole name, since lastIndexOf returns -1 and
					// substring then starts at 0.
					String fileExt = file.getName().substring(file.getName().lastIndexOf(".") + 1, file.getName().length());
					if (!TextUtils.isEmpty(fileExt) && "APK".equals(fileExt.toUpperCase(Locale.getDefault()))) {
						// APK Package Name
						PackageManager pm = JiranMDM.getAppContext().getPackageManager();
						// Errors for one file are printed and the scan continues with the next
						// file.
						try {
							PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);
							if (null == info) {
								Log.e(TAG, "##### Cannot get PackageArchiveInfo from [" + file.getAbsolutePath() + "] #####");
							} else {
								if (target_package.equals(info.packageName)) {
									String[] md5_hash_code = Util.getArchiveSignatureHashes(file.getAbsolutePath(), "MD5");
									if (TextUtils.isEmpty(iconUrl) || (null != md5_hash_code && md5_hash_code.length > 0 && md5_hash_code[0].equals(iconUrl))) {
										file.delete();
										deleted = true;
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		return deleted;
	}

	/**
	 * Refuses while downloads are pending, stopping the spinner and returning false. Otherwise it
	 * sends the service broadcast and the local ACTION_CONTENTS_LIST_REQUESTED, which makes
	 * contentsReceiver show the spinner. onRefresh ignores the result; onOptionsItemSelected uses
	 * it.
	 */
	private boolean requestUpdateContentsList() {
		if (DownloadService.getRemainedDownloadCount() > 0) {
			Log.e(TAG, "requestUpdateContentsList failed : Remained App download process");
			swipeRefresh.setRefreshing(false);
			return false;
		} else {
			getActivity().sendBroadcast(JiranMDM.buildServiceIntent(30).putExtra("type", 4));
			localBroadcastManager.sendBroadcast(new Intent(ContentsListFragment.ACTION_CONTENTS_LIST_REQUESTED));
		}

		return true;
	}

	/**
	 * Replaces the package's whole list; urls may be null, in which case getFailedDownloadUrls
	 * returns null and addFailedDownloadUrl later starts a new list.
	 */
	public static boolean setFailedDownloadUrls(String packageName, ArrayList<String> urls) {
		if (TextUtils.isEmpty(packageName)) {
			Log.w(TAG, "addDownloadFailedURL failed : packageName is empty");
			return false;
		}

		if (null == failedDownloadUrls) {
			failedDownloadUrls = new HashMap<>();
		}

		failedDownloadUrls.put(packageName, urls);
		return true;
	}

	/**
	 * Polls once a second while downloads remain. It then sends one more update a second later so
	 * the final state is shown. An interrupt from onDestroy ends it early.
	 */
	private Runnable updateTask = new Runnable() {
		@Override
		public void run() {
			Log.d(TAG, "mUpdateAppListTask start (" + updateThread.getId() + ")");
			Log.d(TAG, " -- RemainedDownloadCount : " + DownloadService.getRemainedDownloadCount());

			// If the count reaches zero during the second sleep, updates go out at about 1 s and 2
			// s and the final one at 3 s; when the count is already zero at start, only the final
			// update is sent.
			try {
				while (DownloadService.getRemainedDownloadCount() > 0) {
					Thread.sleep(1000);
					// UPDATE_APP_LIST only calls notifyDataSetChanged on the handler's thread; the
					// item data itself is not reloaded here.
					handler.sendMessage(handler.obtainMessage(MessageHandler.UPDATE_APP_LIST));
				}

				Thread.sleep(1000);
				handler.sendMessage(handler.obtainMessage(MessageHandler.UPDATE_APP_LIST));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			Log.d(TAG, "mUpdateAppListTask stop (" + updateThread.getId() + ")");
		}
	};

	/**
	 * updateMenuItem is null until onPrepareOptionsMenu runs; until then only menuVisible records
	 * the state.
	 */
	private void updateMenuVisibility() {
		if (null != updateMenuItem)
			updateMenuItem.setVisible(menuVisible);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extra = getArguments();
		if (null != extra) {
			fromKnox = extra.getBoolean("FromKnox", false);
		}

		// Fetched here so the manager exists before onResume registers the receiver and before any
		// refresh request sends through it.
		localBroadcastManager = LocalBroadcastManager.getInstance(context);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.contents_action_menu, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		restored = savedInstanceState != null;

		// Required for the fragment's onCreateOptionsMenu and onPrepareOptionsMenu to be called.
		setHasOptionsMenu(true);

		View contentsListView = inflater.inflate(R.layout.contents_list_view, container, false);

		swipeRefresh = (SwipeRefreshLayout) contentsListView.findViewById(R.id.swipe);

		recyclerView = (RecyclerView) contentsListView.findViewById(R.id.list_contents);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		swipeRefresh.setOnRefreshListener(this);
		// The distance is in pixels that a pull must travel before onRefresh fires.
		swipeRefresh.setDistanceToTriggerSync(500);

		return contentsListView;
	}

	@Override
	public void onDestroy() {
		if (null != updateThread && updateThread.isAlive()) {
			// The interrupt makes Thread.sleep in updateTask throw InterruptedException, which
			// ends the polling loop.
			updateThread.interrupt();
		}

		if (null != localBroadcastManager) {
			localBroadcastManager.unregisterReceiver(contentsReceiver);
			localBroadcastManager = null;
		}

		// These statics are shared, so resetting them here also clears state set through any other
		// instance.
		playStoreAllowed = false;
		failedDownloadUrls = null;
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Assumes onPrepareOptionsMenu has already set updateMenuItem. On failure it returns false without calling
		// super.
		if(menuItem.getItemId() == updateMenuItem.getItemId()) {
			boolean success = requestUpdateContentsList();
			if (!success) {
				swipeRefresh.setRefreshing(false);
				return false;
			} else {
				// The spinner is also turned on by the receiver when
				// ACTION_CONTENTS_LIST_REQUESTED arrives.
				swipeRefresh.setRefreshing(true);
			}
		}

		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		updateMenuItem = menu.findItem(R.id.menu_update_contents_list);
	}

	@Override
	public void onRefresh() {
		requestUpdateContentsList();
	}

	@Override
	public void onResume() {
		// intentFilter doubles as a registered-once guard, so the receiver is registered only on
		// the first onResume. refreshList still runs every time.
		if (null == intentFilter) {
			intentFilter = new IntentFilter(ACTION_CONTENTS_LIST_REQUESTED);
			intentFilter.addAction(ACTION_CONTENTS_LIST_RECEIVED);
			intentFilter.addAction(ACTION_BINARY_DOWNLOAD_PROGRESS);
			intentFilter.addAction(ACTION_BINARY_RECEIVED);
			intentFilter.addAction(ACTION_GO_ANDROID_MARKET);
			intentFilter.addAction(ACTION_BINARY_INSTALLED);
			intentFilter.addAction(JiranMDMMain.ACTION_UPDATE_MENU_STATE);

			if (null == localBroadcastManager) {
				localBroadcastManager = LocalBroadcastManager.getInstance(context);
			}
			localBroadcastManager.registerReceiver(contentsReceiver, intentFilter);
		}

		// Runs on every resume, so pending downloads restart the polling thread and leftover APKs
		// are checked each time.
		refreshList();

		super.onResume();
	}

	@Override
	public void onItemClick(View view) {
		// The adapter is null until refreshList has run with a created view.
		if (null == contentsAdapter) {
			Log.e(TAG, "ContentsListAdapter is null");
			return;
		}

		int position = recyclerView.getChildAdapterPosition(view);
		ContentsAdapter.ContentItem contentItem = contentsAdapter.getItem(position);

		// content types 1, 2, 4 and 8 are app items
		if (1 == contentItem.getContentType()
				|| 2 == contentItem.getContentType()
				|| 4 == contentItem.getContentType()
				|| 8 == contentItem.getContentType()) {
			try {
				// Serves as an installed check: a package that is not installed throws
				// NameNotFoundException and the click does nothing; an installed one opens the
				// system app-details settings.
				getActivity().getPackageManager().getPackageInfo(((ContentsAdapter.ManagedAppItem) contentItem).getPackageName(), 0);
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.parse("package:" + ((ContentsAdapter.ManagedAppItem) contentItem).getPackageName()));
				startActivity(intent);
			} catch (PackageManager.NameNotFoundException nnfe) {
				return;
			}
		}
	}

	private BroadcastReceiver contentsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A request only shows the spinner; the list arrives later with
			// ACTION_CONTENTS_LIST_RECEIVED, which refreshes the list and hides it.
			if (ACTION_CONTENTS_LIST_REQUESTED.equals(intent.getAction())) {
				swipeRefresh.setRefreshing(true);
			} else if (ACTION_CONTENTS_LIST_RECEIVED.equals(intent.getAction())) {
				refreshList();
				swipeRefresh.setRefreshing(false);
			} else if (ACTION_BINARY_DOWNLOAD_PROGRESS.equals(intent.getAction())) {
				// Same one-live-thread rule as refreshList.
				if (null == updateThread || !updateThread.isAlive()) {
					updateThread = new Thread(updateTask);
				}

				if (!updateThread.isAlive()) {
					updateThread.start();
				}

				// UPDATE_MENU rebroadcasts ACTION_UPDATE_MENU_STATE without a "state" extra; this
				// receiver is registered for it too, so menuVisible is set back to true.
				handler.sendMessage(handler.obtainMessage(MessageHandler.UPDATE_MENU));

			} else if (ACTION_BINARY_INSTALLED.equals(intent.getAction())) {

				final String packageName = intent.getStringExtra("packageName");
				final boolean terminate = intent.getBooleanExtra("terminate", false);

				// LocalBroadcastManager delivers on the main looper, so this Handler posts to the
				// main thread. Work starts 2000 ms later, unless the screen is gone by then.
				Handler delayHandler = new Handler();
				delayHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Skips the work when the fragment was removed during the delay.
						if (!isAdded())
							return;
						handler.sendMessage(handler.obtainMessage(MessageHandler.UPDATE_MENU));

						// With terminate set, the host activity is finished whether or not the
						// install is confirmed; the completion toast appears only when the
						// installed versionCode and versionName both match the active managed-app
						// entry.
						if (terminate) {
							if (!TextUtils.isEmpty(packageName)) {
								String package_name = packageName;
								String app_name = "";
								boolean installed = false;
								try {
									PackageManager pm = JiranMDM.getAppContext().getPackageManager();
									PackageInfo pkgInfo = pm.getPackageInfo(package_name, 0);
									app_name = (String) pkgInfo.applicationInfo.loadLabel(pm);

									List<ContentsAdapter.ManagedAppItem> appList = JiranMDM.getActiveManagedApps();
									for (ContentsAdapter.ManagedAppItem item : appList) {
										if (package_name.equals(item.getPackageName())) {
											if (pkgInfo.versionCode == item.getVersionCode() && pkgInfo.versionName.equals(item.getVersionName())) {
												installed = true;
											}
											break;
										}
									}
								} catch (PackageManager.NameNotFoundException nnfe) {
									// do nothing
								}

								if (installed) {
									Message msg = new Message();
									msg.what = MessageHandler.SHOW_APP_UPDATE_COMPLETE;
									// For an app labeled Foo the format argument is "\"Foo\" "
									// (quoted name plus a trailing space); the toast uses the
									// application context, so it still shows after the activity
									// finishes.
									msg.obj = String.format(Locale.getDefault(), getString(R.string.app_update_complete), "\"" + app_name + "\" ");
									handler.sendMessage(msg);
								}
							}

							getActivity().finish();
						}
					}
				}, 2000);
			} else if (ACTION_GO_ANDROID_MARKET.equals(intent.getAction())) {
				String packageName = intent.getStringExtra("packageName");
				// The result is ignored; a false return has already shown its own toast.
				openMarketForInstall(packageName);
			} else if (JiranMDMMain.ACTION_UPDATE_MENU_STATE.equals(intent.getAction())) {
				// Defaults to true when the extra is absent, as in broadcasts sent by UPDATE_MENU.
				menuVisible = intent.getBooleanExtra("state", true);
				updateMenuVisibility();
			}
		}
	};

	/**
	 * Static with a WeakReference, so a queued message does not keep the fragment reachable; once
	 * the fragment is collected, messages are dropped and only super.handleMessage runs.
	 */
	private static class MessageHandler extends Handler {

		/**
		 * Only the distinctness of these codes matters; they are matched by the switch below.
		 */
		static final int UPDATE_APP_LIST = 0x11;
		static final int BROADCAST_APP_INFO = 0x12;
		static final int SHOW_APP_UPDATE_COMPLETE = 0x13;
		static final int UPDATE_MENU = 0x10;

		private final WeakReference<ContentsListFragment> mFragment;

		MessageHandler(ContentsListFragment fragment) {
			this.mFragment = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			ContentsListFragment fragment = this.mFragment.get();

			if (null != fragment) {
				if (null != msg) {
					switch (msg.what) {
						case UPDATE_APP_LIST:
							if (null != fragment.contentsAdapter) {
								fragment.contentsAdapter.notifyDataSetChanged();
							}

							break;
						case BROADCAST_APP_INFO:
							fragment.broadcastAppInfo();
							break;
						case UPDATE_MENU:
							LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(JiranMDM.getAppContext());
							lbm.sendBroadcast(new Intent(JiranMDMMain.ACTION_UPDATE_MENU_STATE));
							break;
						case SHOW_APP_UPDATE_COMPLETE:
							if (null != msg.obj) {
								Toast.makeText(JiranMDM.getAppContext(), msg.obj.toString(), Toast.LENGTH_LONG).show();
							}
							break;
						default:
							break;
					}
				}
			}

			super.handleMessage(msg);
		}
	}
}
