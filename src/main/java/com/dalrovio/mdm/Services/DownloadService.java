package com.dalrovio.mdm.Services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrovio.mdm.Activities.InstallAppActivity;
import com.dalrovio.mdm.Activities.InstallContentsActivity;
import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.JiranMDM4DOPO;
import com.dalrovio.mdm.JiranMDM4LG;
import com.dalrovio.mdm.JiranMDM4Samsung;
import com.dalrovio.mdm.Utils.Util;

import app.contents.ContentsAdapter;
import app.fragments.ContentsListFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads a distributed app file (type 53) from the server by its MD5, checks the MD5 and
 * installs it through the vendor silent install, the device-owner install or the system installer;
 * a silent install is reported to the server (type 30, type 5: Device/AppInstalled). The contents
 * list hears of the download's start, its file received and the install (local broadcasts).
 * Requests are handled one at a time in arrival order; startType 101 cancels a queued or running
 * one.
 */
public class DownloadService extends IntentService {
    private static final String logTag = "MK_" + DownloadService.class.getSimpleName();

    /** Requests not yet finished, the running one first. */
    private static final List<DownloadTask> tasks = new ArrayList<>();
    /** The download being received, null while idle. */
    private static DownloadProgress progress = null;

    public static class DownloadTask {
        private final int contentType;
        private final String packageName;

        DownloadTask(int contentType, String packageName) {
            this.contentType = contentType;
            this.packageName = packageName;
        }

        boolean matches(int contentType, String packageName) {
            return this.contentType == contentType && TextUtils.equals(this.packageName, packageName);
        }
    }

    public static class DownloadProgress extends DownloadTask {
        private final File file;

        DownloadProgress(int contentType, String packageName, File file) {
            super(contentType, packageName);
            this.file = file;
        }

        public int getDownloadedBytes() {
            return (int) file.length();
        }
    }

    public DownloadService() {
        super("DownloadService");
    }

    public static DownloadTask findDownloadTask(int contentType, String packageName) {
        synchronized (tasks) {
            for (DownloadTask task : tasks) {
                if (task.matches(contentType, packageName)) return task;
            }
        }
        return null;
    }

    public static DownloadProgress findDownloadProgress(int contentType, String packageName) {
        DownloadProgress current = progress;
        return (null != current && current.matches(contentType, packageName)) ? current : null;
    }

    public static int getRemainedDownloadCount() {
        synchronized (tasks) {
            return tasks.size();
        }
    }

    public static int getActiveDownloadCount() {
        return null != progress ? 1 : 0;
    }

    public static int getActiveCount() {
        return getActiveDownloadCount();
    }

    public static int getDownloadingCount() {
        return getActiveDownloadCount();
    }

    public static boolean isRunning() {
        return 0 < getRemainedDownloadCount();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null != intent) {
            synchronized (tasks) {
                DownloadTask task = findDownloadTask(intent.getIntExtra("contentType", 2), intent.getStringExtra("packageName"));
                if (101 == intent.getIntExtra("startType", 0)) {
                    tasks.remove(task);
                } else if (null == task) {
                    tasks.add(new DownloadTask(intent.getIntExtra("contentType", 2), intent.getStringExtra("packageName")));
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (null == intent) {
            Log.e(logTag, "onHandleIntent failed : intent is null");
            return;
        }

        final int contentType = intent.getIntExtra("contentType", 2);
        final String packageName = intent.getStringExtra("packageName");
        final DownloadTask task = findDownloadTask(contentType, packageName);
        if (101 == intent.getIntExtra("startType", 0) || null == task) {
            return;
        }

        final ContentsAdapter.ManagedAppItem item = JiranMDM.getCachedEntry(packageName);
        String checksum = intent.getStringExtra("checksum");
        if (TextUtils.isEmpty(checksum) && null != item) {
            checksum = item.getChecksum();
        }

        String errorMessage = null;
        File file = null;
        if (TextUtils.isEmpty(checksum)) {
            errorMessage = "Download failed : checksum is empty";
        } else {
            file = JiranMDM.getFile(checksum + ".apk");
            progress = new DownloadProgress(contentType, packageName, file);
            // The list polls the counters while downloads remain, once it hears of one.
            LocalBroadcastManager.getInstance(JiranMDM.getAppContext()).sendBroadcast(new Intent(ContentsListFragment.ACTION_BINARY_DOWNLOAD_PROGRESS)
                    .putExtra("packageName", packageName));
            try {
                if (!file.exists() || !checksum.equals(Util.md5OfFile(file.getAbsolutePath()))) {
                    byte[] binaryData = Util.sendDataToUrl("20100800/Android/" + checksum, null, true, "Get Binary", null);
                    if (null == binaryData || 0 == binaryData.length) {
                        errorMessage = "Download failed : no data";
                    } else {
                        FileOutputStream fos = new FileOutputStream(file);
                        fos.write(binaryData, 0, binaryData.length);
                        fos.close();
                        if (!checksum.equals(Util.md5OfFile(file.getAbsolutePath()))) {
                            errorMessage = "Download failed : checksum was not matched";
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = "Download failed : " + e.getMessage();
            }
            progress = null;
        }

        boolean cancelled;
        synchronized (tasks) {
            cancelled = !tasks.remove(task);
        }
        if (cancelled && null != file) file.delete();

        if (null == errorMessage && !cancelled) {
            LocalBroadcastManager.getInstance(JiranMDM.getAppContext()).sendBroadcast(new Intent(ContentsListFragment.ACTION_BINARY_RECEIVED)
                    .putExtra("packageName", packageName));
            boolean installed;
            boolean silent = true;
            if (JiranMDM4Samsung.isContainerSupported()) {
                installed = JiranMDM4Samsung.installApp(file.getAbsolutePath(), false);
            } else if (JiranMDM4LG.isSupportedDevice()) {
                installed = JiranMDM4LG.installApplication(file.getAbsolutePath(), true);
            } else if (JiranMDM4DOPO.isDeviceOwner() && Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
                installed = JiranMDM4DOPO.installApplication(file.getAbsolutePath());
            } else {
                startActivity(new Intent(this, InstallAppActivity.class)
                        .putExtra("apkFile", file)
                        .putExtra("packageName", packageName)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                installed = true;
                silent = false;
            }
            if (!installed) {
                errorMessage = "Install failed";
            } else {
                if (silent) {
                    // Installed: the list reads a file left beside an installed app as a download not yet installed.
                    file.delete();
                    // ContentsManagementService type 5: Device/AppInstalled for the package just installed.
                    sendBroadcast(JiranMDM.buildServiceIntent(30).putExtra("type", 5).putExtra("packageName", packageName));
                }
                // terminate (the agent's own update, JiranMDMMain) closes the main screen once installed.
                LocalBroadcastManager.getInstance(JiranMDM.getAppContext()).sendBroadcast(new Intent(ContentsListFragment.ACTION_BINARY_INSTALLED)
                        .putExtra("packageName", packageName)
                        .putExtra("terminate", intent.getBooleanExtra("terminate", false)));
            }
        }
        Log.i(logTag, "Download " + packageName + " : " + (cancelled ? "cancelled" : (null == errorMessage ? "success" : errorMessage)));

        if (intent.getBooleanExtra("fromCommand", false)) {
            int appFile = intent.getIntExtra("appFile", -1);
            LocalBroadcastManager.getInstance(JiranMDM.getAppContext()).sendBroadcast(new Intent(InstallContentsActivity.installCompleteAction)
                    .putExtra("appFile", -1 == appFile ? null : Integer.toString(appFile))
                    .putExtra("success", null == errorMessage && !cancelled)
                    .putExtra("appName", null != item ? item.getLabel() : packageName));
            int commandType = intent.getIntExtra("commandType", 0);
            sendOrderedBroadcast(JiranMDM.buildServiceIntent(54)
                    .putExtra("commandId", intent.getIntExtra("commandId", -1))
                    .putExtra("target", intent.getIntExtra("target", -1))
                    .putExtra("commandType", commandType)
                    .putExtra("commandClass", ProcessSimpleCommandService.commandName(commandType))
                    .putExtra("status", null == errorMessage && !cancelled ? "Acknowledged" : "Error")
                    .putExtra("errorMessage", cancelled ? "Cancelled by user" : errorMessage), null);
        }
    }
}
