/*
 * Shows a screen listing the runtime permissions the app still lacks, and keeps trying to get them
 * granted until none remain. On start and after each grant attempt, the static
 * checkRequiredPermissions records the required permissions that are held through
 * JiranMDM.saveNecessarySettingsState and decides whether the flow is complete. Completion sets
 * RESULT_OK, broadcasts the result to the caller's returnAction, cancels notification 109, sends a
 * service broadcast and finishes. The permit button posts message 10 to PermissionApplyHandler;
 * when enrolled, the handler first tries vendor or device-owner grants, and otherwise falls back
 * to the runtime permission dialog with request code 1000. Repeated denials lead to dialog 20,
 * which opens the app's system settings (request 1001) or cancels, and the static
 * sMissingPermissions list is shared by the activity, the row adapter and the handler.
 */
package com.dalrovio.mdm.Activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.JiranMDM4DOPO;
import com.dalrovio.mdm.JiranMDM4LG;
import com.dalrovio.mdm.JiranMDM4Samsung;
import com.dalrovio.mdm.Services.CheckNecessarySettingsService;
import com.dalrovio.mdm.Utils.Util;
import com.dalrovio.mdm.seoul2.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Static fields sResumed and sMissingPermissions belong to the class, not to an instance, so a
 * recreated instance starts from the values the previous one left behind.
 */
@TargetApi(23)
public class RequiredPermissionInformView extends AppCompatActivity {
    /**
     * True from onResume until the next onPause or onDestroy; being static lets isViewResumed
     * answer without an instance.
     */
    private static boolean sResumed = false;

    private final String logTag = "MK_" + RequiredPermissionInformView.class.getSimpleName();

    /**
     * Permissions still denied, shared by the activity, the adapter and the handler. It is
     * replaced whenever JiranMDM.getDeniedPermissions() is re-read, rebuilt in place by
     * onRequestPermissionsResult, and the handler may remove ACCESS_BACKGROUND_LOCATION from it
     * before requesting.
     */
    private static List<String> sMissingPermissions = null;

    /**
     * Action of the local broadcast that reports RESULT_OK or RESULT_CANCELED under the extra
     * resultCode; when null or empty no broadcast is sent and Back works normally.
     */
    private String returnAction = null;
    private LocalBroadcastManager localBroadcastManager = null;

    /**
     * Created in onCreate on the main thread, so message 10 is handled on the main looper after
     * the click that posted it has returned.
     */
    private PermissionApplyHandler handler = null;

    private TextView informText = null;
    private ListView permissionList = null;
    /**
     * Stays null when onCreate completes early; onResume then skips the list because
     * permissionList is null too.
     */
    private PermissionListAdapter adapter = null;

    /**
     * Set only in onCreate; when true, every onResume of this instance builds a new adapter
     * instead of refreshing the existing one.
     */
    private boolean savedStateExists = false;


/// Activity Lifecycle calls

    public static boolean isViewResumed() { return (sResumed); }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        savedStateExists = (null != savedInstanceState);
        // Turns off the opening animation; the finish override does the same for closing.
        overridePendingTransition(0, 0);

        if(null != getIntent())
        {
            // Read before the permission check so that the early-completion path below can already
            // broadcast to it.
            returnAction = getIntent().getStringExtra("returnAction");
        }

        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        setContentView(R.layout.required_permission_inform_view);

        handler = new PermissionApplyHandler(this);

        // When nothing is missing the screen is never shown: the completion steps run and onCreate
        // returns before the text and list views are looked up, which leaves permissionList and
        // adapter null.
        if(checkRequiredPermissions())
        {
            Log.i(logTag, "All required permission was permitted");

            // Completion sequence, repeated in onActivityResult, onRequestPermissionsResult,
            // doPermit and the handler. It sets the result for a startActivityForResult caller and
            // sends an in-process LocalBroadcastManager broadcast for a caller waiting on
            // returnAction. It then cancels notification 109 and sends a system-wide broadcast
            // built by JiranMDM.buildServiceIntent(90) with startType 103 and isForceUpdate true
            // before finishing.
            setResult(Activity.RESULT_OK);

            if(!TextUtils.isEmpty(returnAction))
            {
                localBroadcastManager.sendBroadcast(new Intent(returnAction).putExtra("resultCode", Activity.RESULT_OK));
            }

            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

            if (null != notificationManager)
            {
                notificationManager.cancel(109);
            }

            sendBroadcast(JiranMDM.buildServiceIntent(90).putExtra("startType", 103).putExtra("isForceUpdate", true));

            finish();

            return;
        }

        // Only reached when something is missing; the list fetched here is the one the adapter
        // renders and the handler later requests.
        sMissingPermissions = JiranMDM.getDeniedPermissions();

        informText = (TextView) findViewById(R.id.text_inform);
        informText.setText(getString(R.string.permission_is_required_in_order_to_use_the_mobilekeeper));

        permissionList = (ListView) findViewById(R.id.list_permissions);
        adapter = new PermissionListAdapter(this, sMissingPermissions);
        permissionList.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sResumed = true;

        // permissionList is null only after the early finish in onCreate, so no list work is done
        // in that case.
        if (null != permissionList)
        {
            // The denied list is re-read on every resume, so grants made in system settings or
            // through the dialog drop out of the rows; a fresh instance refreshes its existing
            // adapter in place.
            if ((null != adapter) && (false == savedStateExists))
            {
                sMissingPermissions = JiranMDM.getDeniedPermissions();

                adapter.setPermissions(sMissingPermissions);
                adapter.notifyDataSetChanged();
            }
            else
            {
                // After a state restore the adapter is replaced outright and the ListView is
                // rebound to it.
                sMissingPermissions = JiranMDM.getDeniedPermissions();

                adapter = new PermissionListAdapter(this, sMissingPermissions);

                permissionList.setAdapter(adapter);
            }
        }
    }

    /**
     * The exit paths of this class call this override, so closing also skips the transition
     * animation; the call comes right after super.finish(), where the platform applies it.
     */
    @Override
    public void finish() {
        super.finish();

        overridePendingTransition(0, 0);
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause so that isViewResumed already reports false while the pause
        // runs.
        sResumed = false;

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        sResumed = false;

        super.onDestroy();
    }

    /**
     * Re-checks for any requestCode and resultCode, which covers the return from the settings
     * screen opened by dialog 20 (request 1001). If something is still missing nothing happens
     * here, and the list is refreshed by the onResume that follows.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(checkRequiredPermissions())
        {
            setResult(Activity.RESULT_OK);

            if(!TextUtils.isEmpty(returnAction))
            {
                localBroadcastManager.sendBroadcast(new Intent(returnAction).putExtra("resultCode", Activity.RESULT_OK));
            }

            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

            if (null != notificationManager)
            {
                notificationManager.cancel(109);
            }

            sendBroadcast(JiranMDM.buildServiceIntent(90).putExtra("startType", 103).putExtra("isForceUpdate", true));

            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request 1000 from this class is handled; an empty grantResults, which the platform
        // delivers when the request is interrupted, is ignored.
        if (1000 == requestCode && 0 < grantResults.length)
        {
            // The shared list is rebuilt to hold only the permissions denied in this answer, so
            // both the rows and any re-request cover just those.
            sMissingPermissions.clear();

            int denialCount = 0;
            int deniedForeverCount = 0;

            for (int i = 0 ; i < grantResults.length ; i ++)
            {
                if (PackageManager.PERMISSION_GRANTED != grantResults[i])
                {
                    sMissingPermissions.add(permissions[i]);

                    ++ denialCount;

                    // A denied permission for which ActivityCompat.shouldShowRequestPermissionRationale(this, permission) returns false is
                    // counted in deniedForeverCount as well as in denialCount.
                    if (false == ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]))
                    {
                        ++ deniedForeverCount;
                    }
                }
            }

            // The rows are rebuilt from the trimmed list before deciding what comes next.
            adapter.setPermissions(sMissingPermissions);
            adapter.notifyDataSetChanged();

            if (0 < denialCount)
            {
                boolean missedBackgroundLocationPermission = sMissingPermissions.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION);

                // Example: three permissions asked, two denied, one of them with no rationale;
                // denialCount 2 > deniedForeverCount 1, so the two denied permissions are
                // requested again at once. If both denials lack a rationale (2 == 2), or
                // ACCESS_BACKGROUND_LOCATION is among the denied, dialog 20 is shown instead.
                if ((denialCount > deniedForeverCount) && (false == missedBackgroundLocationPermission))
                {
                    String[] permissionsToBeGranted = new String[sMissingPermissions.size()];
                    permissionsToBeGranted = sMissingPermissions.toArray(permissionsToBeGranted);

                    requestPermissions(permissionsToBeGranted, 1000);
                }
                else
                {
                    // With showDialog, the activity creates dialog 20 once through onCreateDialog
                    // and reuses it on later calls.
                    showDialog(20);
                }
            }
            else
            {
                // Nothing was denied in this answer, yet completion still goes through
                // checkRequiredPermissions, so the screen stays open if
                // JiranMDM.getDeniedPermissions() still reports a list.
                if(checkRequiredPermissions())
                {
                    setResult(Activity.RESULT_OK);

                    if(!TextUtils.isEmpty(returnAction))
                    {
                        localBroadcastManager.sendBroadcast(new Intent(returnAction).putExtra("resultCode", Activity.RESULT_OK));
                    }

                    NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

                    if (null != notificationManager)
                    {
                        notificationManager.cancel(109);
                    }

                    sendBroadcast(JiranMDM.buildServiceIntent(90).putExtra("startType", 103).putExtra("isForceUpdate", true));

                    finish();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With a returnAction, Back is swallowed, so the screen can be left only through doCancel,
        // the dialog's finish button or completion, each of which broadcasts a resultCode to that
        // action.
        if(TextUtils.isEmpty(returnAction))
        {
            super.onBackPressed();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only dialog 20 is built; any other id returns null.
        if (20 == id)
        {
            // Not cancelable, so Back or a touch outside cannot dismiss it and the user has to
            // pick one of the two buttons.
            return (new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar)
                    .setCancelable(false)
                    .setTitle(getString(R.string.block_toast_title))
                    .setMessage(getString(R.string.request_permission_message_and_direction) + "\n\n" + getString(R.string.permission_permit_direction))
                    .setPositiveButton(R.string.permit_permission_right_now, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Opens this app's details page in system settings, where the user can
                            // grant permissions by hand; onActivityResult re-checks when the user
                            // comes back.
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivityForResult(intent, 1001);
                        }
                    })
                    .setNegativeButton(R.string.finish_app, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // 이 앱의 사용을 끝낸다.
                            setResult(Activity.RESULT_CANCELED);

                            if (!TextUtils.isEmpty(returnAction))
                            {
                                localBroadcastManager.sendBroadcast(new Intent(returnAction).putExtra("resultCode", Activity.RESULT_CANCELED));
                            }

                            finish();
                        }
                    })
                    .create()
            );
        }

        return (null);
    }

/// Activity Lifecylce calls end


/// Button click event handling

    public void doCancel(View v)
    {
        // Ends the flow as cancelled, reporting RESULT_CANCELED both to an activity caller and, if
        // set, to returnAction, then closes.
        setResult(Activity.RESULT_CANCELED);

        if(!TextUtils.isEmpty(returnAction))
        {
            localBroadcastManager.sendBroadcast(new Intent(returnAction).putExtra("resultCode", Activity.RESULT_CANCELED));
        }

        finish();
    }

    public void doPermit(View v)
    {
        // Completes at once when nothing is missing any more, for example after grants made in
        // settings since the rows were built.
        if(checkRequiredPermissions())
        {
            setResult(Activity.RESULT_OK);

            if(!TextUtils.isEmpty(returnAction))
            {
                localBroadcastManager.sendBroadcast(new Intent(returnAction).putExtra("resultCode", Activity.RESULT_OK));
            }

            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

            if(null != notificationManager)
            {
                notificationManager.cancel(109);
            }

            sendBroadcast(JiranMDM.buildServiceIntent(90).putExtra("startType", 103).putExtra("isForceUpdate", true));

            finish();
        }

        // A false check above has just replaced sMissingPermissions with a freshly read denied
        // list, which is what the handler works on. The grant attempt is posted rather than run
        // here, so it runs after this click returns.
        if (null != sMissingPermissions && 0 < sMissingPermissions.size())
        {
            handler.sendMessage(handler.obtainMessage(10));
        }
    }

/// Button click event handling end


    public static boolean checkRequiredPermissions() {
        // Fresh Counters are used when none is stored, so JiranMDM.saveNecessarySettingsState never receives
        // null.
        CheckNecessarySettingsService.Counters counters = JiranMDM.getNecessarySettings();
        if(null == counters)
        {
            counters = new CheckNecessarySettingsService.Counters();
        }

        // Below API 23 permissions are granted at install time, so the denied-list check is
        // skipped and the method always reaches the counter pass and returns true.
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT)
        {
            sMissingPermissions = JiranMDM.getDeniedPermissions();

            // A non-null list, even an empty one, counts as something still missing; only a null
            // result from JiranMDM.getDeniedPermissions() lets this method return true on API 23
            // and above. So after a true result there, sMissingPermissions is null, which stops
            // doPermit from posting message 10.
            if (null != sMissingPermissions) {
                // On this path the counters are saved as they came from getNecessarySettings, or
                // fresh, without the pass below.
                JiranMDM.saveNecessarySettingsState(counters);
                return (false);
            }
        }

        // Permissions are checked against the application context, so the result does not depend
        // on which activity calls this static method.
        List<String> required = JiranMDM.getRequiredPermissions();
        Context context = JiranMDM.getAppContext();

        // Each granted permission sets its own counter to 1. Nothing here resets a counter to 0,
        // so a value already set on the Counters from JiranMDM.getNecessarySettings() stays
        // through a later denial. Permissions other than these seven leave the counters untouched.
        for (String permission : required)
        {
            if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, permission))
            {
                if (Manifest.permission.CALL_PHONE.equals(permission))
                {
                    counters.setFailureCount(1);
                }
                else if (Manifest.permission.READ_PHONE_STATE.equals(permission))
                {
                    counters.setSuccessCount(1);
                }
                else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission))
                {
                    counters.setRetryCount(1);
                }
                else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission))
                {
                    counters.setTimeoutCount(1);
                }
                else if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission))
                {
                    counters.setPendingCount(1);
                }
                else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission))
                {
                    counters.setDoneCount(1);
                }
                else if (Manifest.permission.ACCESS_BACKGROUND_LOCATION.equals(permission))
                {
                    counters.setTotalCount(1);
                }
            }
        }

        // Saved on every call that gets this far, including on API levels below 23, where no
        // denied list was read.
        JiranMDM.saveNecessarySettingsState(counters);
        return (true);
    }


    /**
     * Turns permission names into rows with a localized title, description and icon, one row per
     * distinct title. setPermissions rebuilds the rows, and a caller refreshing a bound list calls
     * notifyDataSetChanged afterwards.
     */
    private class PermissionListAdapter extends BaseAdapter
    {
        /**
         * One row; its title is also the key that containsItem compares to drop duplicates.
         */
        private class PermissionItem
        {
            private CharSequence title = null;
            private CharSequence description = null;
            private Drawable icon = null;

            public PermissionItem(CharSequence title, CharSequence description, Drawable icon)
            {
                this.title = title;
                // Stores the description as a plain String, which drops any styling spans a
                // CharSequence might carry.
                this.description = (null != description) ? description.toString() : null;
                this.icon = icon;
            }
        }

        /**
         * Caches a row's child views in the row's tag so that recycled rows skip findViewById.
         */
        private class PermissionViewHolder
        {
            private ImageView iconView = null;
            private TextView nameView = null;
            private TextView descriptionView = null;
        }

        private Context context = null;
        private LayoutInflater inflater = null;
        /**
         * Created once and cleared on later setPermissions calls, so getItem and getCount keep
         * working on the same list object.
         */
        private ArrayList<PermissionItem> items = null;

        /**
         * On Lollipop and newer it uses the theme-aware Resources.getDrawable with the activity's
         * theme, and before that the older overload without a theme; null resources log an error
         * and give null.
         */
        private Drawable getDrawableCompat(Resources resources, int id)
        {
            if (null == resources)
            {
                Log.e(logTag, "getDrawable(resources, id) failed : resources is null");
                return (null);
            }
            else
            {
                Drawable drawable = null;

                if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT)
                {
                    drawable = getDrawableWithTheme(resources, id, getTheme());
                }
                else
                {
                    drawable = resources.getDrawable(id);
                }

                return (drawable);
            }
        }

        /**
         * Holds the Lollipop-only overload in its own method, which getDrawableCompat calls only
         * on that level or newer.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        private Drawable getDrawableWithTheme(Resources resources, int id, Resources.Theme theme)
        {
            if (null == resources)
            {
                Log.e(logTag, "getDrawable(resources, id, theme) failed : resources is null");
                return (null);
            }
            else
            {
                return (resources.getDrawable(id, theme));
            }
        }

        /**
         * Linear scan comparing titles with equals, so several permissions whose groups share a
         * title collapse into the first row seen.
         */
        private boolean containsItem(PermissionItem itemToCheck)
        {
            if (null != items)
            {
                for (PermissionItem item : items)
                {
                    if (item.title.equals(itemToCheck.title))
                    {
                        return (true);
                    }
                }
            }

            return (false);
        }

        public PermissionListAdapter(Context context, List<String> missingPermissions)
        {
            // context has to be assigned before setPermissions runs, because reading the resource
            // maps uses it.
            this.context = context;

            inflater = LayoutInflater.from(context);

            setPermissions(missingPermissions);
        }

        /**
         * The return type is narrowed to PermissionItem, which Java's covariant overriding of
         * BaseAdapter's Object getItem allows.
         */
        @Override
        public PermissionItem getItem(int i) {
            return (items.get(i));
        }

        /**
         * The position doubles as the id; rows carry no stable ids.
         */
        @Override
        public long getItemId(int i) {
            return (i);
        }

        public void setPermissions(List<String> missingPermissions)
        {
            // Reuses the list on later calls; the caller refreshes the ListView afterwards.
            if(null == items)
            {
                items = new ArrayList<PermissionItem>();
            }
            else
            {
                items.clear();
            }

            HashMap<String, String> permissionGroups = null;
            HashMap<String, String> permissionGroupDescriptions = null;
            HashMap<String, String> permissionGroupIconNames = null;

            // Only the language is compared, so every Korean locale reads maps_ko and every other
            // language reads maps_en; each map is keyed by permission group name.
            if (Locale.getDefault().getLanguage().equals(Locale.KOREA.getLanguage()))
            {
                permissionGroups = Util.readHashMapResource(context, R.xml.maps_ko, "must_be_granted_permission_groups");
                permissionGroupDescriptions = Util.readHashMapResource(context, R.xml.maps_ko, "must_be_granted_permission_group_descriptions");
                permissionGroupIconNames = Util.readHashMapResource(context, R.xml.maps_ko, "must_be_granted_permission_group_icons");
            }
            else
            {
                permissionGroups = Util.readHashMapResource(context, R.xml.maps_en, "must_be_granted_permission_groups");
                permissionGroupDescriptions = Util.readHashMapResource(context, R.xml.maps_en, "must_be_granted_permission_group_descriptions");
                permissionGroupIconNames = Util.readHashMapResource(context, R.xml.maps_en, "must_be_granted_permission_group_icons");
            }

            // A null list leaves the adapter with no rows.
            if(null != missingPermissions)
            {
                // The try wraps the whole loop: an unknown permission name throws
                // NameNotFoundException and ends the pass, keeping the rows added before it and
                // skipping the rest.
                try
                {
                    for(String missingPermission : missingPermissions)
                    {
                        String group = getPackageManager().getPermissionInfo(missingPermission, PackageManager.GET_META_DATA).group;

                        // When the platform reports no group or the UNDEFINED group, known
                        // permissions are mapped by hand to the group keys used in the resource
                        // maps; a permission outside this table keeps its empty or UNDEFINED group
                        // and gets a title only if a map holds that key.
                        if(TextUtils.isEmpty(group) || "android.permission-group.UNDEFINED".equals(group))
                        {
                            // Manually fixed values
                            if (missingPermission.equals(Manifest.permission.CALL_PHONE)
                                || missingPermission.equals(Manifest.permission.READ_PHONE_STATE)
                                || missingPermission.equals(Manifest.permission.READ_PHONE_NUMBERS))
                            {
                                group = "android.permission-group.PHONE";
                            }
                            else if (missingPermission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)
                                || missingPermission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            {
                                group = "android.permission-group.STORAGE";
                            }
                            else if (missingPermission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)
                                || missingPermission.equals(Manifest.permission.ACCESS_FINE_LOCATION)
                                || missingPermission.equals(Manifest.permission.ACCESS_BACKGROUND_LOCATION))
                            {
                                group = "android.permission-group.LOCATION";
                            }
                            else if (missingPermission.equals(Manifest.permission.GET_ACCOUNTS)
                                || missingPermission.equals(Manifest.permission.READ_CONTACTS)
                                || missingPermission.equals(Manifest.permission.WRITE_CONTACTS))
                            {
                                group = "android.permission-group.CONTACTS";
                            }
                            else if (missingPermission.equals(Manifest.permission.READ_CALENDAR)
                                || missingPermission.equals(Manifest.permission.WRITE_CALENDAR))
                            {
                                group = "android.permission-group.CALENDAR";
                            }
                            else if (missingPermission.equals(Manifest.permission.CAMERA))
                            {
                                group = "android.permission-group.CAMERA";
                            }
                            else if (missingPermission.equals(Manifest.permission.BLUETOOTH_SCAN)
                                || missingPermission.equals(Manifest.permission.BLUETOOTH_CONNECT))
                            {
                                group = "android.permission-group.NEARBY_DEVICES";
                            }
                        }

                        // Title, description and icon each stay null when their map lacks the
                        // group.
                        CharSequence title = null;
                        CharSequence description = null;
                        Drawable icon = null;

                        if(null != permissionGroups && permissionGroups.containsKey(group))
                        {
                            title = permissionGroups.get(group);
                        }

                        if(null != permissionGroupDescriptions && permissionGroupDescriptions.containsKey(group))
                        {
                            description = permissionGroupDescriptions.get(group);
                        }

                        if(null != permissionGroupIconNames && permissionGroupIconNames.containsKey(group))
                        {
                            String iconName = permissionGroupIconNames.get(group);

                            // The icon map holds a drawable resource name, which is resolved to an
                            // id in this package at run time.
                            icon = getDrawableCompat(getResources(), getResources().getIdentifier(iconName, "drawable", getPackageName()));
                        }

                        // On Q and newer, when coarse or fine location is already held,
                        // ACCESS_BACKGROUND_LOCATION gets its own description in place of the
                        // group's.
                        if ((Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT)
                            && ((PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(JiranMDM.getAppContext(), Manifest.permission.ACCESS_COARSE_LOCATION))
                                || (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(JiranMDM.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION)))
                            && missingPermission.equals(Manifest.permission.ACCESS_BACKGROUND_LOCATION))
                        {
                            description = getString(R.string.must_be_granted_background_location_permission_descriptions);
                        }

                        PermissionItem item = new PermissionItem(title, description, icon);

                        // Example: READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE both resolve
                        // to the STORAGE group and its title, so only the first one yields a row.
                        if(false == containsItem(item))
                        {
                            items.add(item);
                        }
                    }
                }
                catch (PackageManager.NameNotFoundException nfe)
                {
                    nfe.printStackTrace();
                }
            }
        }

        @Override
        public int getCount() {
            // items is created by the constructor's setPermissions call, so it is non-null
            // whenever the list asks for a count.
            return items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PermissionViewHolder viewHolder = null;

            // Standard view-holder reuse: a new row is inflated and tagged only when no recycled
            // view is supplied.
            if(null == convertView)
            {
                convertView = inflater.inflate(R.layout.required_permission_list_item, parent, false);

                viewHolder = new PermissionViewHolder();
                viewHolder.iconView = (ImageView)convertView.findViewById(R.id.image_icon);
                viewHolder.nameView = (TextView)convertView.findViewById(R.id.text_name);
                viewHolder.descriptionView = (TextView)convertView.findViewById(R.id.text_description);

                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (PermissionViewHolder)convertView.getTag();
            }

            PermissionItem item = getItem(position);

            if(null == item)
            {
                return (null);
            }

            // Left null when the item has no icon, so setImageDrawable clears any icon a recycled
            // row showed for an earlier item.
            Drawable icon = null;

            if(null != item.icon)
            {
                icon = item.icon;
            }

            viewHolder.iconView.setImageDrawable(icon);
            viewHolder.nameView.setText(item.title);
            viewHolder.descriptionView.setText(item.description);

            return (convertView);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }

    /**
     * Runs the grant attempt for message 10. The activity is held through a WeakReference for the
     * runtime-request branch, while the success branch calls the enclosing activity's methods
     * directly.
     */
    private class PermissionApplyHandler extends Handler
    {
        private WeakReference<RequiredPermissionInformView> activityRef = null;

        public PermissionApplyHandler(RequiredPermissionInformView activity)
        {
            this.activityRef = new WeakReference<RequiredPermissionInformView>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            RequiredPermissionInformView activity = activityRef.get();

            if (10 == msg.what)
            {
                // Starts as not applied, so an unsupported, failing or throwing vendor route falls
                // through to the runtime request below.
                boolean isRuntimePermissionNotApply = true;

                // Vendor and device-owner grants are tried only when JiranMDM.isEnrolled() is
                // true; otherwise the runtime dialog is used directly.
                if (JiranMDM.isEnrolled())
                {
                    // At most one vendor route runs, tried in this order: JiranMDM4Samsung when
                    // its container is supported at API level 19 or higher, else JiranMDM4LG at
                    // MIN_VERSION_5_1 or newer, else the device-owner route.
                    if (JiranMDM4Samsung.isContainerSupported() && 19 <= JiranMDM4Samsung.getApiLevel())
                    {
                        if ((null != sMissingPermissions) && (0 < sMissingPermissions.size()))
                        {
                            int resultCode = JiranMDM4Samsung.applyRuntimePermissions(getPackageName(), null, sMissingPermissions, 1);

                            Log.i(logTag, "Samsung MDM Apply runtime permission resultCode : " + resultCode);

                            // A resultCode of 0 counts as applied; any other value sends the flow
                            // on to the runtime request.
                            isRuntimePermissionNotApply = 0 != resultCode;
                        }
                    }
                    else if (JiranMDM4LG.isSupportedDevice() && JiranMDM4LG.MIN_VERSION_5_1 <= JiranMDM4LG.getSdkVersion())
                    {
                        if ((null != sMissingPermissions) && (0 < sMissingPermissions.size()))
                        {
                            List<String> grantedPermissions = JiranMDM4LG.applyRuntimePermissions(getPackageName(), sMissingPermissions, 1);

                            // A null list counts as failure; any non-null list, even an empty one,
                            // counts as applied.
                            isRuntimePermissionNotApply = (null == grantedPermissions);

                            if (false == isRuntimePermissionNotApply)
                            {
                                Log.i(logTag, "LG MDM Apply runtime permission applied count : " + grantedPermissions.size());

                                for (String applied : grantedPermissions)
                                {
                                    Log.i(logTag, "Grant permission : " + applied);
                                }
                            }
                            else
                            {
                                Log.i(logTag, "LG MDM Apply runtime permission failed");
                            }
                        }
                    }
                    else if (JiranMDM4DOPO.isDeviceOwner())
                    {
                        if ((null != sMissingPermissions) && (0 < sMissingPermissions.size()))
                        {
                            try
                            {
                                List<String> appliedPermissions = new ArrayList<String>();

                                for (String permsission : sMissingPermissions)
                                {
                                    // Each permission is set separately, and the route counts as
                                    // applied if at least one of them succeeds.
                                    if (JiranMDM4DOPO.setPermissionGrantState(getPackageName(), permsission, 1))
                                    {
                                        appliedPermissions.add(permsission);
                                    }
                                }

                                isRuntimePermissionNotApply = (0 >= appliedPermissions.size());

                                if (false == isRuntimePermissionNotApply)
                                {
                                    Log.i(logTag, "Device owner MDM Apply runtime permission applied count : " + appliedPermissions.size());

                                    for (String applied : appliedPermissions)
                                    {
                                        Log.i(logTag, "Grant permission : " + applied);
                                    }
                                }
                                else
                                {
                                    Log.i(logTag, "Device owner MDM Apply runtime permission failed");
                                }
                            }
                            catch (SecurityException se)
                            {
                                // A SecurityException leaves isRuntimePermissionNotApply true, so
                                // the runtime request follows.
                                se.printStackTrace();
                            }
                        }
                    }
                }

                if (isRuntimePermissionNotApply)
                {
                    if ((null != sMissingPermissions) && (0 < sMissingPermissions.size()))
                    {
                        // ACCESS_BACKGROUND_LOCATION is only requested alone: when other
                        // permissions are missing it is first removed from the shared list.
                        // Example: [ACCESS_FINE_LOCATION, ACCESS_BACKGROUND_LOCATION] requests
                        // only fine location, and a later doPermit, which re-reads the denied
                        // list, asks for background location by itself.
                        if ((1 < sMissingPermissions.size()) && sMissingPermissions.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION))
                        {
                            sMissingPermissions.remove(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                        }

                        String[] permissionsToBeGranted = new String[sMissingPermissions.size()];
                        permissionsToBeGranted = sMissingPermissions.toArray(permissionsToBeGranted);

                        // The answer arrives in onRequestPermissionsResult under request code
                        // 1000.
                        activity.requestPermissions(permissionsToBeGranted, 1000);
                    }
                    else
                    {
                        // With nothing left to ask at runtime, the flow ends as cancelled and
                        // reports RESULT_CANCELED to returnAction if one is set.
                        activity.setResult(Activity.RESULT_CANCELED);

                        if(!TextUtils.isEmpty(activity.returnAction))
                        {
                            LocalBroadcastManager.getInstance(activity.getBaseContext()).sendBroadcast(new Intent(activity.returnAction).putExtra("resultCode", Activity.RESULT_CANCELED));
                        }

                        activity.finish();
                    }
                }
                else
                {
                    // After a vendor grant the state is checked again; if anything is still
                    // missing, nothing more happens and the screen stays open until the next
                    // resume or click.
                    if(checkRequiredPermissions())
                    {
                        setResult(Activity.RESULT_OK);

                        if(!TextUtils.isEmpty(returnAction))
                        {
                            localBroadcastManager.sendBroadcast(new Intent(returnAction).putExtra("resultCode", Activity.RESULT_OK));
                        }

                        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

                        if(null != notificationManager)
                        {
                            notificationManager.cancel(109);
                        }

                        sendBroadcast(JiranMDM.buildServiceIntent(90).putExtra("startType", 103).putExtra("isForceUpdate", true));

                        finish();
                    }
                }
            }
        }
    }
}
