/*
 * Serves app resource files to managed apps, both through a bound interface and through start
 * intents. Bound callers are checked by package signature against the active managed app list, and
 * most methods also require an enrolled device. A list request goes out through sendDataInternal,
 * and the XML reply arrives in onConnectionResult, which fills resourceMap and clears
 * requestPending. Binary resources are cached in a per-package folder under getFilesDir, each file
 * named by its MD5 and checked against that hash. A cached file is handed back as a FileProvider
 * Uri with read permission granted only for the duration of the callback. Work runs on new
 * threads, and results reach client callbacks through main-looper Handlers.
 */
package com.dalrovio.mdm.Services;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.Utils.DebugLog;
import com.dalrovio.mdm.Utils.Util;

import com.google.gson.Gson;
import app.contents.ContentsAdapter.ManagedAppItem;
import app.mdm.AppResourceCallback;
import app.mdm.AppResourceService.AppResourceServiceStub;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AppResourceManagementService extends E2EDataConnectionIntentService {

	private final String logTag = "MK_" + AppResourceManagementService.class.getSimpleName();

	/**
	 * Read from the start intent's "startType" extra on each onStartCommand; only the values 100
	 * and 101 lead to any work.
	 */
	private int startType;
	/**
	 * Set true just before a list request is sent, and set false by onConnectionResult when a type
	 * 34 reply arrives or by addCallback's loop on timeout. It is volatile because these writes
	 * and reads happen on different threads.
	 */
	private volatile boolean requestPending = false;
	
	/**
	 * Maps a package name to the entries parsed from the latest list reply. It is created lazily
	 * and cleared before each list request, so it holds a single reply's items. Items that arrive
	 * while it is still null are dropped.
	 */
	private HashMap<String, List<ResourceData>> resourceMap;
	/**
	 * Guards resourceMap across addCallback's request-and-wait, the start-intent list request and
	 * downloadTask, so only one of them works on the map at a time.
	 */
	private final Object resourceMapLock = new Object();
	
	/**
	 * Compares version codes as text under the default locale's collation, not as numbers, so for
	 * example "10" sorts before "9".
	 */
	private final Comparator<ResourceData> versionComparator = new Comparator<ResourceData>() {

		@Override
		public int compare(ResourceData lhs, ResourceData rhs) {
			Collator collator = Collator.getInstance();
			return collator.compare(lhs.getVersionCode(), rhs.getVersionCode());
		}
	};
	
	/**
	 * Interface handed to bound clients. Every method checks the calling UID first, and all but
	 * isReady also require enrollment; each throws SecurityException when a check fails.
	 */
	private final AppResourceServiceStub binder = new AppResourceServiceStub() {

		private final String unauthorizedMessage = "Unauthorized Caller";
		private final String notRegisteredMessage = "Not Registered Device";
		
		// Resets resourceMap, requests the resource list with sub-request 1002, and waits on a
		// worker thread for onConnectionResult to clear requestPending. It then serializes the
		// whole map to JSON with Gson and passes it to callback.notifyPackage on the main looper,
		// or passes null if an exception occurs.
		@Override
		public void addCallback(final String packageName, final int versionCode, 
				final String orderBy, final AppResourceCallback callback) throws RemoteException {
			
			// Binder.getCallingUid is read here on the binder thread; on the worker thread started
			// below it would no longer identify the caller.
			if (!isCallerAuthorized(Binder.getCallingUid())) {
				throw new SecurityException(unauthorizedMessage);
			}
			
			if (!JiranMDM.isEnrolled()) {
				throw new SecurityException(notRegisteredMessage);
			}
			
			DebugLog.info(logTag, "[ 'getResources' requested (UID : " + Binder.getCallingUid() + " / PID : " + Binder.getCallingPid() + ") ]"
					+ " PackageName : "+ packageName + ", VersionCode : " + versionCode);
			
			// Delivers the result on the main thread; a RemoteException from a client that has
			// gone away is only printed.
			final Handler mUiThreadHandler = new Handler(Looper.getMainLooper()) {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					
					try {
						DebugLog.debugGated(true, logTag, "getResources return : " + (msg.obj != null ? msg.obj.toString() : null));
						callback.notifyPackage(msg.obj != null ? msg.obj.toString() : null);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			};
			
			Thread executeThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					// The lock is held through the whole wait, so a second addCallback or a
					// start-intent list request blocks until this reply is delivered rather than
					// clearing the map partway through.
					synchronized (resourceMapLock) {
					
					if (resourceMap == null) {
						resourceMap = new HashMap<String, List<ResourceData>>();
					} else {
						resourceMap.clear();
					}
					
					// Sub-request 1002 keeps the caller's orderBy and does not start downloadTask
					// when the reply arrives.
					requestResourceList(1002, packageName, versionCode, orderBy);
					
					try {
						// The loop polls once a second and tests checkCount before each sleep, so
						// the timeout branch is reached after 31 sleeps, about 31 seconds. On
						// timeout, any entries that already arrived are still sent.
						int checkCount = 0;
						// wait until the resource list response arrives
						while (true) {
							if (!requestPending) {
								DebugLog.debug(logTag, "getResource success");
								break;
							}
							if (checkCount > 30) {
								requestPending = false;
								DebugLog.error(logTag, "getResource failed : request timeout...");
								break;
							}
							Thread.sleep(1000);
							++checkCount;
						}
						// For example, one reply item for package p yields {"p":[{...}]}, with the
						// ResourceData field names such as PackageName and ResourceId as the JSON
						// keys.
						mUiThreadHandler.sendMessage(mUiThreadHandler.obtainMessage(0, new Gson().toJson(resourceMap)));
					} catch (Exception e) {
						DebugLog.error(logTag, "getResource failed : " + e.toString());
						mUiThreadHandler.sendMessage(mUiThreadHandler.obtainMessage(0, null));
						e.printStackTrace();
					}
					}
				}
			});
			
			executeThread.start();
		}

		// Fetches one resource by package and MD5 on a worker thread. It passes the file's
		// FileProvider Uri to callback.uploadResource, or Uri.EMPTY when the input checks or the
		// download fail.
		@Override
		public void removeCallback(final String packageName, final int resourceId, 
				final String md5, final AppResourceCallback callback) throws RemoteException {
			
			if (!isCallerAuthorized(Binder.getCallingUid())) {
				throw new SecurityException(unauthorizedMessage);
			}
			
			if (!JiranMDM.isEnrolled()) {
				throw new SecurityException(notRegisteredMessage);
			}
			
			DebugLog.info(logTag, "[ 'getResourceBinary' requested (UID : " + Binder.getCallingUid() + " / PID : " + Binder.getCallingPid() + " / ThreadID : " + Thread.currentThread().getId() + ")"
					+ " PackageName : "+ packageName + ", ResourceId : " + resourceId + ", MD5 : " + md5);
			
			final Handler mUiThreadHandler = new Handler(Looper.getMainLooper()) {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					
					try {
						// Read permission on the Uri is granted to the requesting package just
						// before the callback call and revoked right after it returns, so the
						// grant lasts only while uploadResource runs.
						if (msg.obj != null && msg.obj instanceof Uri) {
							Uri uri = (Uri)msg.obj;
							grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
							callback.uploadResource(uri);
							DebugLog.debugGated(true, logTag, "getResourceBinary return : " + 
									"resource (ID : " + resourceId + ", MD5 : " + md5 + ", URI : " + uri.toString() + ")");
							revokeUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
						} else {
							DebugLog.errorGated(true, logTag, "getResourceBinary return : " + 
									"resource (ID : " + resourceId + ", MD5 : " + md5 + ", URI : " + Uri.EMPTY.toString() + ")");
							callback.uploadResource(Uri.EMPTY);
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			};
			
			Thread executeThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					try {
						// This call is synchronized on the service instance, so concurrent binary
						// requests and list requests are handled one after another.
						File resourceFile = downloadResourceBinary(packageName, resourceId, md5);
						
						if (resourceFile != null) {
							DebugLog.debug(logTag, "getResourceBinary success : " + 
									"resource (ID : " + resourceId + ", MD5 : " + md5 + ")");
							// Converts the cached file into a content Uri under
							// JiranMDM.FILE_PROVIDER_AUTHORITY rather than passing a file path
							// across processes.
							Uri uri = FileProvider.getUriForFile(JiranMDM.getAppContext(), 
									JiranMDM.FILE_PROVIDER_AUTHORITY, resourceFile);
							// arg1 carries resourceId, but the handler reads only obj.
							mUiThreadHandler.sendMessage(mUiThreadHandler.obtainMessage(0, resourceId, -1, uri));
						} else {
							DebugLog.error(logTag, "getResourceBinary failed : " + 
									"resource (ID : " + resourceId + ", MD5 : " + md5 + ") file download failed...");
							mUiThreadHandler.sendMessage(mUiThreadHandler.obtainMessage(0, resourceId, -1, Uri.EMPTY));
						}
					} catch (Exception e) {
						DebugLog.error(logTag, "getResourceBinary failed : " + 
								"resource (ID : " + resourceId + ", MD5 : " + md5 + ")" + "\n" + e.toString());
						mUiThreadHandler.sendMessage(mUiThreadHandler.obtainMessage(0, Uri.EMPTY));
						e.printStackTrace();
					}
				}
			});
			
			executeThread.start();
		}

		// Requires an authorized caller but not enrollment, and returns the enrollment state, so a
		// client can ask before calling the methods that throw when the device is not enrolled.
		@Override
		public boolean isReady() throws RemoteException {
			
			if (!isCallerAuthorized(Binder.getCallingUid())) {
				throw new SecurityException(unauthorizedMessage);
			}
			
			DebugLog.info(logTag, "[ 'isRegistered' requested (UID : " + Binder.getCallingUid() + " / PID : " + Binder.getCallingPid() + ") ]");
			return JiranMDM.isEnrolled();
		}

		// Follows the same flow as removeCallback, but sends the result to
		// callback.reportAppResource. The version code, version name and MD5 passed in are echoed
		// back unchanged alongside the Uri.
		@Override
		public void registerResource(final String packageName,
				final int resourceId, final int versionCode,
				final String versionName, final String md5,
				final AppResourceCallback callback) throws RemoteException {
			
			if (!isCallerAuthorized(Binder.getCallingUid())) {
				throw new SecurityException(unauthorizedMessage);
			}
			
			if (!JiranMDM.isEnrolled()) {
				throw new SecurityException(notRegisteredMessage);
			}
			
			DebugLog.info(logTag, "[ 'getResourceBinaryV2' requested (UID : " + Binder.getCallingUid() + " / PID : " + Binder.getCallingPid() + " / ThreadID : " + Thread.currentThread().getId() + ")"
					+ " PackageName : "+ packageName + ", ResourceId : " + resourceId + ", MD5 : " + md5);
			
			final Handler mUiThreadHandler = new Handler(Looper.getMainLooper()) {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					
					try {
						if (msg.obj != null && msg.obj instanceof Uri) {
							Uri uri = (Uri)msg.obj;
							grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
							callback.reportAppResource(resourceId, versionCode, versionName, md5, uri);
							DebugLog.debugGated(true, logTag, "getResourceBinaryV2 return : " + 
									"resource (ID : " + resourceId + ", MD5 : " + md5 + ", URI : " + uri.toString() + ")");
							revokeUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
						} else {
							DebugLog.errorGated(true, logTag, "getResourceBinaryV2 return : " + 
									"resource (ID : " + resourceId + ", MD5 : " + md5 + ", URI : " + Uri.EMPTY.toString() + ")");
							callback.reportAppResource(resourceId, versionCode, versionName, md5, Uri.EMPTY);
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			};
			
			Thread executeThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					try {
						File resourceFile = downloadResourceBinary(packageName, resourceId, md5);
						
						if (resourceFile != null) {
							DebugLog.debug(logTag, "getResourceBinaryV2 success : " + 
									"resource (ID : " + resourceId + ", MD5 : " + md5 + ")");
							Uri uri = FileProvider.getUriForFile(JiranMDM.getAppContext(), 
									JiranMDM.FILE_PROVIDER_AUTHORITY, resourceFile);
							mUiThreadHandler.sendMessage(mUiThreadHandler.obtainMessage(0, resourceId, -1, uri));
						} else {
							DebugLog.error(logTag, "getResourceBinaryV2 failed : " + 
									"resource (ID : " + resourceId + ", MD5 : " + md5 + ") file download failed...");
							mUiThreadHandler.sendMessage(mUiThreadHandler.obtainMessage(0, resourceId, -1, Uri.EMPTY));
						}
					} catch (Exception e) {
						DebugLog.error(logTag, "getResourceBinaryV2 failed : " + 
								"resource (ID : " + resourceId + ", MD5 : " + md5 + ")" + "\n" + e.toString());
						mUiThreadHandler.sendMessage(mUiThreadHandler.obtainMessage(0, resourceId, -1, Uri.EMPTY));
						e.printStackTrace();
					}
				}
			});
			
			executeThread.start();
		}
	};
	
	public AppResourceManagementService() {
		super("AppResourceManagementService");
	}
	
	/**
	 * Authorizes a UID when one of its packages, other than this app's own, appears in the active
	 * managed app list and passes the signature test. A null or empty managed list denies every
	 * caller. For each package, read access to the managed apps content Uri is granted before the
	 * check and revoked in the finally block, which also runs on continue and on return true.
	 */
	private boolean isCallerAuthorized(int callingUid) {
		
		String[] callingPkgList = getPackageManager().getPackagesForUid(callingUid);
		List<ManagedAppItem> managedAppList = JiranMDM.getActiveManagedApps();
		
		if (managedAppList != null && managedAppList.size() > 0) {
			for (String callingPkg : callingPkgList) {
				
				// Packages that share a UID with this app are skipped, so only the other packages
				// in that UID can authorize it.
				if (getPackageName().equals(callingPkg)) {
					continue;
				}
				
				try {
					if (!TextUtils.isEmpty(callingPkg)) {
						// grant content provider permission temporary
						grantUriPermission(callingPkg, ContentsManagementService.ManagedAppsTable.CONTENT_URI, Intent.FLAG_GRANT_READ_URI_PERMISSION);
						
						String[] installedSignatures;
						try {
							// getApplicationInfo throws NameNotFoundException for a package that
							// is not installed, and that package is then skipped.
							getPackageManager().getApplicationInfo(callingPkg, 0);
							installedSignatures = Util.getInstalledSignatureHashes(callingPkg, "MD5");
						} catch (PackageManager.NameNotFoundException e) {
							continue;
						}
						
						if (installedSignatures == null) {
							continue;
						}
						
						// Only the first managed item with this package name is considered; the
						// break ends the search even when no hash matched. Example: installed
						// hashes {A, B} and an item value of B authorize the caller, while an item
						// value of C moves on to the next calling package.
						for (ManagedAppItem appItem : managedAppList) {
							if (callingPkg.equals(appItem.getPackageName())) {
								// any installed signature matching (or no registered signature) authorizes the caller
								for (String signature : installedSignatures) {
									// The expected MD5 signature hash is read from the item's
									// getIconUrl value.
									if (TextUtils.isEmpty(appItem.getIconUrl()) || signature.equals(appItem.getIconUrl())) {
										return true;
									}
								}
								
								break;
							}
						}
					}
				} finally {
					// revoke content provider permission
					revokeUriPermission(ContentsManagementService.ManagedAppsTable.CONTENT_URI, Intent.FLAG_GRANT_READ_URI_PERMISSION);
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Returns the cache path for a resource, with the MD5 as the file name inside the package
	 * folder, without checking that the file exists. Returns null for empty input, or when the MD5
	 * would resolve outside the folder, for example "../x".
	 */
	private File getResourceFile(String packageName, String md5) {
		
		if (TextUtils.isEmpty(packageName)) {
			DebugLog.error(logTag, "getResourceFile failed : packageName is empty");
			return null;
		}
		
		if (TextUtils.isEmpty(md5)) {
			DebugLog.error(logTag, "getResourceFile failed : checksum is empty");
			return null;
		}
		
		File resourceFolder = getResourceCacheFolder(packageName);
		
		if (resourceFolder == null) {
			DebugLog.error(logTag, "getResourceFile failed : resource folder is null");
			return null;
		}
		
		File resourceFile = new File(resourceFolder, md5);
		if (!isInsideFolder(resourceFolder, resourceFile)) {
			DebugLog.error(logTag, "getResourceFile failed : checksum is invalid");
			return null;
		}
		
		return resourceFile;
	}
	
	/**
	 * Compares canonical paths, which resolve ".." and symbolic links, and requires the folder
	 * path plus a separator as a prefix. The folder itself, or a sibling such as "resources2" next
	 * to "resources", therefore does not count as inside. An IOException counts as outside.
	 */
	private boolean isInsideFolder(File folder, File file) {
		try {
			String folderPath = folder.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			return filePath.startsWith(folderPath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Creates getFilesDir()/resources and then resources/<packageName>, one level at a time with
	 * mkdir. The package name is checked to stay inside resources before its folder is made, so a
	 * value like "../x" creates no package folder.
	 */
	private File getResourceCacheFolder(String packageName) {
		
		if (TextUtils.isEmpty(packageName)) {
			DebugLog.error(logTag, "getResourceCacheFolder failed : packageName is empty");
			return null;
		}
		
		File resoureRootFolder = new File(getFilesDir(), "resources");
		if (!resoureRootFolder.exists()) {
			if (!resoureRootFolder.mkdir()) {
				DebugLog.error(logTag, "getResourceCacheFolder failed : Resource cache folder create failed...");
				return null;
			}
		}
		
		File resourceFolder = new File(resoureRootFolder, packageName);
		if (!isInsideFolder(resoureRootFolder, resourceFolder)) {
			DebugLog.error(logTag, "getResourceCacheFolder failed : packageName is invalid");
			return null;
		}
		if (!resourceFolder.exists()) {
			if (!resourceFolder.mkdir()) {
				DebugLog.error(logTag, "getResourceCacheFolder failed : '" + packageName + "' resource cache folder create failed...");
				return null;
			}
		}
		
		return resourceFolder;
	}
	
	/**
	 * Builds the query and sends it as request type 34; the reply comes back asynchronously in
	 * onConnectionResult. Example: sub-request 1002, package "p", version 3 and orderBy "desc"
	 * give "API=App&Action=ResourceList&PackageName=p&VersionCode=3&OrderBy=desc", because orderBy
	 * is uppercased only for the comparison and is appended as given.
	 */
	private synchronized void requestResourceList(int subRequestType, String packageName, int versionCode, String orderBy) {
		
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("API=App");
		stringBuilder.append('&');
		stringBuilder.append("Action=ResourceList");
		stringBuilder.append('&');
		if (!TextUtils.isEmpty(packageName)) {
			stringBuilder.append("PackageName=");
			stringBuilder.append(packageName);
		}
		// A negative versionCode leaves the parameter out.
		if (versionCode >= 0) {
			stringBuilder.append('&');
			stringBuilder.append("VersionCode=");
			stringBuilder.append(versionCode);
		}
		// Sub-request 1001 forces ascending order. Any other sub-request keeps orderBy only when
		// it reads DESC or ASC in any letter case, and otherwise falls back to ASC.
		if (1001 == subRequestType) {
			stringBuilder.append('&');
			stringBuilder.append("OrderBy=");
			stringBuilder.append("ASC");
		} else if (TextUtils.isEmpty(orderBy) || (!"DESC".equals(orderBy.toUpperCase(Locale.getDefault())) && !"ASC".equals(orderBy.toUpperCase(Locale.getDefault())))) {
			stringBuilder.append('&');
			stringBuilder.append("OrderBy=");
			stringBuilder.append("ASC");
		} else {
			stringBuilder.append('&');
			stringBuilder.append("OrderBy=");
			stringBuilder.append(orderBy);
		}
		// Set before sending, so a fast reply that clears the flag cannot be followed by a late
		// true that would leave addCallback waiting until timeout.
		requestPending = true;
		sendDataInternal(stringBuilder.toString(), 34, subRequestType, false, true);
	}
	
	/**
	 * Returns the cached file when it exists and its MD5 matches. Otherwise it deletes the file,
	 * downloads the bytes, writes them and checks the MD5 again. It returns null on invalid input,
	 * empty data, a write error, a mismatch (the bad file is deleted) or any exception. It is
	 * synchronized on the service together with requestResourceList, so these calls run one at a
	 * time.
	 */
	private synchronized File downloadResourceBinary(String packageName, int resourceId, String md5) {

		if (TextUtils.isEmpty(packageName)) {
			DebugLog.error(logTag, "resourceBinaryDownload failed : packageName is empty");
			return null;
		}
		
		// resourceId must be positive but is not used after this point; the fetch path is built
		// from the MD5 alone.
		if (resourceId <= 0) {
			DebugLog.error(logTag, "resourceBinaryDownload failed : resourceId is invalid (" + resourceId + ")");
			return null;
		}
		
		if (TextUtils.isEmpty(md5)) {
			DebugLog.error(logTag, "resourceBinaryDownload failed : md5 is empty");
			return null;
		}
		
		File resourceFile = getResourceFile(packageName, md5);
		
		if (resourceFile == null) {
			DebugLog.error(logTag, "resourceBinaryDownload failed : resource file is null");
			return null;
		}
		
		// Example: a cached file whose content hash differs from md5 is removed and fetched again,
		// while a matching file is returned at once with no network call.
		if (!resourceFile.exists() || !md5.equals(Util.md5OfFile(resourceFile.getAbsolutePath()))) {
			if (resourceFile.exists()) {
				resourceFile.delete();
			}
			
			StringBuilder stringBuilder = new StringBuilder();
			
			byte[] binaryData;
			
			try {
				// The request path is the fixed prefix followed by the MD5.
				stringBuilder.append("20100800/Android/");
				stringBuilder.append(md5);
				DebugLog.debug(logTag, "resource file (" + packageName + "/" + md5 + ") download start...");
				binaryData = Util.sendDataToUrl(stringBuilder.toString(), null, true, "Get Binary", null);
				DebugLog.debug(logTag, "resource file (" + packageName + "/" + md5 + ") download end...");
				
				if (binaryData != null && binaryData.length > 0) {
					try {
						FileOutputStream fos = new FileOutputStream(resourceFile);
						fos.write(binaryData, 0, binaryData.length);
						fos.flush();
						fos.close();
					} catch (IOException e) {
						DebugLog.error(logTag, "resourceBinaryDownload failed : " + e.getMessage());
						return null;
					}
					
					// Verifies the bytes that were written, so a wrong payload is deleted rather
					// than kept in the cache under this MD5 name.
					if (!md5.equals(Util.md5OfFile(resourceFile.getAbsolutePath()))) {
						DebugLog.error(logTag, "resourceBinaryDownload failed : Download data checksum was not matched");
						resourceFile.delete();
						return null;
					}
				} else {
					DebugLog.error(logTag, "resourceBinaryDownload failed : received data is empty");
					return null;
				}
			} catch (Exception e) {
				DebugLog.error(logTag, "resourceBinaryDownload failed : resource file download failed...");
				return null;
			}
		}
		
		return resourceFile;
	}
	
	/**
	 * Runs after a list reply for sub-request 1001. For each package it sorts the entries by
	 * version code, finds the last entry whose type is RESET in any letter case, and downloads
	 * that entry and every later one; with no RESET, all entries are downloaded. Example: sorted
	 * types [A, RESET, B, RESET, C] download only the second RESET and C.
	 */
	private Runnable downloadTask = new Runnable() {
		
		@Override
		public void run() {
			
			DebugLog.info(logTag, "Resource binary download task start...");
			
			// Holds resourceMapLock so a new list request cannot clear the map while it is being
			// iterated and sorted in place.
			synchronized (resourceMapLock) {
			if (resourceMap != null && resourceMap.size() > 0) {
				for (String key : resourceMap.keySet()) {
					
					List<ResourceData> resourceList = resourceMap.get(key);
					
					Collections.sort(resourceList, versionComparator);
					int RESETIndex = 0;
					// check 'RESET' position
					for (int i=0; i<resourceList.size(); ++i) {
						ResourceData resourceData = resourceList.get(i);
						String type = resourceData.getType();
						if (!TextUtils.isEmpty(type) && "RESET".equals(type.toUpperCase(Locale.getDefault()))) {
							RESETIndex = i;
						}
					}
					
					for (int i=RESETIndex; i<resourceList.size(); ++i) {
						ResourceData resourceData = resourceList.get(i);
						downloadResourceBinary(resourceData.getPackageName(), resourceData.getResourceId(), resourceData.getMD5());
					}
				}
			}
			}
			
			DebugLog.info(logTag, "Resource binary download task end...");
		}
	};
	
	/**
	 * Parses the XML reply into resourceMap, then clears requestPending for request type 34 even
	 * when data is null or parsing fails, so a waiting addCallback stops waiting. Only sub-request
	 * 1001 starts downloadTask on a new thread.
	 */
	@Override
	public void onConnectionResult(int connectionId, int requestResult,
			String resultMessage, int requestType, int subRequestType,
			byte[] data, Exception exception) {
		
		super.onConnectionResult(connectionId, requestResult, resultMessage,
				requestType, subRequestType, data, exception);
		
		if (data == null) {
			DebugLog.error(logTag, "dataSendCompleted failed : " + JiranMDM.requestTypes[requestType] + " received data is null");
		} else {
			boolean inError = false;
			boolean inMessage = false;
			boolean inAppResource = false;
			
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();
				
				xpp.setInput(new ByteArrayInputStream(data), "UTF-8");
				int eventType = xpp.getEventType();
				
				while (eventType != XmlPullParser.END_DOCUMENT) {
					
					if (XmlPullParser.START_TAG == eventType) {
						if ("Error".equals(xpp.getName())) {
							inError = true;
						} else if ("Message".equals(xpp.getName())) {
							inMessage = true;
						} else if ("Payload".equals(xpp.getName())) {
							
						} else if ("AppResource".equals(xpp.getName())) {
							// While inAppResource is set, that is between the AppResource start
							// and end tags, only elements named item become entries.
							inAppResource = true;
						} else if (inAppResource) {
							if ("item".equals(xpp.getName())) {
								String packageName = xpp.getAttributeValue(null, "PackageName");
								String resourceId = xpp.getAttributeValue(null, "AppFile");
								String versionCode = xpp.getAttributeValue(null, "VersionCode");
								String versionName = xpp.getAttributeValue(null, "VersionName");
								String md5 = xpp.getAttributeValue(null, "MD5");
								String comment = xpp.getAttributeValue(null, "Comment");
								String type = xpp.getAttributeValue(null, "Type");
								String fileName = xpp.getAttributeValue(null, "FileName");
								
								// FileSize stays -1 unless the attribute is all digits; for
								// example "2048" gives 2048.0, while "1.5" keeps -1.
								double fileSize = -1;
								
								if (!TextUtils.isEmpty(xpp.getAttributeValue(null, "FileSize")) && TextUtils.isDigitsOnly(xpp.getAttributeValue(null, "FileSize"))) {
									fileSize = Double.parseDouble(xpp.getAttributeValue(null, "FileSize"));
								}
								
								try {
									JSONObject resourceObject = new JSONObject();
									resourceObject.put("PackageName", packageName);
									resourceObject.put("ResourceId", resourceId);
									resourceObject.put("VersionCode", versionCode);
									resourceObject.put("VersionName", versionName);
									resourceObject.put("MD5", md5);
									resourceObject.put("Comment", comment);
									resourceObject.put("Type", type);
									resourceObject.put("FileName", fileName);
									resourceObject.put("FileSize", fileSize);
									
									// Entries are grouped by the PackageName attribute, so a
									// missing attribute groups under a null key. An AppFile
									// containing a non-digit character becomes resource id 0, and
									// such a VersionCode becomes "0".
									if (resourceMap != null) {
										List<ResourceData> resourceList = resourceMap.get(packageName);
										if (resourceList == null) {
											resourceList = new ArrayList<ResourceData>();
											resourceList.add(new ResourceData(packageName, 
													(resourceId != null && TextUtils.isDigitsOnly(resourceId)) ? Integer.parseInt(resourceId) : 0, 
													(versionCode != null && TextUtils.isDigitsOnly(versionCode)) ? versionCode : "0", 
													versionName, md5, comment, type, fileName, fileSize));
											resourceMap.put(packageName, resourceList);
										} else {
											resourceList.add(new ResourceData(packageName, 
													(resourceId != null && TextUtils.isDigitsOnly(resourceId)) ? Integer.parseInt(resourceId) : 0, 
													(versionCode != null && TextUtils.isDigitsOnly(versionCode)) ? versionCode : "0", 
													versionName, md5, comment, type, fileName, fileSize));
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					} else if (XmlPullParser.END_TAG == eventType) {
						if ("Error".equals(xpp.getName())) {
							inError = false;
						} else if ("Message".equals(xpp.getName())) {
							inMessage = false;
						} else if ("Payload".equals(xpp.getName())) {
							
						} else if ("AppResource".equals(xpp.getName())) {
							inAppResource = false;
						}
					} else if (XmlPullParser.TEXT == eventType) {
						if (inError) {
							xpp.getText();
						} else if (inMessage) {
							xpp.getText();
						}
					}
					eventType = xpp.next();
				}
				
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// This runs after parsing, so the thread waiting in addCallback reads a map that is
		// already filled.
		if (34 == requestType) {
			requestPending = false;
			if (1001 == subRequestType) {
				(new Thread(downloadTask)).start();
			}
		}
	}
	
	/**
	 * Bound clients get the stub, while onStartCommand serves the intent-driven path.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		DebugLog.debug(logTag, "onCreate");
	}

	@Override
	public void onDestroy() {
		
		DebugLog.debug(logTag, "onDestroy");
		super.onDestroy();
	}

	/**
	 * Returns START_STICKY on every path, including a null intent and an unknown start type.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		DebugLog.debug(logTag, "onStartCommand");
		
		if (intent == null) {
			DebugLog.error(logTag, "intent is null");
			return START_STICKY;
		}
		
		// The extra is set to false and the same intent is sent back to this service after
		// JiranMDM.startForeground, so the second delivery takes the normal startType path instead
		// of repeating this branch.
		if (intent.getBooleanExtra("useStartForegroundService", false)) {
			// remove to useStartForegroundService flag
			intent.putExtra("useStartForegroundService", false);
			JiranMDM.startForeground(this);
			startService(intent);
			return START_STICKY;
		}
		
		startType = intent.getIntExtra("startType", -1);
		
		// Start type 100 resets the map and sends the list request without waiting. Entries arrive
		// in onConnectionResult, and sub-request 1001 then triggers downloadTask. subRequestType
		// defaults to 1000 and the version code to 0, which is sent as VersionCode=0.
		if (100 == startType) {
			final int subRequestType = intent.getIntExtra("subRequestType", 1000);
			final String packageName = intent.getStringExtra("packageName");
			final int resourceVersionCode = intent.getIntExtra("resourceVersionCode", 0);
			final String resourceListOrderBy = intent.getStringExtra("resourceListOrderBy");
			new Thread(new Runnable() {
				@Override
				public void run() {
					synchronized (resourceMapLock) {
						if (resourceMap == null) {
							resourceMap = new HashMap<String, List<ResourceData>>();
						} else {
							resourceMap.clear();
						}
						
						requestResourceList(subRequestType, packageName, resourceVersionCode, resourceListOrderBy);
					}
				}
			}).start();
		} else if (101 == startType) {
			// Start type 101 downloads one resource into the cache and returns nothing to any
			// caller. resourceId defaults to 1, so the positive check passes when the extra is
			// absent.
			final String packageName = intent.getStringExtra("packageName");
			final int resourceId = intent.getIntExtra("resourceId", 1);
			final String md5 = intent.getStringExtra("md5");
			new Thread(new Runnable() {
				@Override
				public void run() {
					downloadResourceBinary(packageName, resourceId, md5);
				}
			}).start();
		} else {
			DebugLog.error(logTag, "Not supported start type : " + startType);
		}
		
		return START_STICKY;
	}
	
	/**
	 * Holds one parsed list item. Its capitalized field names match the reply's attribute names,
	 * and Gson uses them as the JSON keys sent to addCallback clients. VersionCode is kept as a
	 * digit string.
	 */
	private class ResourceData {
		private String PackageName;
		private int ResourceId;
		private String VersionCode;
		private String VersionName;
		private String MD5;
		private String Comment;
		private String Type;
		private String FileName;
		private double FileSize;
		
		public ResourceData(String PackageName, int ResourceId, String VersionCode, String VersionName,
				String MD5, String Comment, String Type, String FileName, double FileSize) {
			this.PackageName = PackageName;
			this.ResourceId = ResourceId;
			this.VersionCode = VersionCode;
			this.VersionName = VersionName;
			this.MD5 = MD5;
			this.Comment = Comment;
			this.Type = Type;
			this.FileName = FileName;
			this.FileSize = FileSize;
		}
		
		public String getComment() {
			return Comment;
		}
		public String getFileName() {
			return FileName;
		}
		public double getFileSize() {
			return FileSize;
		}
		public String getMD5() {
			return MD5;
		}
		public String getPackageName() {
			return PackageName;
		}
		public int getResourceId() {
			return ResourceId;
		}
		public String getType() {
			return Type;
		}
		public String getVersionCode() {
			return VersionCode;
		}
		public String getVersionName() {
			return VersionName;
		}
		public void setComment(String comment) {
			Comment = comment;
		}
		public void setFileName(String fileName) {
			FileName = fileName;
		}
		public void setFileSize(double fileSize) {
			FileSize = fileSize;
		}
		public void setMD5(String mD5) {
			MD5 = mD5;
		}
		public void setPackageName(String packageName) {
			PackageName = packageName;
		}
		public void setResourceId(int resourceId) {
			ResourceId = resourceId;
		}
		public void setType(String type) {
			Type = type;
		}
		public void setVersionCode(String versionCode) {
			VersionCode = versionCode;
		}
		public void setVersionName(String versionName) {
			VersionName = versionName;
		}
	}
}
