/*
 * Shows a screen that offers either to create or to remove an Android managed work profile, chosen
 * from the state computed in getWorkProfileState. Creation builds a provisioning intent that
 * carries device-admin extras and starts it with request code 13. Removal sends a broadcast with
 * type 27, then waits for a local broadcast on actionRemoveContainerResult. Both confirmations are
 * JiranDialog root views added straight to the activity's WindowManager, so every button path must
 * remove its own view. The receiver lives from onCreate to onDestroy, and onResume recomputes the
 * state and redraws the screen after each result.
 */
package com.dalrovio.mdm.Activities;

import android.annotation.TargetApi;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.Receivers.AdminReceiver;
import com.dalrovio.mdm.seoul2.R;

/**
 * Listens to its own create and remove buttons; onClick dispatches by view id.
 */
public class WorkProfileFragment extends Fragment implements View.OnClickListener {
    private final static String className = WorkProfileFragment.class.getName();
    /**
     * Action for the local broadcast that reports the outcome of a removal request; the class-name
     * prefix keeps it specific to this fragment.
     */
    public static final String actionRemoveContainerResult = className + ".ACTION_RECEIVED_REMOVE_CONTAINER_RESULT";

    private final String logTag = "MK_" + WorkProfileFragment.class.getSimpleName();

    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;
    private Button createButton;
    private Button removeButton;

    private WindowManager windowManager;
    /**
     * Dialogs are built lazily on first use and then reused; removeDialog is reset to null after a
     * removal result so the next one is built fresh.
     */
    private JiranDialog createDialog = null;
    private JiranDialog removeDialog = null;

    private LocalBroadcastManager broadcastManager = null;
    private BroadcastReceiver resultReceiver = null;

    // Returns 2 if the stored work profile user is present, 1 if there are more profiles than the stored count, otherwise 0.
    public static int getWorkProfileState(final Context context) {
        // Starts at 0, so a missing UserManager or unmet conditions yields 0.
        int profileState = 0;
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);

        if(null != userManager) {
            // The stored level must be 0 or more before profiles are scanned; -1 or less skips the
            // scan.
            if(JiranMDM.isContainerSupported() && -1 < JiranMDM.getStoredLevel()) {
                for (UserHandle userInfo : userManager.getUserProfiles()) {
                    // A profile matches when its UserHandle hashCode equals the stored level; on a
                    // match the current profile count is saved before the loop ends.
                    if (userInfo.hashCode() == JiranMDM.getStoredLevel()) {
                        profileState = 2;
                        JiranMDM.saveRootedCount(userManager.getUserProfiles().size());
                        break;
                    }
                }
            }

            // Checked only when no stored profile matched. Example: stored mode 1 with two
            // profiles gives 1; stored mode 2 with two profiles saves -1 through saveRootedCount
            // and gives 0.
            if(0 >= profileState && -1 < JiranMDM.getStoredMode()) {
                if (JiranMDM.getStoredMode() < userManager.getUserProfiles().size()) {
                    profileState = 1;
                } else {
                    JiranMDM.saveRootedCount(-1);
                }
            }
        }

        return profileState;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean startProvisioning() {
        Intent provisioningIntent = new Intent(DevicePolicyManager.ACTION_PROVISION_MANAGED_PROFILE);

        // From API 23 the admin is named by its component; older releases take only the package
        // name.
        if(23 <= Build.VERSION.SDK_INT) {
            provisioningIntent.putExtra(DevicePolicyManager.EXTRA_PROVISIONING_DEVICE_ADMIN_COMPONENT_NAME,
                    new ComponentName(getContext(), AdminReceiver.class));
        } else {
            provisioningIntent.putExtra(DevicePolicyManager.EXTRA_PROVISIONING_DEVICE_ADMIN_PACKAGE_NAME, getContext().getPackageName());
        }

        // The values in this admin extras bundle travel with the intent into the provisioning
        // flow.
        PersistableBundle extraBundle = new PersistableBundle();
        extraBundle.putInt("mobile", JiranMDM.getMobile());
        extraBundle.putString("udid", JiranMDM.getStoredCountKey());
        extraBundle.putString("tcnAgreeDate", JiranMDM.getTermsAcceptanceDate());
        extraBundle.putString("tcnAgreeRevision", JiranMDM.getAgreementRevision());
        extraBundle.putString("collectItems", JiranMDM.getCollectItems());
        extraBundle.putString("messageSendType", JiranMDM.getPushServiceName());
        provisioningIntent.putExtra(DevicePolicyManager.EXTRA_PROVISIONING_ADMIN_EXTRAS_BUNDLE, extraBundle);

        // With no activity to handle the intent, the method returns false and the caller leaves
        // the dialog open.
        if(null == provisioningIntent.resolveActivity(getContext().getPackageManager())) {
            Log.e(logTag, "createAndroidProfile failed : No handler for intent! Can't provision this device.");
            return false;
        } else {
            UserManager userManager = (UserManager) getContext().getSystemService(Context.USER_SERVICE);
            if(null != userManager) {
                // Records the profile count before provisioning so getWorkProfileState can later
                // compare against it and detect an added profile.
                JiranMDM.saveRootedCount(userManager.getUserProfiles().size());
            }

            // Request code 13 is the one matched in onActivityResult.
            startActivityForResult(provisioningIntent, 13);
        }

        return true;
    }

    private void showCreateDialog() {
        // Listeners are attached only once; later calls re-add the same root view.
        if(null == createDialog) {
            createDialog = new JiranDialog(getContext());
            createDialog.setTitle(getString(R.string.create_work_profile));
            createDialog.setMessage(getString(R.string.dialog_message_create_work_profile));
            createDialog.setPositiveButton(getString(R.string.button_ok), new JiranDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick(JiranDialog dialog, View rootLayout) {
                    // Switches the dialog to a progress state and hides both buttons so the
                    // request cannot be sent twice.
                    dialog.setMessage(getString(R.string.dialog_message_work_profile_is_being_created));
                    dialog.setProgressStyle(1);
                    dialog.setPositiveButtonVisibility(View.GONE);
                    dialog.setNegativeButtonVisibility(View.GONE);

                    // The dialog and host activity close only when provisioning was started; on
                    // false the dialog stays in its progress state.
                    if(startProvisioning()) {
                        windowManager.removeViewImmediate(rootLayout);
                        getActivity().finish();
                    }
                }
            });
            createDialog.setNegativeButton(getString(R.string.button_cancel), new JiranDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick(JiranDialog dialog, View rootLayout) {
                    windowManager.removeViewImmediate(rootLayout);
                }
            });
        }

        // The dialog is shown by attaching its root view to the activity window, so it stays until
        // a button handler or the result receiver removes it.
        windowManager.addView(createDialog.getRootView(), new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.TRANSLUCENT));
    }

    private void showRemoveDialog() {
        if(null == removeDialog) {
            removeDialog = new JiranDialog(getContext());
            removeDialog.setTitle(getString(R.string.remove_work_profile));
            removeDialog.setPositiveButton(getString(R.string.button_ok), new JiranDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick(JiranDialog dialog, View rootLayout) {
                    // Rechecks the state when OK is pressed; removal is requested only while the
                    // stored profile is still present (state 2), otherwise the dialog just closes.
                    if(2 <= getWorkProfileState(getContext())) {
                        dialog.setProgressStyle(1);
                        dialog.setMessage(getString(R.string.dialog_message_work_profile_is_beging_removed));
                        dialog.setPositiveButtonVisibility(View.GONE);
                        dialog.setNegativeButtonVisibility(View.GONE);

                        // Requests removal with type 27; the dialog stays in progress until the
                        // result broadcast reaches the receiver registered in onCreate.
                        getContext().sendBroadcast(JiranMDM.buildServiceIntent(12)
                                .putExtra("type", 27));
                    } else {
                        windowManager.removeView(rootLayout);
                    }
                }
            });
            removeDialog.setNegativeButton(getString(R.string.button_cancel), new JiranDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick(JiranDialog dialog, View rootLayout) {
                    windowManager.removeViewImmediate(rootLayout);
                }
            });
        }

        // The message is rebuilt on each show because the state may have changed since the dialog
        // was made; below state 2 the guide text is appended.
        String message = getString(R.string.dialog_message_remove_work_profile);

        if(2 > getWorkProfileState(getContext())) {
            message += ("\n" + getString(R.string.dialog_message_remove_work_profile_guide));
        }
        removeDialog.setMessage(message);
        // Resets the progress style and buttons that an earlier removal attempt may have left on
        // the reused dialog.
        removeDialog.setProgressStyle(0);
        removeDialog.setPositiveButtonVisibility(View.VISIBLE);
        removeDialog.setNegativeButtonVisibility(View.VISIBLE);

        windowManager.addView(removeDialog.getRootView(), new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.TRANSLUCENT));
    }

    @Override
    public void onResume() {
        super.onResume();

        final int workProfileState = getWorkProfileState(getContext());
        // Any nonzero state shows the remove layout; otherwise the create layout appears only when
        // work profiles are supported, and if they are not, the views keep what they last showed.
        if(0 < workProfileState) {
            iconView.setImageDrawable(getResources().getDrawable(R.drawable.ico_delete_container));
            titleView.setText(R.string.remove_work_profile_message);
            messageView.setText(R.string.remove_work_profile_inform_message);
            createButton.setVisibility(View.GONE);
            removeButton.setVisibility(View.VISIBLE);
        } else if(JiranMDM.isWorkProfileSupported()){
            iconView.setImageDrawable(getResources().getDrawable(R.drawable.ico_create_container));
            titleView.setText(R.string.create_work_profile_message);
            messageView.setText(R.string.create_work_profile_inform_message);
            createButton.setVisibility(View.VISIBLE);
            removeButton.setVisibility(View.GONE);
        }

        // When a stored level exists but its profile was not found, a broadcast with type 28 is
        // sent.
        if(JiranMDM.isContainerSupported() && -1 < JiranMDM.getStoredLevel() && 2 > workProfileState) {
            getContext().sendBroadcast(JiranMDM.buildServiceIntent(12).putExtra("type", 28));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result is only logged; the screen is refreshed by onResume when the fragment
        // returns.
        if (13 == requestCode) {
            Log.i(logTag, "Create Work Profile result : " + resultCode + " / " + data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(logTag, "onCreate: ");

        // Cached here because the dialog handlers and the receiver add and remove views on it.
        windowManager = getActivity().getWindowManager();

        broadcastManager = LocalBroadcastManager.getInstance(getContext());
        // The receiver is kept in a field so onDestroy can unregister the same instance.
        broadcastManager.registerReceiver(resultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                Log.i(logTag, "BROADCAST: " + intent.getAction());

                if (actionRemoveContainerResult.equals(intent.getAction())) {
                    // Removes the attached removal dialog and drops it so the next removal builds
                    // a new one.
                    if (null != removeDialog && removeDialog.isShowing()) {
                        windowManager.removeView(removeDialog.getRootView());
                        removeDialog = null;
                    }

                    // A failure is only logged, with its error and message extras; the screen is
                    // refreshed either way.
                    if (!intent.getBooleanExtra("removeContainerResult", false)) {
                        Log.d(logTag, "Remove container failed : "
                                + intent.getStringExtra("error")
                                + " / "
                                + intent.getStringExtra("message"));
                    }

                    // Calls onResume directly to recompute the state and switch between the create
                    // and remove layouts.
                    onResume();
                }
            }
        }, new IntentFilter(actionRemoveContainerResult));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(logTag,"onCreateView: ");

        View mainView = inflater.inflate(R.layout.container_management_view, container, false);

        // onResume and onClick use these view references, so onCreateView must run before either.
        iconView = mainView.findViewById(R.id.image_containerIcon);
        titleView = mainView.findViewById(R.id.text_title);
        messageView = mainView.findViewById(R.id.text_informMessage);
        createButton = mainView.findViewById(R.id.button_createContainer);
        removeButton = mainView.findViewById(R.id.button_removeContainer);

        createButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);

        return mainView;
    }

    @Override
    public void onDestroy() {
        Log.d(logTag,"onDestroy: ");

        // The null checks skip unregistering when nothing is registered; clearing the field keeps
        // the receiver from being unregistered twice.
        if(null != broadcastManager && null != resultReceiver) {
            broadcastManager.unregisterReceiver(resultReceiver);

            resultReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Compares ids so one listener can serve both buttons.
        if(v.getId() == createButton.getId()) {
            showCreateDialog();
        } else if (v.getId() == removeButton.getId()) {
            showRemoveDialog();
        }
    }
}
