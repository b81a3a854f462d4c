/*
 * Builds and shows a RecyclerView list of managed content: policy-distributed apps, documents and
 * settings items from the managed app map, plus whitelist and blacklist rules, each group under a
 * header row. refreshList gathers the enabled entries for a category bit mask, sorts them with
 * itemComparator and inserts a header item wherever the section title changes, recording the
 * header rows in sectionPositions so getItemViewType can choose the header or item layout.
 * onBindViewHolder sends each content row to a bind method chosen by category and content type.
 * These methods recompute install status from the package manager, the download service and files
 * on disk, then wire buttons that launch apps, open files, ask to cancel or broadcast install
 * requests. Icons that are not cached are fetched by iconDownloader on a background thread, which
 * posts a message to RefreshHandler so the list rebinds and reads the verified file.
 */
package app.contents;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Resources;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fragments.ContentsListFragment;
import com.dalrovio.mdm.Activities.AlertView;
import com.dalrovio.mdm.Activities.JiranMDMMain;
import com.dalrovio.mdm.Activities.UsageStatsActivationInformView;
import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.JiranMDM4DOPO;
import com.dalrovio.mdm.JiranMDM4LG;
import com.dalrovio.mdm.JiranMDM4Samsung;
import com.dalrovio.mdm.Services.ContentsManagementService;
import com.dalrovio.mdm.Services.DownloadService;
import com.dalrovio.mdm.Utils.CryptoHelper;
import com.dalrovio.mdm.Utils.DebugLog;
import com.dalrovio.mdm.Utils.Util;
import com.dalrovio.mdm.seoul2.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TreeSet;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * The constructor runs refreshList before the RecyclerView asks for counts, because items and
 * sectionPositions stay null until the first refresh. refreshList itself never notifies the
 * RecyclerView; the click handlers here call notifyDataSetChanged after acting, and RefreshHandler
 * does so after icon downloads.
 */
public class ContentsAdapter extends RecyclerView.Adapter<ContentsAdapter.ContentsViewHolder> {

    private static final String TAG = "MK_" + ContentsAdapter.class.getSimpleName();

    /**
     * Flattened rows in display order: header items, content items and, when nothing matches, one
     * item carrying the empty-list message. refreshList rebuilds it in place, so the same list
     * object is kept across refreshes.
     */
    private List<ContentItem> items;
    /**
     * Static, so every adapter instance shares whichever context the most recent constructor
     * passed; the bind methods, click handlers, getStatusColor and decryptWithDeviceId all read
     * it.
     */
    private static Context context;
    /**
     * Row indexes of header items, filled by refreshList after sorting; getItemViewType returns 1
     * for these positions and 0 for every other.
     */
    private TreeSet<Integer> sectionPositions;
    /**
     * Built with the no-argument Handler constructor, so messages are delivered on the looper of
     * the thread that constructs the adapter; iconDownloader posts to it from its worker thread.
     */
    private final RefreshHandler refreshHandler = new RefreshHandler(this);
    /**
     * Worker running iconDownloader; bindAppItem starts a new one only when this is null or the
     * previous pass has ended, so at most one icon pass started here runs at a time.
     */
    private Thread loadingThread = null;
    /**
     * Told when a whole item row is tapped; while null, row taps are ignored and only the buttons
     * react.
     */
    private ItemClickListener clickListener = null;
    /**
     * Local broadcast channel the store-app install button uses to ask the list fragment to open
     * the store page for a package.
     */
    private LocalBroadcastManager broadcastManager = null;
    /**
     * Guards the rebuild of items and sectionPositions in refreshList and the read in getItems.
     */
    private final Object lock = new Object();

    /**
     * Common base so onCreateViewHolder can return header and item holders under one type.
     */
    public class ContentsViewHolder extends RecyclerView.ViewHolder {

        public ContentsViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Holder for header rows built from the section layout; its one view shows the title stored on
     * the header item.
     */
    public class SectionHolder extends ContentsViewHolder {

        TextView sectionTitleView;

        public SectionHolder(View itemView) {
            super(itemView);

            sectionTitleView = (TextView) itemView.findViewById(R.id.text_section);
        }
    }

    /**
     * Holder for every non-header row: contentLayout shows a content item and emptyLayout the
     * empty-list message, and onBindViewHolder switches between them because holders are recycled.
     */
    public class AppItemHolder extends ContentsViewHolder implements View.OnClickListener {

        RelativeLayout contentLayout;
        TextView labelView;
        TextView versionView;
        TextView typeView;
        ImageView iconView;
        Button installButton;
        Button uninstallButton;
        TextView blockedText;
        ProgressBar progressBar;

        LinearLayout emptyLayout;
        TextView emptyText;
        TextView sectionTextView;

        public AppItemHolder(View itemView) {
            super(itemView);

            // Views are looked up once per holder; each bind method then sets visibility, text and
            // listeners again, since a recycled holder still shows the previous row's state.
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            labelView = (TextView) itemView.findViewById(R.id.tv_app_mgmt_app_label);
            versionView = (TextView) itemView.findViewById(R.id.tv_app_mgmt_app_version);
            typeView = (TextView) itemView.findViewById(R.id.tv_app_mgmt_app_type);
            iconView = (ImageView) itemView.findViewById(R.id.iv_app_mgmt_app_icon);
            installButton = (Button) itemView.findViewById(R.id.btn_app_mgmt_install_status);
            uninstallButton = (Button) itemView.findViewById(R.id.btn_app_mgmt_uninstall);
            blockedText = (TextView) itemView.findViewById(R.id.txt_app_mgmt_block);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_app_mgmt_download_app);

            emptyLayout = (LinearLayout) itemView.findViewById(R.id.ll_empty);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            emptyText = (TextView) itemView.findViewById(R.id.text_empty);
            sectionTextView = (TextView) itemView.findViewById(R.id.text_section);

            // The whole row reports taps to clickListener; the install and uninstall buttons get
            // their own listeners in the bind methods.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes the row view, not a position, so the listener must work out which item was
            // tapped.
            if (null != clickListener) {
                clickListener.onItemClick(v);
            }
        }
    }

    /**
     * Static with a weak reference, so a queued message does not keep the adapter alive; if the
     * adapter has been collected the message is dropped.
     */
    private static class RefreshHandler extends Handler {

        private final WeakReference<ContentsAdapter> contextRef;

        RefreshHandler(ContentsAdapter context) {
            this.contextRef = new WeakReference<ContentsAdapter>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            ContentsAdapter ref = contextRef.get();
            if (null == ref || null == msg) {
                return;
            }

            // Code 10 is the one iconDownloader sends after writing and verifying an icon file; a
            // full rebind lets bindAppItem take the icon from the cache.
            if (10 == msg.what) {
                ref.notifyDataSetChanged();
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Treats an icon file as valid only when the MD5 of its content equals the part of iconName
     * before the first dot, so a name of the form <digest>.png is checked against <digest>. When
     * the name has no dot (index -1) or starts with one (index 0) the whole name is compared. A
     * missing file or a null download path gives false.
     */
    private boolean isIconCached(String iconName) {
        File file = JiranMDM.getDownloadFile(iconName, true);
        if (null != file && file.exists()) {
            // The comparison below is a case-sensitive equals, so the digest string from
            // Util.md5OfFile must match the name's letter case exactly.
            String iconHash = Util.md5OfFile(file.getAbsolutePath());

            int index = iconName.indexOf(".");
            String filePrefix = iconName.subSequence(0, (0 >= index) ? iconName.length() : index).toString();

            if (iconHash.equals(filePrefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Binds a policy app of the self, enterprise, container or store type. It first derives
     * installStatus: for an installed package it checks for a running download, a finished
     * container or enterprise file, or a version mismatch; for a missing package it falls back to
     * the download state or NOT_INSTALLED. That status then drives the button background, text,
     * enabled state and progress bar. The item is changed in place, and the click listener reads
     * the status stored on it at tap time.
     */
    private void bindAppItem(final AppItemHolder holder, final ManagedAppItem item) {
        // Local download file, looked up only when the item names a file path; otherwise null,
        // which every later file check treats as no download.
        File file = (!TextUtils.isEmpty(item.getFilePath())) ? JiranMDM.getDownloadFile(item.getFilePath(), false) : null;
        // A task found here means a download is in flight, and that takes precedence over whatever
        // file is on disk.
        DownloadService.DownloadTask downloadTask = DownloadService.findDownloadTask(item.getContentType(), item.getPackageName());
        DownloadService.DownloadProgress downloadProgress = DownloadService.findDownloadProgress(item.getContentType(), item.getPackageName());
        int downloadedBytes = 0;
        if (null != downloadProgress) {
            // The progress reader can throw CursorIndexOutOfBoundsException, which is taken as
            // nothing downloaded yet.
            try {
                downloadedBytes = downloadProgress.getDownloadedBytes();
            } catch (CursorIndexOutOfBoundsException e) {
                downloadedBytes = 0;
            }
        }

        Drawable iconDrawable = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            // Throws NameNotFoundException when the package is not installed, sending control to
            // the not-installed branch below.
            PackageInfo packageInfo = packageManager.getPackageInfo(item.getPackageName(), 0);

            iconDrawable = packageInfo.applicationInfo.loadIcon(packageManager);

            // While a task runs, the status is INSTALLING once downloaded bytes reach totalSize
            // and DOWNLOADING before that. With totalSize 1000, 1000 bytes gives INSTALLING and
            // 400 bytes DOWNLOADING; a totalSize left at its default of -1 gives INSTALLING even
            // at 0 bytes.
            if (null != downloadTask) {  // 다운로드 중이고
                item.setInstallStatus(item.getTotalSize() <= downloadedBytes ? ManagedAppItem.INSTALL_STATUS_INSTALLING : ManagedAppItem.INSTALL_STATUS_DOWNLOADING);     // 다운로드가 완료됐다면 상태를 "설치 중" 으로 변경
            } else if ((ContentItem.CONTENT_TYPE_CONTAINER == item.getContentType() || ContentItem.CONTENT_TYPE_ENTERPRISE == item.getContentType()) && (null != file && file.exists())) {      // 성공하지는 못했지만, 다운로드는 완료됨
                // Installed package but a container or enterprise file still on disk: a file
                // shorter than totalSize is still downloading, a complete one is being installed.
                if (item.getTotalSize() > file.length()) {
                    item.setInstallStatus(ManagedAppItem.INSTALL_STATUS_DOWNLOADING);
                } else {
                    item.setInstallStatus(ManagedAppItem.INSTALL_STATUS_INSTALLING);     // 다운로드 종료
                }
            } else {
                boolean isContAgentApp = context.getPackageName().equals(item.getPackageName());    // 에이전트 앱은 업데이트 여부를 별도로 체크
                boolean update = false;

                // Decides whether the installed version differs from the offered one. Store apps
                // never show an update. The agent's own package updates only to a newer version,
                // comparing version names as strings after Util.padSegmentsByDots. Any other
                // package is flagged as soon as a positive version code differs, in either
                // direction, or the version names differ; for example installed code 12 against
                // offered code 10 still gives UPDATE_AVAILABLE.
                int type = item.getContentType();
                if (ContentItem.CONTENT_TYPE_WEBSTORE == type) {
                    update = false;
                } else {
                    if (isContAgentApp) {
                        if (null != item.getVersionName() && null != packageInfo.versionName) {
                            update = (0 > Util.padSegmentsByDots(packageInfo.versionName).compareTo(Util.padSegmentsByDots(item.getVersionName())));
                        } else {
                            // Without both version names, the agent falls back to codes and needs
                            // a positive offered code above the installed one.
                            if (0 < item.getVersionCode() && packageInfo.versionCode < item.getVersionCode()) {
                                update = true;
                            }
                        }
                    } else {
                        if (0 < item.getVersionCode() && packageInfo.versionCode != item.getVersionCode()) {   // 버전코드가 다르면 업데이트
                            update = true;
                        } else {
                            update = (null == packageInfo.versionName) ? false : !packageInfo.versionName.equals(item.getVersionName());   // 버전이름이 다르면 업데이트
                        }
                    }
                }
                if (update) {
                    item.setInstallStatus(ManagedAppItem.INSTALL_STATUS_UPDATE_AVAILABLE);
                    holder.versionView.setText(String.format("%s \u2192 %s", packageInfo.versionName, item.versionName));
                } else {
                    item.setInstallStatus(ManagedAppItem.INSTALL_STATUS_INSTALLED);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            if (!TextUtils.isEmpty(item.getIconName())) {   // 아직 설치되지 않았다면, 아이콘 파일을 다운로드 받는다.
                if (isIconCached(item.getIconName())) {     // 아이콘이 캐시되었는지 확인
                    // Reads the verified cached icon; a null path from getDownloadFile leaves the
                    // default icon chosen further down.
                    File iconFile = JiranMDM.getDownloadFile(item.getIconName(), true);
                    if (null != iconFile) {
                        iconDrawable = Drawable.createFromPath(iconFile.getAbsolutePath());
                    }
                } else {     // 아이콘이 다운로드 되지 않았다면, 다운로드 후 아이콘 설정
                    // Starts the icon pass unless one is already running. Each verified icon
                    // triggers a rebind, which then reads it from the cache.
                    if (null == loadingThread || !loadingThread.isAlive()) {
                        loadingThread = new Thread(iconDownloader);
                        loadingThread.start();
                    }
                }
            }

            if (null != downloadTask) { // 다운로드 중이고,
                item.setInstallStatus(item.getTotalSize() <= downloadedBytes ? ManagedAppItem.INSTALL_STATUS_INSTALLING : ManagedAppItem.INSTALL_STATUS_DOWNLOADING);     // 다운로드가 완료됐다면 상태를 "설치 중" 으로 변경
            } else if ((ContentItem.CONTENT_TYPE_CONTAINER != item.getContentType() && ContentItem.CONTENT_TYPE_ENTERPRISE != item.getContentType()) || null == file || !file.exists()) {
                item.setInstallStatus(ManagedAppItem.INSTALL_STATUS_NOT_INSTALLED);
            } else {
                if (item.getTotalSize() > file.length()) {
                    item.setInstallStatus(ManagedAppItem.INSTALL_STATUS_DOWNLOADING);
                } else {
                    item.setInstallStatus(ManagedAppItem.INSTALL_STATUS_INSTALLING);    // 다운로드 종료
                }

            }
        }

        // Shows the offered version name for non-store items that have one; store items and items
        // without a name hide the version row.
        if ((!TextUtils.isEmpty(item.versionName)) && ContentItem.CONTENT_TYPE_WEBSTORE != item.getContentType()) {
            holder.versionView.setVisibility(View.VISIBLE);
            holder.versionView.setText(item.getVersionName());
        } else {
            holder.versionView.setVisibility(View.GONE);
        }

        // Falls back to the generic app icon when neither the installed package nor the cache
        // supplied one, which includes the time while the icon pass is still running.
        iconDrawable = (null == iconDrawable) ? getDrawable(context.getResources(), R.drawable.ico_contents_app) : iconDrawable;

        holder.iconView.setImageDrawable(iconDrawable);
        // The uninstall button and blocked label belong to blacklist rows; they are reset here
        // because the holder may have shown a blacklist item before.
        holder.uninstallButton.setVisibility(View.GONE);
        holder.uninstallButton.setOnClickListener(null);
        holder.blockedText.setVisibility(View.GONE);
        holder.installButton.setVisibility(View.VISIBLE);
        // Background, text and text color all come from the status just computed, so they change
        // together whenever the status does.
        holder.installButton.setBackgroundResource(getButtonBackground(item.getContentType(), item.getInstallStatus(), item.getAllowRange()));
        holder.installButton.setText(getStatusText(item.getInstallStatus(), item.getContentType(), item.getAllowRange()));
        holder.installButton.setTextColor(getStatusColor(item.getInstallStatus()));
        // Enabled for every status this method assigns; only UNKNOWN and UPDATING, which are never
        // set here, would leave it disabled.
        holder.installButton.setEnabled(ManagedAppItem.INSTALL_STATUS_INSTALLED == item.getInstallStatus() ||
                ManagedAppItem.INSTALL_STATUS_NOT_INSTALLED == item.getInstallStatus() ||
                ManagedAppItem.INSTALL_STATUS_UPDATE_AVAILABLE == item.getInstallStatus() ||
                ManagedAppItem.INSTALL_STATUS_INSTALLING == item.getInstallStatus() ||
                ManagedAppItem.INSTALL_STATUS_DOWNLOADING == item.getInstallStatus());

        // The bar appears only for DOWNLOADING and INSTALLING. Auto-redirect items measure
        // progress from the download service's byte count, others from the local file length, and
        // the bar spins when nothing has arrived or the amount equals totalSize. With totalSize
        // 1000 and 250 bytes it shows a determinate bar at 250 of 1000.
        holder.progressBar.setVisibility((ManagedAppItem.INSTALL_STATUS_DOWNLOADING == item.getInstallStatus() || ManagedAppItem.INSTALL_STATUS_INSTALLING == item.getInstallStatus()) ? View.VISIBLE : View.GONE);
        if (View.VISIBLE == holder.progressBar.getVisibility()) {
            if (item.isAutoRedirect()) {
                holder.progressBar.setIndeterminate(item.getTotalSize() == downloadedBytes || 0 >= downloadedBytes);
                if (!holder.progressBar.isIndeterminate()) {
                    holder.progressBar.setMax(item.getTotalSize());
                    holder.progressBar.setProgress(downloadedBytes);
                }
            } else {
                // A null file keeps the bar indeterminate, which also stops the file.length() cast
                // below from running on null.
                holder.progressBar.setIndeterminate(null == file || item.getTotalSize() == file.length() || 0 >= file.length());
                if (!holder.progressBar.isIndeterminate()) {
                    holder.progressBar.setMax(item.getTotalSize());
                    holder.progressBar.setProgress((int) file.length());
                }
            }
        }

        // The content type label is hidden for profile-owner setups and shown otherwise.
        holder.typeView.setVisibility(JiranMDM4DOPO.isProfileOwner() ? View.GONE : View.VISIBLE);
        holder.typeView.setText(getTypeLabel(item.getContentType()));

        // The listener reads the item's status when tapped, so it acts on the status of the latest
        // bind rather than a value captured here.
        holder.installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Installed: launch the app, unless access control forbids it for a
                // non-profile-owner setup.
                if (ManagedAppItem.INSTALL_STATUS_INSTALLED == item.getInstallStatus()) {
                    if (!JiranMDM4DOPO.isProfileOwner()) {
                        boolean accessControlRequired = false;  // 접근통제 상태에 따라 실행이 제한되는지 여부

                        // allowRange 1 permits launching only inside the security zone, 2 only
                        // outside it, any other value always. getButtonBackground and
                        // getStatusText use the same mapping to grey the button and change its
                        // text.
                        switch (item.getAllowRange()) {
                            case 1:
                                accessControlRequired = !JiranMDM.isInSecurityZone();
                                break;
                            case 2:
                                accessControlRequired = JiranMDM.isInSecurityZone();
                                break;
                            default:
                                accessControlRequired = false;
                                break;
                        }
                        if (accessControlRequired) {
                            Log.i(TAG, "Distributed App execute failed : because allowRange is '" + item.getAllowRange() + "' and AccessControl status is '" + JiranMDM.isInSecurityZone() + "'");
                            return;
                        }
                    }

                    // The agent's own package is never launched from here; the tap simply returns.
                    if (!context.getPackageName().equals(item.getPackageName())) {
                        PackageManager packageManager = context.getPackageManager();

                        try {
                            Intent intent = packageManager.getLaunchIntentForPackage(item.getPackageName());

                            if (null == intent) {   // APP 실행을 위한 intent가 없을 경우, Fallback 처리
                                String redirectUrl = item.getFallbackUrl();
                                // A fallback without a colon gets one appended, so "myscheme"
                                // becomes "myscheme:" and Uri.parse reads it as a scheme. A null
                                // fallback makes Uri.parse throw, which the catch below turns into
                                // the failure toast.
                                if (!TextUtils.isEmpty(redirectUrl) && !redirectUrl.contains(":")) {
                                    redirectUrl += ":";
                                }
                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl));
                                // Only the fallback intent gets these flags; the launch intent
                                // from the package manager is started as returned.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            }
                            context.startActivity(intent);
                        } catch (Exception e) {     // Fallback URL 처리 exception에 대해서는 앱 실행 실패 메시지 표시
                            Log.e(TAG, "[ Launch App Exception ] " + e.getMessage());
                            Toast.makeText(JiranMDM.getAppContext(), String.format(context.getString(R.string.app_execute_failed_message), item.getLabel()), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                    return;
                } else if (ManagedAppItem.INSTALL_STATUS_DOWNLOADING == item.getInstallStatus() || ManagedAppItem.INSTALL_STATUS_INSTALLING == item.getInstallStatus()) {
                    Bundle bundle = new Bundle();   // 앱 상세 정보 bundle 구성
                    bundle.putInt("appFile", item.getAppFile());
                    bundle.putString("packageName", item.getPackageName());
                    bundle.putInt("contentType", item.getContentType());
                    bundle.putString("checksum", item.getChecksum());

                    Intent intent = new Intent(JiranMDM.getAppContext(), AlertView.class);
                    intent.putExtra("alertId", R.string.installation_cancel_confirm_message);
                    intent.putExtra("alertMessage", String.format(context.getString(R.string.installation_cancel_confirm_message), item.getLabel()));
                    intent.putExtra("alertBundleData", bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                } else {
                    // Profile-owner setups need usage-stats permission before an item with keyword
                    // AGENT is installed or updated; without it an alert is shown and nothing is
                    // requested.
                    if (JiranMDM4DOPO.isProfileOwner() && "AGENT".equals(item.getKeyword()) && !UsageStatsActivationInformView.hasUsageStatsPermission()) {
                        Intent intent = new Intent(context, AlertView.class);
                        intent.putExtra("alertId", R.string.usage_stats_activation_is_required_in_order_to_use_enterprise_apps);
                        intent.putExtra("alertMessage", String.format(Locale.getDefault(), context.getString(R.string.usage_stats_activation_is_required_in_order_to_use_enterprise_apps), item.getLabel()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        return;
                    }

                    // Only self, enterprise and container items go on to the install request
                    // below; store items are handed to the list fragment and any other type stops
                    // here.
                    switch (item.getContentType()) {
                        case ContentItem.CONTENT_TYPE_SELF: {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            try {
                                // Auto-redirect self items open a download URL instead of
                                // installing, except for profile owners. The url field may hold
                                // several comma-separated addresses and one is picked at random,
                                // so "a,b,c" gives index 0, 1 or 2.
                                if (!JiranMDM4DOPO.isProfileOwner() && item.isAutoRedirect() && !TextUtils.isEmpty(item.getUrl())) {
                                    String[] urlArrays = item.getUrl().split("\\,");
                                    int index = (new Random()).nextInt(urlArrays.length);

                                    DebugLog.debug(TAG, "[ Redirect URL ] " + urlArrays[index]);

                                    intent.setData(Uri.parse(urlArrays[index]));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                                    context.startActivity(intent);
                                    return;
                                }
                            } catch (ActivityNotFoundException e) {
                                JiranMDM.showToast(context.getString(R.string.enterprise_app_download_url_is_invalid_message));
                                e.printStackTrace();
                                return;
                            } catch (RuntimeException e) {
                                if (e.getMessage().contains("FLAG_ACTIVITY_NEW_TASK")) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                    return;
                                }
                            }
                            // Self items without auto-redirect, and every self item for profile
                            // owners, reach the install request just as enterprise and container
                            // items do.
                            break;
                        }
                        case ContentItem.CONTENT_TYPE_ENTERPRISE:
                        case ContentItem.CONTENT_TYPE_CONTAINER:
                            break;
                        // The store item is not installed by the agent; the fragment listening for
                        // ACTION_GO_ANDROID_MARKET receives its package name.
                        case ContentItem.CONTENT_TYPE_WEBSTORE:
                            broadcastManager.sendBroadcast(new Intent(ContentsListFragment.ACTION_GO_ANDROID_MARKET).putExtra("packageName", item.getPackageName()));
                            return;
                        default:
                            return;
                    }

                    // Routing of the install request. A profile owner on a container platform
                    // without container permission, once company info exists, first sees the
                    // license activation alert. Devices with container or the other vendor's
                    // support, or device owners from Marshmallow on, broadcast the service intent
                    // at once. All others may start one only while no download is active, so a tap
                    // during another download shows a toast instead.
                    if (JiranMDM4DOPO.isProfileOwner() && JiranMDM4Samsung.isSamsungPlatform() && !JiranMDM4Samsung.hasContainerPermission() && null != JiranMDMMain.getCompanyInfo()) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("appFile", item.getAppFile());
                        bundle.putString("packageName", item.getPackageName());
                        bundle.putInt("contentType", item.getContentType());

                        Intent intent = new Intent(context, AlertView.class);
                        intent.putExtra("alertId", R.string.samsung_license_activation_title);
                        intent.putExtra("alertMessage", context.getString(R.string.samsung_license_activation_description));
                        intent.putExtra("alertBundleData", bundle);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else if (JiranMDM4Samsung.isContainerSupported() || JiranMDM4LG.isSupportedDevice() || (JiranMDM4DOPO.isDeviceOwner() && Build.VERSION_CODES.M <= Build.VERSION.SDK_INT)) {
                        Intent intent = JiranMDM.buildServiceIntent(53)
                                .putExtra("appFile", item.getAppFile())
                                .putExtra("packageName", item.getPackageName())
                                .putExtra("contentType", item.getContentType());
                        context.sendBroadcast(intent);
                    } else {
                        if (0 < DownloadService.getActiveDownloadCount()) {
                            Toast.makeText(JiranMDM.getAppContext(), context.getString(R.string.dialog_message_download_progress), Toast.LENGTH_LONG).show();
                        } else {
                            Intent intent = JiranMDM.buildServiceIntent(53)
                                    .putExtra("appFile", item.getAppFile())
                                    .putExtra("packageName", item.getPackageName())
                                    .putExtra("contentType", item.getContentType());
                            context.sendBroadcast(intent);
                        }
                    }
                }
            }
        });
    }

    /**
     * Binds a blacklist rule row. App rules show the installed icon or the default one, the
     * package name as description, a blocked label when the BLOCK_MODE_MARKET bit is set and an
     * uninstall button when the package is installed and BLOCK_MODE_KILL is set. URL, Wi-Fi and
     * Bluetooth rules get a fixed icon and their URL, SSID or address. The install button, version
     * and progress bar are hidden for every rule.
     */
    private void bindBlacklistItem(AppItemHolder holder, final TypedContentItem item) {
        Drawable iconDrawable = null;
        String description = null;

        if (ContentItem.CONTENT_TYPE_APP == item.getContentType()) {
            AppContentItem appItem = (AppContentItem) item;
            boolean isInstalled = false;

            PackageManager packageManager = context.getPackageManager();
            try {
                // Only a successful lookup marks the package installed; a failure keeps the
                // default icon and hides the uninstall button.
                PackageInfo packageInfo = packageManager.getPackageInfo(appItem.getPackageName(), 0);

                iconDrawable = packageInfo.applicationInfo.loadIcon(packageManager);
                isInstalled = true;
            } catch (PackageManager.NameNotFoundException e) {
            }

            iconDrawable = (null == iconDrawable) ? getDrawable(context.getResources(), R.drawable.ico_contents_app) : iconDrawable;
            holder.iconView.setImageDrawable(iconDrawable);
            description = appItem.getPackageName();

            // Each bit is tested on its own, so appFlags 3 shows both the blocked label and, for
            // an installed package, the uninstall button.
            holder.blockedText.setVisibility((AppContentItem.BLOCK_MODE_MARKET == (appItem.getAppFlags() & AppContentItem.BLOCK_MODE_MARKET)) ? View.VISIBLE : View.GONE);
            holder.uninstallButton.setVisibility((isInstalled && (AppContentItem.BLOCK_MODE_KILL == (appItem.getAppFlags() & AppContentItem.BLOCK_MODE_KILL))) ? View.VISIBLE : View.GONE);
            // The listener is set even when the button is hidden; it only matters once the button
            // is visible.
            holder.uninstallButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, "Uninstall package: " + item.getPackageName());
                    boolean uninstalled = false;
                    // Profile owners first clear any uninstall block on the package, then
                    // uninstall silently inside the container only when the container is supported
                    // and permitted. Other setups try the container vendor call, then the other
                    // vendor's call, then the device-owner uninstall from Marshmallow on, using
                    // the first that applies.
                    if (JiranMDM4DOPO.isProfileOwner()) {
                        if (JiranMDM4DOPO.isUninstallBlocked(item.getPackageName())) {
                            JiranMDM4DOPO.setUninstallBlocked(item.getPackageName(), false);
                        }

                        if (JiranMDM4Samsung.isContainerSupported() && JiranMDM4Samsung.hasContainerPermission()) {
                            uninstalled = JiranMDM4Samsung.uninstallAppInContainer(item.getPackageName());
                        }
                    } else {
                        if (JiranMDM4Samsung.isContainerSupported()) {
                            uninstalled = JiranMDM4Samsung.uninstallApp(item.getPackageName(), false);
                        } else if (JiranMDM4LG.isSupportedDevice()) {
                            // The vendor SDK version chooses between the two uninstall calls.
                            uninstalled = (JiranMDM4LG.MIN_VERSION_5_2 <= JiranMDM4LG.getSdkVersion()) ? JiranMDM4LG.uninstallPackage2(item.getPackageName()) : JiranMDM4LG.uninstallPackage(item.getPackageName());
                        } else if (JiranMDM4DOPO.isDeviceOwner() && Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
                            uninstalled = JiranMDM4DOPO.uninstallApplication(item.getPackageName());
                        }
                    }

                    // A silent uninstall triggers a rebind so the row reflects the removal;
                    // otherwise the system uninstall screen is opened for the package using a
                    // package: URI.
                    if (uninstalled) {
                        notifyDataSetChanged();
                    } else {
                        Intent intent = new Intent(Intent.ACTION_DELETE);
                        intent.setData(Uri.fromParts("package", item.getPackageName(), null));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            holder.blockedText.setVisibility(View.GONE);
            holder.uninstallButton.setVisibility(View.GONE);
            holder.uninstallButton.setOnClickListener(null);
        }
        // These views belong to policy rows and are always hidden for rules.
        holder.versionView.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.installButton.setVisibility(View.GONE);
        holder.installButton.setOnClickListener(null);

        // Non-app rules replace the icon and take their description from the rule's own field.
        if (ContentItem.CONTENT_TYPE_URL == item.getContentType()) {
            holder.iconView.setImageDrawable(getDrawable(context.getResources(), R.drawable.ico_contents_url));
            description = ((UrlContentItem) item).getUrl();
        } else if (ContentItem.CONTENT_TYPE_WIFI_RULE == item.getContentType()) {
            holder.iconView.setImageDrawable(getDrawable(context.getResources(), R.drawable.ico_contents_wifi));
            description = ((WifiContentItem) item).getSsid();
        } else if (ContentItem.CONTENT_TYPE_BLUETOOTH == item.getContentType()) {
            holder.iconView.setImageDrawable(getDrawable(context.getResources(), R.drawable.ico_contents_bluetooth));
            description = ((BluetoothContentItem) item).getAddress();
        }

        holder.typeView.setVisibility(View.VISIBLE);
        // An empty or null description falls back to the type label, so a URL rule with no URL
        // shows "URL".
        holder.typeView.setText(TextUtils.isEmpty(description) ? getTypeLabel(item.getContentType()) : description);
    }

    /**
     * Binds web clip, Wi-Fi and VPN policy items. The status starts as NOT_INSTALLED on every
     * bind, and only a Wi-Fi item whose label matches a configured network becomes INSTALLED. The
     * install button is hidden for installed items and otherwise adds a home screen shortcut or a
     * Wi-Fi configuration; the uninstall button shows only for installed items and removes that
     * network. Both buttons call notifyDataSetChanged afterwards so the next bind recomputes the
     * status.
     */
    @SuppressLint("WifiManagerLeak")
    private void bindWebClipItem(AppItemHolder holder, final ManagedAppItem item) {
        // A cached icon is used only after isIconCached checks its digest; otherwise each type
        // keeps its own default icon.
        File file = JiranMDM.getDownloadFile(item.getIconName(), true);
        Drawable iconDrawable = (null != file && !TextUtils.isEmpty(item.getIconName()) && isIconCached(item.getIconName())) ? Drawable.createFromPath(file.getAbsolutePath()) : null;
        item.setInstallStatus(ManagedAppItem.INSTALL_STATUS_NOT_INSTALLED);  // 웹 컨텐츠는 기본이 INSTALL_STATUS_NOT_INSTALLED로 설정

        if (ContentItem.CONTENT_TYPE_WEBCLIP == item.getContentType()) {
            holder.iconView.setImageDrawable((null != iconDrawable) ? iconDrawable : getDrawable(context.getResources(), R.drawable.ico_contents_webclip));
        } else if (ContentItem.CONTENT_TYPE_WIFI == item.getContentType()) {
            holder.iconView.setImageDrawable((null != iconDrawable) ? iconDrawable : getDrawable(context.getResources(), R.drawable.ico_contents_wifi));

            // findWifiNetworkId returns -1 when no network with this label is configured; any
            // other value counts as installed.
            if (-1 < JiranMDM.findWifiNetworkId(item.getLabel())) {
                item.setInstallStatus(ManagedAppItem.INSTALL_STATUS_INSTALLED);
            }
        } else if (ContentItem.CONTENT_TYPE_VPN == item.getContentType()) {
            holder.iconView.setImageDrawable((null != iconDrawable) ? iconDrawable : getDrawable(context.getResources(), R.drawable.ico_contents_vpn));
        }

        holder.versionView.setVisibility(View.GONE);
        holder.blockedText.setVisibility(View.GONE);

        holder.installButton.setVisibility((ManagedAppItem.INSTALL_STATUS_INSTALLED == item.getInstallStatus()) ? View.GONE : View.VISIBLE);
        holder.installButton.setBackgroundResource(getButtonBackground(item.getContentType(), item.getInstallStatus(), item.getAllowRange()));
        // Only INSTALLED or NOT_INSTALLED is passed for the text, so these rows never show a
        // downloading or update label.
        holder.installButton.setText(getStatusText((ManagedAppItem.INSTALL_STATUS_INSTALLED == item.getInstallStatus()) ? ManagedAppItem.INSTALL_STATUS_INSTALLED : ManagedAppItem.INSTALL_STATUS_NOT_INSTALLED, item.getContentType(), item.getAllowRange()));

        // Final copy so the click listener can build the shortcut icon from the same drawable
        // shown in the row.
        final Drawable drawable = iconDrawable;
        // No listener while the button is hidden, so a recycled holder keeps no stale handler.
        holder.installButton.setOnClickListener((View.GONE == holder.installButton.getVisibility()) ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContentItem.CONTENT_TYPE_WEBCLIP == item.getContentType()) {
                    if (TextUtils.isEmpty(item.getUrl())) {
                        DebugLog.warn(TAG, "WebClip URL is empty");
                        return;
                    }
                    try {
                        // Scales down only when either side exceeds 128 pixels, and then always to
                        // exactly 128 by 128, so a 256 by 64 icon becomes 128 by 128 without
                        // keeping its proportions; smaller icons are used as they are.
                        Bitmap bitmap = (null != drawable) ? drawableToBitmap(drawable) : BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_contents_webclip);
                        if ((128 < bitmap.getWidth() || 128 < bitmap.getHeight())) {
                            bitmap = Bitmap.createScaledBitmap(bitmap, 128, 128, true);
                        }

                        boolean success = false;
                        // From Build.VERSION_CODES.O on, the pinned-shortcut API is used with the
                        // URL as the shortcut id, and success needs the launcher to support
                        // pinning and accept the request. Earlier versions broadcast the launcher
                        // install-shortcut intent, which reports no result, so it is counted as a
                        // success.
                        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                            ShortcutManager sm = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
                            ShortcutInfo shortcut = new ShortcutInfo.Builder(context, item.getUrl()).setShortLabel(item.getLabel())
                                    .setIcon(Icon.createWithBitmap(bitmap))
                                    .setIntent(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(item.getUrl())))
                                    .build();
                            success = sm.isRequestPinShortcutSupported() && sm.requestPinShortcut(shortcut, null);
                        } else {
                            Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                                    .putExtra(Intent.EXTRA_SHORTCUT_NAME, item.getLabel())
                                    .putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap)
                                    .putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW).setData(Uri.parse(item.getUrl())));
                            context.sendBroadcast(intent);
                            success = true;
                        }

                        if (success) {
                            DebugLog.info(TAG, "Add WebClip success : " + item.getUrl());
                            JiranMDM.showToast(String.format(Locale.getDefault(), context.getString(R.string.web_clip_installed), item.getLabel()));
                        } else {
                            DebugLog.info(TAG, "Add WebClip failed...");
                        }

                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                } else if (ContentItem.CONTENT_TYPE_WIFI == item.getContentType()) {
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

                    // With Wi-Fi off, an alert asks the user to turn it on and the listener
                    // returns without refreshing the list.
                    if (!wifiManager.isWifiEnabled()) {
                        Intent intent = new Intent(context, AlertView.class);
                        intent.putExtra("alertId", R.string.turn_on_wifi_because_add_wifi_configuration);
                        intent.putExtra("alertMessage", String.format(context.getString(R.string.turn_on_wifi_because_add_wifi_configuration), item.getLabel()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        return;
                    }

                    // SSID의 작은따옴표는 SQL 문자열 리터럴에 맞게 이스케이프
                    String ssid = (null == item.getLabel()) ? null : item.getLabel().replace("'", "''");
                    // Picks the oldest stored configuration for the SSID, with the row limit
                    // carried in the order clause; a label such as O'Net becomes the condition
                    // ssid = 'O''Net'.
                    List<ContentsManagementService.WifiConfigItem> wifiConfigList = JiranMDM.queryWifiConfigs("ssid = '" + ssid + "'", "inserted ASC LIMIT 1");
                    // With no stored configuration nothing is added, and only the rebind below
                    // runs.
                    if (null != wifiConfigList && 0 < wifiConfigList.size()) {
                        ContentsManagementService.WifiConfigItem wifiConfig = wifiConfigList.get(0);

                        // The stored password goes through decryptWithDeviceId before the
                        // configuration is built. A null password or a failed decryption passes
                        // null on.
                        if (Util.addOrUpdateWifiNetwork(Util.createWifiConfiguration(wifiConfig.getSsid(), decryptWithDeviceId(wifiConfig.getPassword()), Util.parseSecurityType(wifiConfig.getSecurityType())))) {
                            DebugLog.info(TAG, "Add Wi-Fi configuration success : " + wifiConfig.getSsid() + "/" + wifiConfig.getSecurityType());
                        } else {
                            DebugLog.error(TAG, "Add Wi-Fi configuration failed : " + wifiConfig.getSsid() + "/" + wifiConfig.getSecurityType());
                        }

                    }
                }
                // Runs after every handled tap, failed ones included, so the row status is rebuilt
                // from the current network list.
                notifyDataSetChanged();
            }
        });

        holder.progressBar.setVisibility(View.GONE);
        // Only a Wi-Fi item can reach INSTALLED in this method, so this button shows only for
        // configured networks.
        holder.uninstallButton.setVisibility((ManagedAppItem.INSTALL_STATUS_INSTALLED == item.getInstallStatus()) ? View.VISIBLE : View.GONE);
        holder.uninstallButton.setOnClickListener((View.GONE == holder.uninstallButton.getVisibility()) ? null : new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks the network up again by label at tap time, so a network already removed
                // since the bind is simply skipped.
                if (ContentItem.CONTENT_TYPE_WIFI == item.getContentType()) {
                    int networkId = JiranMDM.findWifiNetworkId(item.getLabel());
                    if (-1 < networkId) {
                        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        if (wifiManager.removeNetwork(networkId)) {
                            DebugLog.info(TAG, "Remove Wi-Fi configuration success : " + item.getLabel() + "/" + networkId);
                        } else {
                            DebugLog.error(TAG, "Remove Wi-Fi configuration failed : " + item.getLabel() + "/" + networkId);
                        }
                    }
                }
                notifyDataSetChanged();
            }
        });

        holder.typeView.setVisibility(View.VISIBLE);
        holder.typeView.setText(getTypeLabel(item.getContentType()));
    }

    /**
     * Binds a shared document. It counts as INSTALLED once a file with the item's file name exists
     * in the public Downloads directory; otherwise the partial file from getDownloadFile decides
     * between DOWNLOADING, INSTALLING and NOT_INSTALLED by comparing its length with totalSize. A
     * tap opens the finished file, requests the download, or asks to cancel a running one.
     */
    private void bindDocumentItem(final AppItemHolder holder, final ManagedAppItem item) {
        File file = JiranMDM.getDownloadFile(item.getIconName(), true);

        Drawable iconDrawable = (null != file && !TextUtils.isEmpty(item.getIconName()) && isIconCached(item.getIconName())) ? Drawable.createFromPath(file.getAbsolutePath()) : null;

        iconDrawable = (null != iconDrawable) ? iconDrawable : getDrawable(context.getResources(), R.drawable.ico_contents_document);

        holder.iconView.setImageDrawable(iconDrawable);
        holder.versionView.setVisibility(View.GONE);
        holder.blockedText.setVisibility(View.GONE);

        // The progress bar follows this partial file alone: it shows while the file exists, even
        // when the copy in Downloads is already present.
        File downloadFile = JiranMDM.getDownloadFile(item.getFilePath(), false);
        holder.progressBar.setVisibility((null != downloadFile && downloadFile.exists()) ? View.VISIBLE : View.GONE);
        if (View.VISIBLE == holder.progressBar.getVisibility()) {
            // Indeterminate when the file is empty or already full size; totalSize 2000 with a
            // 500-byte file gives a determinate bar at 500 of 2000.
            holder.progressBar.setIndeterminate(item.getTotalSize() == downloadFile.length() || 0 == downloadFile.length());
            if (!holder.progressBar.isIndeterminate()) {
                holder.progressBar.setMax(item.getTotalSize());
                holder.progressBar.setProgress((int) downloadFile.length());
            }
        }

        // Completion is judged by name only: any file with this name in Downloads marks the
        // document INSTALLED, whatever its content.
        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        final File destFile = new File(downloadDir.getAbsolutePath(), item.getFileName());

        if (destFile.exists()) {
            item.setInstallStatus(ManagedAppItem.INSTALL_STATUS_INSTALLED);
        } else {
            if (null != downloadFile && downloadFile.exists()) {
                if (item.getTotalSize() > downloadFile.length()) {
                    item.setInstallStatus(ManagedAppItem.INSTALL_STATUS_DOWNLOADING);
                } else {
                    item.setInstallStatus(ManagedAppItem.INSTALL_STATUS_INSTALLING);     // 다운로드 종료
                }
            } else {
                item.setInstallStatus(ManagedAppItem.INSTALL_STATUS_NOT_INSTALLED);
            }
        }

        holder.installButton.setVisibility(View.VISIBLE);
        holder.installButton.setBackgroundResource(getButtonBackground(item.getContentType(), item.getInstallStatus(), item.getAllowRange()));
        holder.installButton.setText(getStatusText(item.getInstallStatus(), item.getContentType(), item.getAllowRange()));
        holder.installButton.setTextColor(getStatusColor(item.getInstallStatus()));
        // UPDATE_AVAILABLE is never set for documents, so this list covers every status the method
        // assigns.
        holder.installButton.setEnabled(ManagedAppItem.INSTALL_STATUS_NOT_INSTALLED == item.getInstallStatus() ||
                ManagedAppItem.INSTALL_STATUS_INSTALLED == item.getInstallStatus() ||
                ManagedAppItem.INSTALL_STATUS_INSTALLING == item.getInstallStatus() ||
                ManagedAppItem.INSTALL_STATUS_DOWNLOADING == item.getInstallStatus());
        holder.installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getInstallStatus() == ManagedAppItem.INSTALL_STATUS_INSTALLED) {
                    Intent executeIntent = new Intent(Intent.ACTION_VIEW);
                    executeIntent.setDataAndType((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? FileProvider.getUriForFile(JiranMDM.getAppContext(), JiranMDM.FILE_PROVIDER_AUTHORITY, destFile) : Uri.fromFile(destFile), "application/*");
                    executeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(executeIntent);
                } else if (ManagedAppItem.INSTALL_STATUS_NOT_INSTALLED == item.getInstallStatus()) {
                    // Not downloaded yet: broadcasts the same install request used for apps,
                    // identified by appFile, package and content type.
                    Intent intent = JiranMDM.buildServiceIntent(53)
                            .putExtra("appFile", item.getAppFile())
                            .putExtra("packageName", item.getPackageName())
                            .putExtra("contentType", item.getContentType());
                    context.sendBroadcast(intent);
                } else if (ManagedAppItem.INSTALL_STATUS_DOWNLOADING == item.getInstallStatus() || ManagedAppItem.INSTALL_STATUS_INSTALLING == item.getInstallStatus()) {
                    //다운로드 취소
                    Bundle bundle = new Bundle();   // 앱 상세 정보 bundle 구성
                    bundle.putInt("appFile", item.getAppFile());
                    bundle.putString("packageName", item.getPackageName());
                    bundle.putInt("contentType", item.getContentType());
                    bundle.putString("checksum", item.getChecksum());

                    Intent intent = new Intent(JiranMDM.getAppContext(), AlertView.class);
                    intent.putExtra("alertId", R.string.installation_cancel_confirm_message);
                    intent.putExtra("alertMessage", String.format(context.getString(R.string.installation_cancel_confirm_message), item.getLabel()));
                    intent.putExtra("alertBundleData", bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });

        holder.uninstallButton.setVisibility(View.GONE);
        holder.uninstallButton.setOnClickListener(null);
        holder.typeView.setVisibility(View.VISIBLE);
        holder.typeView.setText(getTypeLabel(item.getContentType()));
    }

    /**
     * Binds a whitelist rule row as read-only: buttons, version, progress and blocked label are
     * all hidden and the button listeners cleared. Icon and description depend on the rule type as
     * for blacklist rows, with an app rule showing the installed app icon or the default app icon.
     */
    private void bindWhitelistItem(AppItemHolder holder, TypedContentItem item) {
        Drawable iconDrawable = null;
        String description = null;

        if (ContentItem.CONTENT_TYPE_APP == item.getContentType()) {
            AppContentItem appItem = (AppContentItem) item;

            PackageManager packageManager = context.getPackageManager();
            // A package that is not installed just keeps the default icon; the row is shown either
            // way.
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(appItem.getPackageName(), 0);
                iconDrawable = packageInfo.applicationInfo.loadIcon(packageManager);
            } catch (PackageManager.NameNotFoundException e) {
            }

            iconDrawable = (null == iconDrawable) ? getDrawable(context.getResources(), R.drawable.ico_contents_app) : iconDrawable;
            holder.iconView.setImageDrawable(iconDrawable);
            description = appItem.getPackageName();
        }

        if (ContentItem.CONTENT_TYPE_URL == item.getContentType()) {
            holder.iconView.setImageDrawable(getDrawable(context.getResources(), R.drawable.ico_contents_url));
            description = ((UrlContentItem) item).getUrl();
        }

        if (ContentItem.CONTENT_TYPE_WIFI_RULE == item.getContentType()) {
            holder.iconView.setImageDrawable(getDrawable(context.getResources(), R.drawable.ico_contents_wifi));
            description = ((WifiContentItem) item).getSsid();
        }

        if (ContentItem.CONTENT_TYPE_BLUETOOTH == item.getContentType()) {
            holder.iconView.setImageDrawable(getDrawable(context.getResources(), R.drawable.ico_contents_bluetooth));
            description = ((BluetoothContentItem) item).getAddress();
        }

        holder.versionView.setVisibility(View.GONE);
        holder.blockedText.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.installButton.setVisibility(View.GONE);
        holder.installButton.setOnClickListener(null);
        holder.uninstallButton.setVisibility(View.GONE);
        holder.uninstallButton.setOnClickListener(null);
        holder.typeView.setVisibility(View.VISIBLE);
        holder.typeView.setText(TextUtils.isEmpty(description) ? getTypeLabel(item.getContentType()) : description);
    }

    /**
     * Decrypts a stored value with a key derived on the device: the MD5 hex of the Android ID,
     * with any colons removed, is passed to CryptoHelper.decrypt. A null input and each of the
     * checked encoding or crypto exceptions listed give null, so the Wi-Fi setup receives null
     * instead of an exception.
     */
    private String decryptWithDeviceId(String str) {
        if (null == str) {
            return null;
        }

        String imeiStr = Util.md5Hex(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        if (null != imeiStr) {
            imeiStr = imeiStr.replace(":", "");
        }

        try {
            return CryptoHelper.decrypt(str, imeiStr);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reuses the bitmap a BitmapDrawable already holds; any other drawable is drawn onto a new
     * ARGB_8888 bitmap of its intrinsic size. Drawables without a positive intrinsic width and
     * height, such as color drawables that report -1, get a 1 by 1 bitmap so createBitmap never
     * receives a size of zero or less.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && null != ((BitmapDrawable) drawable).getBitmap()) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap = (0 < drawable.getIntrinsicWidth() && 0 < drawable.getIntrinsicHeight()) ? Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888) : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before drawing, or the drawable would draw into whatever bounds it
        // had, which may be empty.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Maps a status to a button background. INSTALLED stays blue unless access control blocks
     * launching (allowRange 1 outside the security zone, 2 inside) or the type is self, web clip,
     * Wi-Fi or VPN, which are grey. NOT_INSTALLED and UPDATE_AVAILABLE get green variants, the
     * three in-progress statuses the downloading style, and any other status, UNKNOWN included,
     * the default blue.
     */
    private int getButtonBackground(int type, int status, int allowRange) {
        int background = R.drawable.btn_execute_app_blue;
        switch (status) {
            case ManagedAppItem.INSTALL_STATUS_INSTALLED:
                boolean disabled = false;   // 앱 접근통제 상태에 따라 실행이 제한되는지 여부

                switch (allowRange) {
                    case 1:
                        disabled = !JiranMDM.isInSecurityZone();
                        break;
                    case 2:
                        disabled = JiranMDM.isInSecurityZone();
                        break;
                    default:
                        disabled = false;
                        break;
                }

                if (disabled || (ContentItem.CONTENT_TYPE_SELF == type || ContentItem.CONTENT_TYPE_WEBCLIP == type || ContentItem.CONTENT_TYPE_WIFI == type || ContentItem.CONTENT_TYPE_VPN == type)) {
                    background = R.drawable.btn_gray;
                }
                break;
            case ManagedAppItem.INSTALL_STATUS_NOT_INSTALLED:
                background = R.drawable.btn_install_app_green;
                break;
            case ManagedAppItem.INSTALL_STATUS_UPDATE_AVAILABLE:
                background = R.drawable.btn_update_app_green;
                break;
            case ManagedAppItem.INSTALL_STATUS_DOWNLOADING:
            case ManagedAppItem.INSTALL_STATUS_INSTALLING:
            case ManagedAppItem.INSTALL_STATUS_UPDATING:
                background = R.drawable.btn_downloading_app;
                break;
            default:
                break;
        }
        return background;
    }

    /**
     * Loads a drawable with the adapter context's theme from Lollipop on and with the older
     * themeless call before; returns null after logging when resources is null.
     */
    private Drawable getDrawable(Resources resources, int resId) {
        if (null == resources) {
            Log.e(TAG, "getDrawable(resources, id) failed : resources is null");
            return null;
        }
        return (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) ? getDrawableWithTheme(resources, resId, context.getTheme()) : resources.getDrawable(resId);
    }

    /**
     * Uses the Lollipop-only themed getDrawable, so it must only be called behind the version
     * check in getDrawable.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private Drawable getDrawableWithTheme(Resources resources, int drawableRes, Resources.Theme theme) {
        if (null == resources) {
            Log.e(TAG, "getDrawable(resources, id, theme) failed : resources is null");
            return null;
        }
        return resources.getDrawable(drawableRes, theme);
    }

    /**
     * Returns the header text for a category and content type: the four policy app types share one
     * title, documents have their own, and web clip, Wi-Fi and VPN share a settings title; all
     * whitelist rule types share one title and all blacklist types another. Any other pair gives
     * null, and refreshList inserts no header for an item without a title. It uses the context
     * passed in, not the shared field.
     */
    private String getSectionTitle(Context context, int category, int type) {
        String title = null;

        if (ContentItem.CONTENT_CATEGORY_POLICY == category) {
            switch (type) {
                case ContentItem.CONTENT_TYPE_SELF:
                case ContentItem.CONTENT_TYPE_ENTERPRISE:
                case ContentItem.CONTENT_TYPE_CONTAINER:
                case ContentItem.CONTENT_TYPE_WEBSTORE:
                    title = context.getString(R.string.list_header_enterprise_app);
                    break;
                case ContentItem.CONTENT_TYPE_DOCUMENT:
                    title = context.getString(R.string.list_header_document);
                    break;
                case ContentItem.CONTENT_TYPE_WEBCLIP:
                case ContentItem.CONTENT_TYPE_WIFI:
                case ContentItem.CONTENT_TYPE_VPN:
                    title = context.getString(R.string.list_header_setting);
                    break;
                default:
                    break;
            }
        } else if (ContentItem.CONTENT_CATEGORY_WHITELIST == category) {
            switch (type) {
                case ContentItem.CONTENT_TYPE_APP:
                case ContentItem.CONTENT_TYPE_URL:
                case ContentItem.CONTENT_TYPE_WIFI_RULE:
                case ContentItem.CONTENT_TYPE_BLUETOOTH:
                    title = context.getString(R.string.list_header_white_contents);
                    break;
                default:
                    break;
            }
        } else if (ContentItem.CONTENT_CATEGORY_BLACKLIST == category) {
            switch (type) {
                case ContentItem.CONTENT_TYPE_APP:
                case ContentItem.CONTENT_TYPE_URL:
                case ContentItem.CONTENT_TYPE_WIFI_RULE:
                case ContentItem.CONTENT_TYPE_BLUETOOTH:
                    title = context.getString(R.string.list_header_black_contents);
                    break;
                default:
                    break;
            }
        }
        return title;
    }

    /**
     * Returns a string resource id for the status button. An installed item blocked by allowRange
     * in the current zone reads as unavailable; otherwise self apps use the executed text,
     * container, enterprise, store and document items the execute text, and the rest the installed
     * text. Downloading and installing both show the cancel text, matching the cancel confirmation
     * the click handlers open; an unlisted status such as UNKNOWN shows the processing text.
     */
    private int getStatusText(int status, int type, int allowRange) {
        int resId = 0;
        switch (status) {
            case ManagedAppItem.INSTALL_STATUS_INSTALLED:
                boolean disabled = false;   // 앱 접근통제 상태에 따라 실행이 제한되는지 여부

                switch (allowRange) {
                    case 1:
                        disabled = !JiranMDM.isInSecurityZone();
                        break;
                    case 2:
                        disabled = JiranMDM.isInSecurityZone();
                        break;
                    default:
                        disabled = false;
                        break;
                }

                if (disabled) {
                    resId = R.string.app_management_status_execute_unavailable;
                } else {
                    if (ContentItem.CONTENT_TYPE_SELF == type) {
                        resId = R.string.app_management_status_executed;
                    } else if (ContentItem.CONTENT_TYPE_CONTAINER == type || ContentItem.CONTENT_TYPE_ENTERPRISE == type || ContentItem.CONTENT_TYPE_WEBSTORE == type || ContentItem.CONTENT_TYPE_DOCUMENT == type) {
                        resId = R.string.app_management_status_execute;
                    } else {
                        resId = R.string.app_management_status_installed;
                    }
                }
                break;
            case ManagedAppItem.INSTALL_STATUS_NOT_INSTALLED:
                resId = R.string.app_management_status_not_installed;
                break;
            case ManagedAppItem.INSTALL_STATUS_UPDATE_AVAILABLE:
                resId = R.string.app_management_status_update;
                break;
            case ManagedAppItem.INSTALL_STATUS_DOWNLOADING:
            case ManagedAppItem.INSTALL_STATUS_INSTALLING:
                resId = R.string.app_management_status_download_cancel;
                break;
            case ManagedAppItem.INSTALL_STATUS_UPDATING:
                resId = R.string.app_management_status_updating;
                break;
            default:
                resId = R.string.app_management_status_processing;
                break;
        }
        return resId;
    }

    /**
     * Green text for UPDATE_AVAILABLE and white for every other status; from Marshmallow on the
     * color is resolved with the context theme.
     */
    private int getStatusColor(int status) {
        int resId = R.color.white;
        switch (status) {
            case ManagedAppItem.INSTALL_STATUS_UPDATE_AVAILABLE:
                resId = R.color.green_btn_txt_color;
                break;
            default:
                resId = R.color.white;
                break;
        }

        return ((Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) ?
                context.getResources().getColor(resId, context.getTheme()) :
                context.getResources().getColor(resId));
    }

    private File downloadIcon(String iconName) {
        if (TextUtils.isEmpty(iconName)) {
            return null;
        }

        String urlPath = "20100800/Android/" + iconName;

        byte[] response;
        try {
            DebugLog.debug(TAG, "Request contents icon download : " + iconName);
            response = Util.sendDataToUrl(urlPath, null, true, "Get Binary", null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        File iconFile = JiranMDM.getDownloadFile(iconName, true);

        if (null == iconFile) {
            return null;
        }

        if (null != response && 0 < response.length) {
            try {
                FileOutputStream fos = new FileOutputStream(iconFile);
                fos.write(response, 0, response.length);
                fos.flush();
                fos.close();

                if (isIconCached(iconName)) {
                    return iconFile;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (iconFile.exists()) {
            iconFile.delete();
        }

        return null;
    }

    /**
     * Base of every row object: content type, category, label, enabled flag and a section title.
     * Type constants are distinct single bits and category constants are tested as a bit mask by
     * refreshList; the comparator also sorts by their numeric values, which keeps types sharing
     * one header next to each other.
     */
    public static class ContentItem implements Serializable {

        /**
         * Policy app types; bindAppItem handles all four and the comparator sorts them first
         * within the policy category.
         */
        public final static int CONTENT_TYPE_SELF = 0x00000001;
        public final static int CONTENT_TYPE_ENTERPRISE = 0x00000002;
        public final static int CONTENT_TYPE_CONTAINER = 0x00000004;
        public final static int CONTENT_TYPE_WEBSTORE = 0x00000008;

        /**
         * Document and setting types of policy items: documents go to bindDocumentItem, the other
         * three to bindWebClipItem.
         */
        public final static int CONTENT_TYPE_DOCUMENT = 0x00000010;
        public final static int CONTENT_TYPE_WEBCLIP = 0x00000020;
        public final static int CONTENT_TYPE_WIFI = 0x00000040;
        public final static int CONTENT_TYPE_VPN = 0x00000080;

        /**
         * Rule types of whitelist and blacklist entries; refreshList reads each list from a
         * SparseArray keyed by these values.
         */
        public final static int CONTENT_TYPE_APP = 0x00000100;
        public final static int CONTENT_TYPE_URL = 0x00000200;
        public final static int CONTENT_TYPE_WIFI_RULE = 0x00000400;
        public final static int CONTENT_TYPE_BLUETOOTH = 0x00000800;

        /**
         * Managed-app items are kept when their category ANDed with the requested mask is
         * non-zero, and the rule lists are read only when their bit is set; mask 0x5 keeps policy
         * (0x1) and whitelist (0x4) content and leaves out blacklist (0x8).
         */
        public final static int CONTENT_CATEGORY_POLICY = 0x0001;
        public final static int CONTENT_CATEGORY_WHITELIST = 0x0004;
        public final static int CONTENT_CATEGORY_BLACKLIST = 0x0008;

        private int contentType;
        private int category;
        private String label;
        private boolean enabled;
        /**
         * Set by refreshList to choose the header, then cleared on content items once the headers
         * are inserted; header items keep it for display.
         */
        private String sectionTitle;

        public int getContentType() {
            return contentType;
        }

        public int getCategory() {
            return category;
        }

        public String getLabel() {
            return label;
        }

        public String getSectionTitle() {
            return sectionTitle;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setContentType(int contentType) {
            this.contentType = contentType;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setSectionTitle(String sectionTitle) {
            this.sectionTitle = sectionTitle;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * Adds the package name used by the package manager lookups, the comparator and the uninstall
     * actions.
     */
    public static class PackageContentItem extends ContentItem {

        private String packageName;

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }
    }

    /**
     * Rule item with a flags word and a position; refreshList reads flags values 1 and 2 to limit
     * blacklist rules to inside or outside the security zone.
     */
    public static class TypedContentItem extends PackageContentItem {

        private int flags;
        private int position;

        public int getFlags() {
            return flags;
        }

        /**
         * Tests bit 0 of flags, while hasInstallFlag tests bit 1, so flags 3 answers true to both.
         */
        public boolean hasDeleteFlag() {
            return 1 == (flags & 0x00000001);
        }

        public boolean hasInstallFlag() {
            return 2 == (flags & 0x00000002);
        }

        public void setFlags(int flags) {
            this.flags = flags;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * App rule with two block bits: BLOCK_MODE_MARKET shows the blocked label and BLOCK_MODE_KILL
     * allows the uninstall button on blacklist rows.
     */
    public static class AppContentItem extends TypedContentItem {

        public final static int BLOCK_MODE_MARKET = 0x00000001;
        public final static int BLOCK_MODE_KILL = 0x00000002;

        private int appFlags = 0x00000000;

        /**
         * Merges bits into appFlags and drops anything outside the two block bits, so current 0x1
         * plus 0x6 gives 0x7 & 0x3 = 0x3; always returns true.
         */
        public boolean addAppFlags(int flags) {
            appFlags = ((flags | appFlags) & (BLOCK_MODE_MARKET | BLOCK_MODE_KILL));
            return true;
        }

        public int getAppFlags() {
            return appFlags;
        }

        public boolean isDeletable() {
            return 1 == (appFlags & BLOCK_MODE_MARKET);
        }

        public boolean isReinstallable() {
            return 2 == (appFlags & BLOCK_MODE_KILL);
        }

        /**
         * Policies may act on the app unless the rule's BLOCK_MODE_MARKET bit exempts it.
         */
        public boolean isControllable() {
            return 1 != (appFlags & BLOCK_MODE_MARKET);
        }

        /**
         * Unlike addAppFlags, stores the value without masking it to the block bits.
         */
        public void setAppFlags(int appFlags) {
            this.appFlags = appFlags;
        }

        private boolean hidden = false;
        private boolean locked = false;

        public boolean isHidden() {
            return hidden;
        }

        public boolean isLocked() {
            return locked;
        }

        public void setHidden(boolean hidden) {
            this.hidden = hidden;
        }

        public void setLocked(boolean locked) {
            this.locked = locked;
        }
    }

    public static class UrlContentItem extends TypedContentItem {

        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * The adapter reads only the SSID, as the description of Wi-Fi rule rows.
     */
    public static class WifiContentItem extends TypedContentItem {

        private String password;
        private String ssid;

        public String getSsid() {
            return ssid;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }

    /**
     * The address is the description shown on Bluetooth rule rows.
     */
    public static class BluetoothContentItem extends TypedContentItem {

        private String address;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

    /**
     * Policy item from the managed app map; the no-argument constructor also makes the header rows
     * and the empty-list placeholder. installStatus is recomputed by the bind methods on every
     * bind and read by the click listeners.
     */
    public static class ManagedAppItem extends PackageContentItem {

        /**
         * Status values; the full constructor starts at UNKNOWN, while a no-argument instance
         * keeps Java's default 0, which matches none of them.
         */
        public final static int INSTALL_STATUS_INSTALLED = 2;
        public final static int INSTALL_STATUS_NOT_INSTALLED = 3;
        public final static int INSTALL_STATUS_UPDATE_AVAILABLE = 4;
        public final static int INSTALL_STATUS_UNKNOWN = 5;
        public final static int INSTALL_STATUS_DOWNLOADING = 6;
        public final static int INSTALL_STATUS_INSTALLING = 7;
        public final static int INSTALL_STATUS_UPDATING = 8;

        private int appId;
        private int appFile;
        private String url;
        private boolean autoRedirect;
        private String versionName;
        private int versionCode;
        private String checksum;
        private boolean systemApp;
        private int installedCount = 0;

        private int accessMode = 0;
        private int errorCode = 0;
        private int retryCount = 0;
        /**
         * Expected size in bytes, -1 when unknown; the bind methods compare it with the downloaded
         * bytes or file length, so -1 makes any existing file count as complete.
         */
        private int totalSize = -1;

        private int pendingState = 0;

        private int priority = 0;
        private int attemptCount = 0;
        private int launchCount = 0;
        private int flagsMask = 0;
        private int minSdk = 0;
        private int maxSdk = 0;
        private int installTime = 0;
        private int packageFlags = 0;

        /**
         * Sort key for policy items after install state in the comparator: lower values come
         * first.
         */
        private int resultCode = -1;
        private boolean confirmed = false;
        private boolean visibleToUser = false;

        /**
         * Access-control range: 1 allows launching only inside the security zone, 2 only outside
         * it, any other value always.
         */
        private int allowRange = 0;

        private int installStatus;

        private String filePath;
        private String iconName;
        private String iconUrl;
        private boolean dirty;
        private boolean requiresNetwork;
        private String description;
        private String extraData;

        private String managedBy;
        private String subtitle;
        private String source;
        private String policy;
        private boolean uninstallable;
        private boolean updatable;
        private boolean launchable;
        private boolean configurable;
        private boolean removable;
        private String storePackage;
        private long lastModified;
        private String keyword;
        private ArrayList<ContentFile> attachments;

        /**
         * Name of the finished document in the public Downloads directory, checked by
         * bindDocumentItem.
         */
        private String fileName = null;
        /**
         * Parsed as a URI and opened when an installed app has no launch intent.
         */
        private String fallbackUrl;
        private boolean secure;
        private String altUrl = null;

        private boolean pinned = false;

        /**
         * Used for header and empty-message rows, which set only a section title or a message.
         */
        public ManagedAppItem() {
            super();
        }

        /**
         * Copy constructor that passes fields through the full constructor; installStatus and
         * pendingState are reset rather than copied, the message is not carried over, and the
         * attachments list is shared rather than duplicated.
         */
        public ManagedAppItem(ManagedAppItem appItem) {
            this(appItem.getAppId(), appItem.getPackageName(), appItem.getLabel(),
                    appItem.getAppFile(),
                    appItem.getUrl(), appItem.isAutoRedirect(),
                    appItem.getVersionName(), appItem.getVersionCode(), appItem.getChecksum(),
                    appItem.isSystemApp(), appItem.getInstalledCount(),
                    appItem.getAccessMode(),
                    appItem.getErrorCode(),
                    appItem.getRetryCount(),
                    appItem.getPriority(), appItem.getAttemptCount(), appItem.getLaunchCount(),
                    appItem.getFlagsMask(), appItem.getMinSdk(), appItem.getMaxSdk(), appItem.getInstallTime(), appItem.getPackageFlags(),
                    appItem.getTotalSize(), appItem.getContentType(), appItem.getCategory(),
                    appItem.getFilePath(), appItem.getIconName(), appItem.getIconUrl(), appItem.isDirty(),
                    appItem.isRequiresNetwork(), appItem.getDescription(), appItem.getExtraData(),
                    appItem.getManagedBy(), appItem.getSubtitle(), appItem.getSource(), appItem.getPolicy(), appItem.isUninstallable(),
                    appItem.isUpdatable(), appItem.isLaunchable(), appItem.isConfigurable(), appItem.isRemovable(),
                    appItem.getStorePackage(), appItem.getLastModified(), appItem.getKeyword(), appItem.isEnabled(),
                    appItem.getResultCode(), appItem.getFallbackUrl(), appItem.isSecure(), appItem.getAttachments(),
                    appItem.isConfirmed(), appItem.isVisibleToUser(), appItem.getAllowRange(), appItem.getFileName(), appItem.getAltUrl(), appItem.isPinned());
        }

        /**
         * Assigns every argument as given; installStatus always starts as UNKNOWN and pendingState
         * as 0, whatever the source.
         */
        public ManagedAppItem(int appId, String packageName, String label, int appFile, String url, boolean autoRedirect, String versionName, int versionCode, String checksum,
                              boolean systemApp, int installedCount, int accessMode, int errorCode, int retryCount,
                              int priority, int attemptCount, int launchCount, int flagsMask, int minSdk, int maxSdk, int installTime, int packageFlags,
                              int totalSize, int contentType, int category, String filePath, String iconName, String iconUrl, boolean dirty, boolean requiresNetwork,
                              String description, String extraData, String managedBy, String subtitle, String source, String policy, boolean uninstallable, boolean updatable,
                              boolean launchable, boolean configurable, boolean removable, String storePackage, long lastModified, String keyword,
                              boolean enabled, int resultCode, String fallbackUrl, boolean secure, ArrayList<ContentFile> attachments, boolean confirmed, boolean visibleToUser, int allowRange, String fileName, String altUrl, boolean pinned) {
            this.appId = appId;
            setPackageName(packageName);
            setLabel(label);

            this.appFile = appFile;
            this.url = url;
            this.autoRedirect = autoRedirect;
            this.versionName = versionName;
            this.versionCode = versionCode;
            this.checksum = checksum;
            this.systemApp = systemApp;
            this.installedCount = installedCount;

            this.accessMode = accessMode;
            this.errorCode = errorCode;
            this.retryCount = retryCount;
            this.priority = priority;
            this.attemptCount = attemptCount;
            this.launchCount = launchCount;
            this.flagsMask = flagsMask;
            this.minSdk = minSdk;
            this.maxSdk = maxSdk;
            this.installTime = installTime;
            this.packageFlags = packageFlags;
            this.totalSize = totalSize;

            setContentType(contentType);
            setCategory(category);

            this.pendingState = 0;
            this.installStatus = INSTALL_STATUS_UNKNOWN;

            this.filePath = filePath;
            this.iconName = iconName;
            this.iconUrl = iconUrl;
            this.dirty = dirty;
            this.requiresNetwork = requiresNetwork;
            this.description = description;
            this.extraData = extraData;
            this.managedBy = managedBy;
            this.subtitle = subtitle;
            this.source = source;
            this.policy = policy;
            this.uninstallable = uninstallable;
            this.updatable = updatable;
            this.launchable = launchable;
            this.configurable = configurable;
            this.removable = removable;
            this.storePackage = storePackage;
            this.lastModified = lastModified;
            this.keyword = keyword;
            this.attachments = attachments;

            setEnabled(enabled);
            this.resultCode = resultCode;
            this.fallbackUrl = fallbackUrl;
            this.secure = secure;
            this.confirmed = confirmed;
            this.visibleToUser = visibleToUser;
            this.allowRange = allowRange;
            this.fileName = fileName;
            this.altUrl = altUrl;
            this.pinned = pinned;
        }

        public int getAppId() {
            return appId;
        }

        /**
         * Called once the installed app passed the version and file checks; the full constructor
         * sets pendingState back to 0.
         */
        public void markVerified() {
            this.pendingState = 1;
        }

        public int getAppFile() {
            return appFile;
        }

        public void setAppFile(int appFile) {
            this.appFile = appFile;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public boolean isAutoRedirect() {
            return autoRedirect;
        }

        public void setAutoRedirect(boolean autoRedirect) {
            this.autoRedirect = autoRedirect;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public String getChecksum() {
            return checksum;
        }

        public void setChecksum(String checksum) {
            this.checksum = checksum;
        }

        public boolean isSystemApp() {
            return systemApp;
        }

        public void setSystemApp(boolean systemApp) {
            this.systemApp = systemApp;
        }

        public int getInstalledCount() {
            return installedCount;
        }

        public void setInstalledCount(int installedCount) {
            this.installedCount = installedCount;
        }

        public int getAccessMode() {
            return accessMode;
        }

        public void setAccessMode(int accessMode) {
            this.accessMode = accessMode;
        }

        public boolean isPinned() {
            return pinned;
        }

        public void setPinned(boolean pinned) {
            this.pinned = pinned;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getRetryCount() {
            return retryCount;
        }

        public void setRetryCount(int retryCount) {
            this.retryCount = retryCount;
        }

        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public int getAttemptCount() {
            return attemptCount;
        }

        public void setAttemptCount(int attemptCount) {
            this.attemptCount = attemptCount;
        }

        public int getLaunchCount() {
            return launchCount;
        }

        public void setLaunchCount(int launchCount) {
            this.launchCount = launchCount;
        }

        public int getFlagsMask() {
            return flagsMask;
        }

        public void setFlagsMask(int flagsMask) {
            this.flagsMask = flagsMask;
        }

        public int getMinSdk() {
            return minSdk;
        }

        public void setMinSdk(int minSdk) {
            this.minSdk = minSdk;
        }

        public int getMaxSdk() {
            return maxSdk;
        }

        public void setMaxSdk(int maxSdk) {
            this.maxSdk = maxSdk;
        }

        public int getInstallTime() {
            return installTime;
        }

        public void setInstallTime(int installTime) {
            this.installTime = installTime;
        }

        public int getPackageFlags() {
            return packageFlags;
        }

        public void setPackageFlags(int packageFlags) {
            this.packageFlags = packageFlags;
        }

        public int getTotalSize() {
            return totalSize;
        }

        public void setTotalSize(int totalSize) {
            this.totalSize = totalSize;
        }

        public int getInstallStatus() {
            return installStatus;
        }

        public void setInstallStatus(int installStatus) {
            this.installStatus = installStatus;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public String getIconName() {
            return iconName;
        }

        public void setIconName(String iconName) {
            this.iconName = iconName;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public boolean isDirty() {
            return dirty;
        }

        public void setDirty(boolean dirty) {
            this.dirty = dirty;
        }

        public boolean isRequiresNetwork() {
            return requiresNetwork;
        }

        public void setRequiresNetwork(boolean requiresNetwork) {
            this.requiresNetwork = requiresNetwork;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getExtraData() {
            return extraData;
        }

        public void setExtraData(String extraData) {
            this.extraData = extraData;
        }

        public String getManagedBy() {
            return managedBy;
        }

        public void setManagedBy(String managedBy) {
            this.managedBy = managedBy;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getPolicy() {
            return policy;
        }

        public void setPolicy(String policy) {
            this.policy = policy;
        }

        public boolean isUninstallable() {
            return uninstallable;
        }

        public void setUninstallable(boolean uninstallable) {
            this.uninstallable = uninstallable;
        }

        public boolean isUpdatable() {
            return updatable;
        }

        public void setUpdatable(boolean updatable) {
            this.updatable = updatable;
        }

        public boolean isLaunchable() {
            return launchable;
        }

        public void setLaunchable(boolean launchable) {
            this.launchable = launchable;
        }

        public boolean isConfigurable() {
            return configurable;
        }

        public void setConfigurable(boolean configurable) {
            this.configurable = configurable;
        }

        public boolean isRemovable() {
            return removable;
        }

        public void setRemovable(boolean removable) {
            this.removable = removable;
        }

        public String getStorePackage() {
            return storePackage;
        }

        public void setStorePackage(String storePackage) {
            this.storePackage = storePackage;
        }

        public long getLastModified() {
            return lastModified;
        }

        public void setLastModified(long lastModified) {
            this.lastModified = lastModified;
        }

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public ArrayList<ContentFile> getAttachments() {
            return attachments;
        }

        public void setAttachments(ArrayList<ContentFile> attachments) {
            this.attachments = attachments;
        }

        public int getResultCode() {
            return resultCode;
        }

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }

        public String getFallbackUrl() {
            return fallbackUrl;
        }

        public void setFallbackUrl(String fallbackUrl) {
            this.fallbackUrl = fallbackUrl;
        }

        public boolean isConfirmed() {
            return confirmed;
        }

        public void setConfirmed(boolean confirmed) {
            this.confirmed = confirmed;
        }

        public boolean isSecure() {
            return secure;
        }

        public void setSecure(boolean secure) {
            this.secure = secure;
        }

        public boolean isVisibleToUser() {
            return visibleToUser;
        }

        public void setVisibleToUser(boolean visibleToUser) {
            this.visibleToUser = visibleToUser;
        }

        public int getAllowRange() {
            return allowRange;
        }

        public void setAllowRange(int allowRange) {
            this.allowRange = allowRange;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        /**
         * onBindViewHolder shows a row whose message is non-empty as the empty-list text instead
         * of content; refreshList sets it on the placeholder added when nothing matches.
         */
        private String message;

        public String getAltUrl() {
            return altUrl;
        }

        public void setAltUrl(String altUrl) {
            this.altUrl = altUrl;
        }
    }

    /**
     * Serializable description of a file attached to a ManagedAppItem: name, path, URL, hash,
     * version code, size and sort order.
     */
    public static class ContentFile implements Serializable {

        private String name;
        private String path;
        private String url;
        private String hash;
        private int versionCode;
        private long size;
        private int sortOrder;

        public String getName() {
            return name;
        }

        public String getHash() {
            return hash;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getPath() {
            return path;
        }

        public void setSortOrder(int sortOrder) {
            this.sortOrder = sortOrder;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setHash(String hash) {
            this.hash = hash;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }

    /**
     * Receives the tapped row view from AppItemHolder; header rows never report taps.
     */
    public interface ItemClickListener {

        void onItemClick(View view);
    }

    /**
     * Orders rows by category value, then content type value, then installed before not installed
     * for policy app types and app rules, then by resultCode between policy items, then by label.
     * Two enterprise items with only one installed put the installed one first; two uninstalled
     * ones with equal resultCode sort by label. Each comparison queries the package manager for
     * both items, so sorting costs two lookups per comparison.
     */
    private final Comparator<ContentItem> itemComparator = new Comparator<ContentItem>() {

        // Collator gives locale-aware label order instead of raw code-point order.
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(ContentItem lhs, ContentItem rhs) {

            int result = Integer.compare(lhs.getCategory(), rhs.getCategory());
            if (0 == result) {
                result = Integer.compare(lhs.getContentType(), rhs.getContentType());
                if (0 == result) {
                    int status1 = 0, status2 = 0;
                    PackageManager packageManager = JiranMDM.getAppContext().getPackageManager();
                    // The casts rely on both items having lhs's content type, which holds here
                    // because the category and type comparisons above returned 0.
                    if (ContentItem.CONTENT_TYPE_SELF == lhs.getContentType()
                            || ContentItem.CONTENT_TYPE_ENTERPRISE == lhs.getContentType()
                            || ContentItem.CONTENT_TYPE_CONTAINER == lhs.getContentType()
                            || ContentItem.CONTENT_TYPE_WEBSTORE == lhs.getContentType()) {
                        try {
                            packageManager.getPackageInfo(((ManagedAppItem) lhs).getPackageName(), 0);
                            status1 = 1;
                        } catch (PackageManager.NameNotFoundException e) {
                            // PACKAGE NOT FOUND!
                        }

                        try {
                            packageManager.getPackageInfo(((ManagedAppItem) rhs).getPackageName(), 0);
                            status2 = 1;
                        } catch (PackageManager.NameNotFoundException e) {
                            // PACKAGE NOT FOUND!
                        }

                        // Installed (1) sorts before not installed (0): status1 1 and status2 0
                        // give -1.
                        result = (status1 == status2) ? 0 : ((status1 > status2) ? -1 : 1);
                    } else if (ContentItem.CONTENT_TYPE_APP == lhs.getContentType()) {
                        try {
                            packageManager.getPackageInfo(((AppContentItem) lhs).getPackageName(), 0);
                            status1 = 1;
                        } catch (PackageManager.NameNotFoundException e) {
                            // PACKAGE NOT FOUND!
                        }

                        try {
                            packageManager.getPackageInfo(((AppContentItem) rhs).getPackageName(), 0);
                            status2 = 1;
                        } catch (PackageManager.NameNotFoundException e) {
                            // PACKAGE NOT FOUND!
                        }

                        result = (status1 == status2) ? 0 : ((status1 > status2) ? -1 : 1);
                    }

                    if (0 == result) {
                        // Only when both items are policy items are both ManagedAppItem, so the
                        // resultCode comparison is limited to that case.
                        if (ContentItem.CONTENT_CATEGORY_POLICY == lhs.getCategory()) {
                            if (ContentItem.CONTENT_CATEGORY_POLICY == rhs.getCategory()) {
                                result = (((ManagedAppItem) lhs).getResultCode() == ((ManagedAppItem) rhs).getResultCode()) ? 0 : ((((ManagedAppItem) lhs).getResultCode() > ((ManagedAppItem) rhs).getResultCode()) ? 1 : -1);
                            }
                        }

                        if (0 == result) {
                            result = collator.compare(lhs.getLabel(), rhs.getLabel());
                        }
                    }
                }
            }
            return result;
        }
    };

    /**
     * Runs on loadingThread and fetches missing or mismatching icons for policy items of the self,
     * enterprise, container, store and web clip types. It deletes a stale file before fetching,
     * writes the response and, when the new file passes isIconCached, posts message 10 so
     * RefreshHandler rebinds on its looper. A failed request or write skips that item, and the
     * next bind that misses the cache starts another pass.
     */
    private final Runnable iconDownloader = new Runnable() {
        @Override
        public void run() {
            // Iterates a copy of the live list from getItems without holding the lock, so
            // refreshList can rebuild items during the pass.
            for (ContentItem content : new ArrayList<>(getItems())) {
                if (ContentItem.CONTENT_CATEGORY_POLICY != content.getCategory()
                        || (ContentItem.CONTENT_TYPE_SELF != content.getContentType()
                        && ContentItem.CONTENT_TYPE_ENTERPRISE != content.getContentType()
                        && ContentItem.CONTENT_TYPE_CONTAINER != content.getContentType()
                        && ContentItem.CONTENT_TYPE_WEBSTORE != content.getContentType()
                        && ContentItem.CONTENT_TYPE_WEBCLIP != content.getContentType())) {
                    continue;
                }

                ManagedAppItem item = (ManagedAppItem) content;
                if (TextUtils.isEmpty(item.getIconName())) {
                    continue;
                }

                File iconFile = JiranMDM.getDownloadFile(item.getIconName(), true);
                if (null == iconFile || (iconFile.exists() && isIconCached(item.getIconName()))) {
                    continue;
                }

                // A file that exists but failed the digest check is removed so the fresh download
                // replaces it.
                if (iconFile.exists()) {
                    iconFile.delete();
                }

                String urlPath = "20100800/Android/" + item.getIconName();
                byte[] response;
                try {
                    DebugLog.debug(TAG, "Request contents icon download : " + item.getIconName());
                    response = Util.sendDataToUrl(urlPath, null, true, "Get Binary", null);
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }

                // An empty or null response writes nothing, so the deleted file stays absent and a
                // later pass tries again.
                if (null != response && 0 < response.length) {
                    try {
                        FileOutputStream fos = new FileOutputStream(iconFile);
                        fos.write(response, 0, response.length);
                        fos.flush();
                        fos.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        continue;
                    } catch (IOException e) {
                        e.printStackTrace();
                        continue;
                    }

                    // A written file that fails the check stays on disk until a later pass deletes
                    // it; only verified icons cause a rebind.
                    if (isIconCached(item.getIconName())) {
                        refreshHandler.sendEmptyMessage(10);
                    }
                }
            }
        }
    };

    /**
     * Rebuilds items and sectionPositions for a category mask. Managed apps are copied from the
     * app map and kept when enabled and their category bit is in the mask; whitelist and blacklist
     * rules come from their rule lists when those bits are set. The list is then sorted and
     * headers are inserted. It also re-enables allowed policy apps on vendor platforms and counts
     * enterprise installs or updates, announced by local broadcast after the lock is released.
     */
    public synchronized void refreshList(int category) {
        int personalAppCount = 0, enterpriseAppCount = 0;

        synchronized (lock) {
            // Works on a copy of the map so changes elsewhere during this pass do not affect it; a
            // null map adds no managed items.
            HashMap<String, ManagedAppItem> appMap = (null != JiranMDM.getManagedAppMap()) ? (new HashMap<String, ManagedAppItem>(JiranMDM.getManagedAppMap())) : null;
            if (null == items) {
                items = new ArrayList<>();
            } else {
                // Cleared in place rather than replaced, so a reference obtained earlier through
                // getItems sees the new rows.
                items.clear();
            }

            if (null == sectionPositions) {
                sectionPositions = new TreeSet<>();
            } else {
                sectionPositions.clear();
            }

            Iterator<String> keys = null != appMap ? appMap.keySet().iterator() : null;

            boolean update;

            PackageManager packageManager = context.getPackageManager();
            // Fetched once per refresh, only on container platforms at API level 11 or higher, and
            // checked below for each allowed policy app.
            List<String> preventStartBlackList = (JiranMDM4Samsung.isContainerSupported() && 11 <= JiranMDM4Samsung.getApiLevel()) ? JiranMDM4Samsung.getPreventStartBlackList() : null;

            while (null != keys && keys.hasNext()) {

                String key = keys.next();
                ManagedAppItem content = appMap.get(key);

                // A mask of POLICY|WHITELIST (0x5) against a blacklist item (0x8) gives 0, so that
                // item is skipped.
                if (0 == (category & content.getCategory())) {
                    continue;
                }

                // Set even on items that turn out disabled; only enabled items are added, so the
                // title on the others is never used.
                content.setSectionTitle(getSectionTitle(JiranMDM.getAppContext(), content.getCategory(), content.getContentType()));

                // For non-profile-owner setups, policy apps allowed in the current zone are
                // enabled on the device: allowRange 1 allows them inside the security zone, 2
                // outside, other values always. Apps not allowed are left untouched here.
                if (ContentItem.CONTENT_CATEGORY_POLICY == content.getCategory() && !JiranMDM4DOPO.isProfileOwner() && !TextUtils.isEmpty(content.getPackageName())) {

                    boolean allowed;    // 접근통제 상태에 따라 배포앱 사용이 허용되는지 여부
                    switch (content.getAllowRange()) {
                        case 1:
                            allowed = JiranMDM.isInSecurityZone();
                            break;
                        case 2:
                            allowed = !JiranMDM.isInSecurityZone();
                            break;
                        default:
                            allowed = true;
                            break;
                    }

                    // Container platforms enable the app state and lift the prevent-start block;
                    // on the other vendor's devices the app is enabled only when it is not blocked
                    // there.
                    if (JiranMDM4Samsung.isContainerSupported()) {
                        if (allowed) {
                            if (!JiranMDM4Samsung.isAppStateEnabled(content.getPackageName())) {  // [컨테이너][허용] 정책이 적용안된 상태이면서, 접근 통제 설정 동작 상태이면 정책 먼저 적용
                                JiranMDM4Samsung.setAppStateEnabled(true, content.getPackageName());
                            }

                            if (11 <= JiranMDM4Samsung.getApiLevel() && null != preventStartBlackList && preventStartBlackList.contains(content.getPackageName())) {
                                JiranMDM4Samsung.removeFromPreventStartBlackList(Arrays.asList(new String[]{content.getPackageName()}));  // 접근통제 적용중, 실행금지목록에 배포앱이 있을경우 목록에서 제거
                            }

                        }
                    } else if (JiranMDM4LG.isSupportedDevice()) {
                        if (allowed && !JiranMDM4LG.isPackageBlocked(content.getPackageName())) {
                            JiranMDM4LG.setAppEnabled2(true, content.getPackageName());
                        }
                    }
                }

                // Counts pending work: an enabled enterprise or container item counts when it is
                // not installed or its installed version needs an update, and a store item counts
                // toward the store total only when not installed. Self and store updates,
                // documents and settings never raise enterpriseAppCount. The package lookup uses
                // the map key, not the item's package name.
                if (content.isEnabled()) {
                    items.add(content);

                    update = false;

                    try {
                        PackageInfo packageInfo = packageManager.getPackageInfo(key, 0);
                        boolean isContAgentApp = context.getPackageName().equals(content.getPackageName());

                        int type = content.getContentType();
                        // Same update rule as bindAppItem uses for its status.
                        if (ContentItem.CONTENT_TYPE_WEBSTORE == type) {
                            update = false;
                        } else {
                            if (isContAgentApp) {
                                if (null != content.getVersionName() && null != packageInfo.versionName) {
                                    update = (0 > Util.padSegmentsByDots(packageInfo.versionName).compareTo(Util.padSegmentsByDots(content.getVersionName())));
                                } else {
                                    if (0 < content.getVersionCode() && packageInfo.versionCode < content.getVersionCode()) {
                                        update = true;
                                    }
                                }
                            } else {
                                if (0 < content.getVersionCode() && packageInfo.versionCode != content.getVersionCode()) {
                                    update = true;
                                } else {
                                    update = (null == packageInfo.versionName) ? false : !packageInfo.versionName.equals(content.getVersionName());
                                }
                            }
                        }

                        if (!update) {
                            continue;
                        }

                        if (ContentItem.CONTENT_TYPE_ENTERPRISE != content.getContentType() && ContentItem.CONTENT_TYPE_CONTAINER != content.getContentType()) {
                            continue;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        if (ContentItem.CONTENT_TYPE_ENTERPRISE != content.getContentType() && ContentItem.CONTENT_TYPE_CONTAINER != content.getContentType()) {
                            if (ContentItem.CONTENT_TYPE_WEBSTORE == content.getContentType()) {
                                personalAppCount++;
                            }
                            continue;
                        }
                    }
                    enterpriseAppCount++;
                }
            }

            // Whitelist rules are added per type when enabled, with no zone filter.
            if (ContentItem.CONTENT_CATEGORY_WHITELIST == (category & ContentItem.CONTENT_CATEGORY_WHITELIST)) {
                SparseArray listSparseArray = JiranMDM.getClassifiedRuleLists();

                if (null != listSparseArray) {
                    if (null != listSparseArray.get(ContentItem.CONTENT_TYPE_APP)) {
                        for (AppContentItem content : (List<AppContentItem>) listSparseArray.get(ContentItem.CONTENT_TYPE_APP)) {
                            if (content.isEnabled()) {
                                content.setSectionTitle(getSectionTitle(JiranMDM.getAppContext(), content.getCategory(), content.getContentType()));
                                items.add(content);
                            }
                        }
                    }

                    if (null != listSparseArray.get(ContentItem.CONTENT_TYPE_URL)) {
                        for (UrlContentItem content : (List<UrlContentItem>) listSparseArray.get(ContentItem.CONTENT_TYPE_URL)) {
                            if (content.isEnabled()) {
                                content.setSectionTitle(getSectionTitle(JiranMDM.getAppContext(), content.getCategory(), content.getContentType()));
                                items.add(content);
                            }
                        }
                    }

                    if (null != listSparseArray.get(ContentItem.CONTENT_TYPE_WIFI_RULE)) {
                        for (WifiContentItem content : (List<WifiContentItem>) listSparseArray.get(ContentItem.CONTENT_TYPE_WIFI_RULE)) {
                            if (content.isEnabled()) {
                                content.setSectionTitle(getSectionTitle(JiranMDM.getAppContext(), content.getCategory(), content.getContentType()));
                                items.add(content);
                            }
                        }
                    }

                    if (null != listSparseArray.get(ContentItem.CONTENT_TYPE_BLUETOOTH)) {
                        for (BluetoothContentItem content : (List<BluetoothContentItem>) listSparseArray.get(ContentItem.CONTENT_TYPE_BLUETOOTH)) {
                            if (content.isEnabled()) {
                                content.setSectionTitle(getSectionTitle(JiranMDM.getAppContext(), content.getCategory(), content.getContentType()));
                                items.add(content);
                            }
                        }
                    }
                }
            }

            // Blacklist rules are added when enabled and their flags match the zone: flags 1 shows
            // a rule only inside the security zone, 2 only outside, any other value always.
            if (ContentItem.CONTENT_CATEGORY_BLACKLIST == (category & ContentItem.CONTENT_CATEGORY_BLACKLIST)) {
                SparseArray listSparseArray = JiranMDM.getBlockRuleLists();

                if (null != listSparseArray) {
                    if (null != listSparseArray.get(ContentItem.CONTENT_TYPE_APP)) {
                        for (AppContentItem content : (List<AppContentItem>) listSparseArray.get(ContentItem.CONTENT_TYPE_APP)) {
                            if (!content.isEnabled()) {
                                continue;
                            } else if ((1 == content.getFlags()) ? !JiranMDM.isInSecurityZone() :
                                    (2 == content.getFlags() && JiranMDM.isInSecurityZone())) {
                                continue;
                            } else if (null != JiranMDM.findAppByPackage(JiranMDM.getActiveManagedApps(), content.getPackageName())) {
                                continue;
                            }
                            content.setSectionTitle(getSectionTitle(JiranMDM.getAppContext(), content.getCategory(), content.getContentType()));
                            items.add(content);
                        }
                    }

                    if (null != listSparseArray.get(ContentItem.CONTENT_TYPE_URL)) {
                        for (UrlContentItem content : (List<UrlContentItem>) listSparseArray.get(ContentItem.CONTENT_TYPE_URL)) {
                            if (!content.isEnabled()) {
                                continue;
                            } else if ((1 == content.getFlags()) ? !JiranMDM.isInSecurityZone() :
                                    (2 == content.getFlags() && JiranMDM.isInSecurityZone())) {
                                continue;
                            }
                            content.setSectionTitle(getSectionTitle(JiranMDM.getAppContext(), content.getCategory(), content.getContentType()));
                            items.add(content);
                        }
                    }

                    if (null != listSparseArray.get(ContentItem.CONTENT_TYPE_WIFI_RULE)) {
                        for (WifiContentItem content : (List<WifiContentItem>) listSparseArray.get(ContentItem.CONTENT_TYPE_WIFI_RULE)) {
                            if (!content.isEnabled()) {
                                continue;
                            } else if ((1 == content.getFlags()) ? !JiranMDM.isInSecurityZone() :
                                    (2 == content.getFlags() && JiranMDM.isInSecurityZone())) {
                                continue;
                            }
                            content.setSectionTitle(getSectionTitle(JiranMDM.getAppContext(), content.getCategory(), content.getContentType()));
                            items.add(content);
                        }
                    }

                    if (null != listSparseArray.get(ContentItem.CONTENT_TYPE_BLUETOOTH)) {
                        for (BluetoothContentItem content : (List<BluetoothContentItem>) listSparseArray.get(ContentItem.CONTENT_TYPE_BLUETOOTH)) {
                            if (!content.isEnabled()) {
                                continue;
                            } else if ((1 == content.getFlags()) ? !JiranMDM.isInSecurityZone() :
                                    (2 == content.getFlags() && JiranMDM.isInSecurityZone())) {
                                continue;
                            }
                            content.setSectionTitle(getSectionTitle(JiranMDM.getAppContext(), content.getCategory(), content.getContentType()));
                            items.add(content);
                        }
                    }
                }
            }

            // With nothing matched, one placeholder row with the empty-list message is added; it
            // has no section title, so no header is inserted for it.
            if (0 >= items.size()) {
                ManagedAppItem item = new ManagedAppItem();
                item.setMessage(context.getString(R.string.contents_list_empty_message));
                items.add(item);
            }

            if (null != items) {
                // Sorting before header insertion keeps each section's types together: self,
                // enterprise, container and store (1, 2, 4, 8) all come before documents (0x10),
                // so their shared title yields one header.
                Collections.sort(items, itemComparator);
            }

            String sectionTitle = null;
            // Inserts a header item wherever the title changes and steps past it with the extra
            // i++. Sorted rows [A(X), B(X), C(Y)] become [H(X), A, B, H(Y), C] with
            // sectionPositions {0, 3}.
            for (int i = 0; i < items.size(); i++) {
                ContentItem content = items.get(i);
                if (!TextUtils.isEmpty(content.getSectionTitle()) && !content.getSectionTitle().equals(sectionTitle)) {
                    sectionTitle = content.getSectionTitle();
                    ManagedAppItem item = new ManagedAppItem();
                    item.setSectionTitle(sectionTitle);
                    items.add(i, item);
                    sectionPositions.add(i);
                    i++;
                }
                // content still refers to the item checked before any insert, so the new header
                // keeps its title for SectionHolder while the content item's title is cleared.
                content.setSectionTitle(null);
            }

        }

        // Sent outside the lock and only when at least one enterprise item counts; the store count
        // travels with it but never triggers the broadcast on its own.
        if (0 < enterpriseAppCount) {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(JiranMDM.getAppContext());
            broadcastManager.sendBroadcast(new Intent(JiranMDMMain.ACTION_UPDATE_NEW_APP_COUNT)
                    .putExtra("enterpriseCount", enterpriseAppCount)
                    .putExtra("storeCount", personalAppCount));
        }
    }

    /**
     * Stores the context in the shared static field before refreshList, which needs it for the
     * package manager and strings; mode is the category mask for the first refresh.
     */
    public ContentsAdapter(Context context, int mode) {
        ContentsAdapter.context = context;
        broadcastManager = LocalBroadcastManager.getInstance(context);
        refreshList(mode);
    }

    /**
     * Reads items without the lock, so the position must come from the current list.
     */
    public ContentItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Returns the live list, not a copy; iconDownloader copies it before iterating.
     */
    public List<ContentItem> getItems() {
        synchronized (lock) {
            return items;
        }
    }

    @Override
    public void onBindViewHolder(ContentsViewHolder holder, int position) {
        // The view type comes from sectionPositions, so the holder matches the casts below as long
        // as items and sectionPositions come from the same refresh.
        int type = getItemViewType(position);
        final ContentItem item = items.get(position);

        if (0 == type) {
            // A ManagedAppItem with a message is the empty-list placeholder and shows only
            // emptyLayout.
            if (item instanceof ManagedAppItem && !TextUtils.isEmpty(((ManagedAppItem) item).getMessage())) {
                ((AppItemHolder) holder).contentLayout.setVisibility(View.GONE);
                ((AppItemHolder) holder).emptyLayout.setVisibility(View.VISIBLE);
                ((AppItemHolder) holder).emptyText.setText(((ManagedAppItem) item).getMessage());
            } else {

                ((AppItemHolder) holder).contentLayout.setVisibility(View.VISIBLE);
                ((AppItemHolder) holder).emptyLayout.setVisibility(View.GONE);

                // A null label leaves the recycled label text as it was.
                if (null != item.getLabel()) {
                    ((AppItemHolder) holder).labelView.setText(item.getLabel());
                }

                // Dispatches by category and content type to the bind method that sets the rest of
                // the row.
                if (ContentItem.CONTENT_CATEGORY_POLICY == item.getCategory()) {
                    if (ContentItem.CONTENT_TYPE_SELF == item.getContentType() ||
                            ContentItem.CONTENT_TYPE_ENTERPRISE == item.getContentType() ||
                            ContentItem.CONTENT_TYPE_CONTAINER == item.getContentType() ||
                            ContentItem.CONTENT_TYPE_WEBSTORE == item.getContentType()) {
                        bindAppItem((AppItemHolder) holder, (ManagedAppItem) item);
                    } else if (ContentItem.CONTENT_TYPE_DOCUMENT == item.getContentType()) {
                        bindDocumentItem((AppItemHolder) holder, (ManagedAppItem) item);
                    } else if (ContentItem.CONTENT_TYPE_WEBCLIP == item.getContentType() || ContentItem.CONTENT_TYPE_WIFI == item.getContentType() || ContentItem.CONTENT_TYPE_VPN == item.getContentType()) {
                        bindWebClipItem((AppItemHolder) holder, (ManagedAppItem) item);
                    }
                } else if (ContentItem.CONTENT_CATEGORY_WHITELIST == item.getCategory()) {
                    // Whitelist and blacklist rows come from the rule lists and are
                    // TypedContentItem subclasses.
                    bindWhitelistItem((AppItemHolder) holder, (TypedContentItem) item);
                } else if (ContentItem.CONTENT_CATEGORY_BLACKLIST == item.getCategory()) {
                    bindBlacklistItem((AppItemHolder) holder, (TypedContentItem) item);
                }
            }

        } else {
            ((SectionHolder) holder).sectionTitleView.setText(item.getSectionTitle());
        }
    }

    /**
     * View type 1 inflates the header layout and any other the item layout, matching
     * getItemViewType.
     */
    @Override
    public ContentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.policy_status_item_section_view, parent, false);
                return new SectionHolder(view);
            default:
                view = LayoutInflater.from(context).inflate(R.layout.contents_item_view, parent, false);
                return new AppItemHolder(view);
        }
    }

    public void setClickListener(ItemClickListener listener) {
        clickListener = listener;
    }

    /**
     * Header rows are counted too, since they live in items.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return sectionPositions.contains(position) ? 1 : 0;
    }

    /**
     * Fixed, untranslated type labels shown under the item label; Wi-Fi settings and Wi-Fi rules
     * share one label and unknown types give an empty string.
     */
    private String getTypeLabel(int contentType) {
        String label = "";
        switch (contentType) {
            case ContentItem.CONTENT_TYPE_SELF:
                label = "MDM";
                break;
            case ContentItem.CONTENT_TYPE_ENTERPRISE:
                label = "Enterprise";
                break;
            case ContentItem.CONTENT_TYPE_CONTAINER:
                label = "CONTAINER";
                break;
            case ContentItem.CONTENT_TYPE_WEBSTORE:
                label = "Store";
                break;
            case ContentItem.CONTENT_TYPE_APP:
                label = "APP";
                break;
            case ContentItem.CONTENT_TYPE_URL:
                label = "URL";
                break;
            case ContentItem.CONTENT_TYPE_DOCUMENT:
                label = "Share File";
                break;
            case ContentItem.CONTENT_TYPE_WIFI:
            case ContentItem.CONTENT_TYPE_WIFI_RULE:
                label = "Wi-Fi";
                break;
            case ContentItem.CONTENT_TYPE_BLUETOOTH:
                label = "Bluetooth";
                break;
            case ContentItem.CONTENT_TYPE_VPN:
                label = "VPN";
                break;
            case ContentItem.CONTENT_TYPE_WEBCLIP:
                label = "Web Link";
                break;
            default:
                label = "";
                break;
        }
        return label;
    }
}
