/*
 * Builds a read-only RecyclerView list of the policies currently enforced on the device.
 * refreshItems queries the static policy helpers and DevicePolicyManager through three builders:
 * password, device restrictions and security. It flattens their results into one list, puts a
 * header row before each non-empty group and records the header indexes in sectionPositions.
 * getItemViewType reads those indexes to choose between the header layout and the row layout, and
 * onBindViewHolder copies a PolicyItem's strings and icon into the matching holder. The list and
 * the index set are shared state that refreshItems rebuilds in place, so the two must always
 * agree.
 */
package app.contents;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.JiranMDM4DOPO;
import com.dalrovio.mdm.JiranMDM4LG;
import com.dalrovio.mdm.JiranMDM4Samsung;
import com.dalrovio.mdm.Receivers.AdminReceiver;
import com.dalrovio.mdm.seoul2.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * Every holder shares BaseViewHolder as its type, so one adapter can hand out both header holders
 * and policy-row holders. The concrete subclass is chosen by view type: 1 for a header, anything
 * else for a row.
 */
public class PolicyStatusAdapter extends RecyclerView.Adapter<PolicyStatusAdapter.BaseViewHolder>
{
    private final String TAG = "MK_" + PolicyStatusAdapter.class.getSimpleName();
    /**
     * The builders use this for every string and resource lookup. The constructor stores it before
     * refreshItems runs, so it must be non-null when the adapter is created.
     */
    private Context context = null;
    /**
     * Indexes into items that hold section headers. getItemViewType answers 1 exactly for these
     * positions, so each index must be recorded at the moment its header is appended. The TreeSet
     * stores each index once and keeps them ordered.
     */
    private TreeSet<Integer> sectionPositions = null;
    /**
     * The rows in display order. Each non-empty group contributes a header followed by its rows.
     * When no group has any rows, the list holds a single empty-message row instead.
     */
    private List<PolicyItem> items = null;


    public PolicyStatusAdapter(Context context)
    {
        this.context = context;
        // Filling the list here means getItemCount and getItemViewType already have a list and an
        // index set when the RecyclerView first asks for them.
        refreshItems();
    }


    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View v = null;
        BaseViewHolder holder = null;

        // View type 1 comes only from sectionPositions. Any other value falls through to the
        // policy-row layout, which also hosts the empty-message row.
        if (1 == viewType)
        {
            // attachToRoot is false because RecyclerView attaches the view itself. The parent is
            // still passed so that the layout's params are resolved against it.
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.policy_status_item_section_view, parent, false);
            holder = new SectionViewHolder(v);
        }
        else // if (0 == viewType)
        {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.policy_status_item_view, parent, false);
            holder = new ItemViewHolder(v);
        }

        return holder;
    }


    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position)
    {
        // The casts below rely on getItemViewType returning the same value here that
        // onCreateViewHolder saw. That holds as long as sectionPositions does not change without
        // the list being rebound.
        int viewType = getItemViewType(position);
        PolicyItem item = items.get(position);

        if (1 == viewType)
        {
            SectionViewHolder sectionHolder = (SectionViewHolder)holder;
            // A header row carries its group name in the title. Its PolicyItem type value is not
            // read here; only its position made it a header.
            sectionHolder.sectionText.setText(item.getTitle());
        }
        else // if (0 == viewType)
        {
            ItemViewHolder itemHolder = (ItemViewHolder)holder;
            // The row layout has two panes: the empty-message pane for TYPE_EMPTY_ITEM and the
            // content pane for every other type. Both are toggled together so that exactly one is
            // visible.
            itemHolder.emptyLayout.setVisibility(PolicyItem.TYPE_EMPTY_ITEM == item.getType() ? View.VISIBLE : View.GONE);
            itemHolder.contentLayout.setVisibility(PolicyItem.TYPE_EMPTY_ITEM == item.getType() ? View.GONE : View.VISIBLE);

            // Only device-restriction rows carry icons. Password and security rows hide the icon
            // view, so a recycled holder does not show an image left from an earlier row.
            if (PolicyItem.TYPE_BLOCKING_DEVICE_ITEM == item.getType())
            {
                // Builders pass -1 for "no icon", so any id above -1 counts as an icon to show.
                if (-1 < item.getIconRes())
                {
                    itemHolder.iconView.setVisibility(View.VISIBLE);
                    itemHolder.iconView.setImageResource(item.getIconRes());
                }
            }
            else itemHolder.iconView.setVisibility(View.GONE);

            // Null or empty strings are replaced with "", so a recycled holder never keeps text
            // from the row it showed before.
            itemHolder.policyText.setText(!TextUtils.isEmpty(item.getTitle()) ? item.getTitle() : "");
            itemHolder.descriptionText.setText(!TextUtils.isEmpty(item.getSubtitle()) ? item.getSubtitle() : "");
            itemHolder.statusText.setText(!TextUtils.isEmpty(item.getStatus()) ? item.getStatus() : "");
            // The description line collapses when there is no subtitle. Only the password-method
            // row, built with the five-argument constructor, can set one.
            itemHolder.descriptionText.setVisibility(TextUtils.isEmpty(item.getSubtitle()) ? View.GONE : View.VISIBLE);
        }
    }


    @Override
    public int getItemCount()
    {
        // Guards the moment before items exists. After construction this returns at least 1,
        // because refreshItems always adds either group rows or the empty-message row.
        return null == items ? 0 : items.size();
    }


    @Override
    public int getItemViewType(int position)
    {
        // The layout is decided by position membership, not by PolicyItem.getType(). Example: with
        // three password rows the set starts {0, 4, …}, so position 4 is a header and position 1
        // is a row.
        return sectionPositions.contains(position) ? 1 : 0;
    }


    /**
     * synchronized so that two refreshes cannot interleave their clears and appends on the shared
     * list and index set. Nothing here notifies RecyclerView observers, so a caller refreshing an
     * attached adapter has to send the change notification itself.
     */
    public synchronized void refreshItems()
    {
        // Existing collections are cleared rather than replaced, so any reference already held to
        // them stays valid. They are created only on the first call.
        if (null == items)
        {
            items = new ArrayList<>();
        }
        else items.clear();

        if (null == sectionPositions)
        {
            sectionPositions = new TreeSet<>();
        }
        else sectionPositions.clear();

        // 비밀번호, 디바이스 차단, 보안
        List<PolicyItem> passwordItems = buildPasswordItems();
        // A group contributes nothing, not even its header, when its builder returns an empty
        // list.
        if (0 < passwordItems.size())
        {
            // The header's index is the list size just before the header is appended. Example: two
            // password rows give header 0 and rows 1–2, so the next header is recorded as 3.
            sectionPositions.add(items.size());
            // Header rows use type 1, no status and icon id -1, so they never show an icon.
            items.add(new PolicyItem(1, context.getString(R.string.policy_status_title_password), null, -1));
            for (PolicyItem item : passwordItems)
            {
                items.add(item);
            }
        }

        // The builders run in a fixed order (password, device restrictions, security), and that
        // order sets the order of the groups on screen.
        List<PolicyItem> itemRestrictionItems = buildDeviceRestrictionItems();
        if (0 < itemRestrictionItems.size())
        {
            sectionPositions.add(items.size());
            items.add(new PolicyItem(1, context.getString(R.string.policy_status_title_blocking_devices), null, -1));
            for (PolicyItem item : itemRestrictionItems)
            {
                items.add(item);
            }
        }

        List<PolicyItem> securityItems = buildSecurityItems();
        if (0 < securityItems.size())
        {
            sectionPositions.add(items.size());
            items.add(new PolicyItem(1, context.getString(R.string.policy_status_title_security), null, -1));
            for (PolicyItem item : securityItems)
            {
                items.add(item);
            }
        }

        // When all three groups are empty, one TYPE_EMPTY_ITEM row with the empty-list message is
        // added. Its index is not in sectionPositions, so it binds through the row layout with the
        // empty pane shown.
        if (0 < items.size())
        {
            // Nothing
        }
        else items.add(new PolicyItem(PolicyItem.TYPE_EMPTY_ITEM, context.getString(R.string.policy_list_empty_message), null, -1));
    }


    /**
     * Reads the current password settings from one of two sources and maps the quality value to
     * display strings. It then emits rows in a fixed order, skipping each numeric setting whose
     * value is 0.
     */
    private List<PolicyItem> buildPasswordItems()
    {
        List<PolicyItem> items = new ArrayList<>();
        // Each of these defaults is overwritten in both branches below. A 0 left in a count or a
        // duration later suppresses that row.
        int passwordQuality = DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED;
        int minComplexChars = 0;
        int factoryReset = 0;
        int deviceLockTime = 0;
        long autoLockTimeout = 0;
        long expirationDays = 0;

        // When isSupportedDevice() is true, every value comes from the helper getters. Otherwise
        // quality, minimum length and lock timeout are read from DevicePolicyManager for this
        // app's AdminReceiver component. The lock and wipe thresholds and the expiry still come
        // from the helper class in that branch.
        if (JiranMDM4LG.isSupportedDevice())
        {
            passwordQuality = JiranMDM4LG.getPolicyState();
            minComplexChars = JiranMDM4LG.getPolicyState2();
            deviceLockTime = JiranMDM.getMaxFailedForLock();
            factoryReset = JiranMDM.getMaxFailedForWipe();
            autoLockTimeout = JiranMDM4LG.getServiceTimestamp();
            expirationDays = JiranMDM4LG.getServiceTimestamp2();
        }
        else
        {
            // getPasswordQuality, getPasswordMinimumLength and getMaximumTimeToLock are asked
            // about this admin component only. They therefore report what this admin set, not an
            // aggregate across all admins.
            DevicePolicyManager devicePolicyManager = (DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            ComponentName deviceAdmin = new ComponentName(context, AdminReceiver.class);

            passwordQuality = devicePolicyManager.getPasswordQuality(deviceAdmin);
            minComplexChars = devicePolicyManager.getPasswordMinimumLength(deviceAdmin);
            deviceLockTime = JiranMDM.getMaxFailedForLock();
            factoryReset = JiranMDM.getMaxFailedForWipe();
            // getMaximumTimeToLock returns milliseconds, which is what formatDuration expects. A
            // value of 0 drops the row later.
            autoLockTimeout = devicePolicyManager.getMaximumTimeToLock(deviceAdmin);
            expirationDays = JiranMDM.getPasswordExpiry(false);
        }

        // From Android 10 on, the quality read above is replaced by getMinPasswordComplexity() in
        // both branches. The ladder and the switch below then compare that value.
        if (Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT)
        {
            passwordQuality = JiranMDM.getMinPasswordComplexity();
        }

        // isForcePin() alone decides whether the forced-password and method rows appear. The
        // minimum-length row and the rows after it do not depend on it.
        boolean forcedPassword = JiranMDM.isForcePin();
        String complexDesc = null;
        String levelDesc = null;

        // The complexity description is computed only on Android 10 or later when the app is
        // neither device owner nor profile owner. Otherwise complexDesc stays null and the method
        // row shows no subtitle.
        if (Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT && JiranMDM4DOPO.isDeviceOwner() != true && JiranMDM4DOPO.isProfileOwner() != true)
        {
            String[] passwordComplexityDescriptions = context.getResources().getStringArray(R.array.password_complexity_description_android_10);

            // These thresholds rely on the ordered quality constants: UNSPECIFIED 0, SOMETHING
            // 0x10000, NUMERIC 0x20000, ALPHANUMERIC 0x50000. Example: NUMERIC_COMPLEX (0x30000)
            // and ALPHABETIC (0x40000) both land on the fourth entry. COMPLEX (0x60000) matches no
            // branch and leaves complexDesc null.
            if (passwordQuality <= DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED)
            {
                complexDesc = passwordComplexityDescriptions[0];
            }
            else if (passwordQuality <= DevicePolicyManager.PASSWORD_QUALITY_SOMETHING)
            {
                complexDesc = passwordComplexityDescriptions[1];
            }
            else if (passwordQuality <= DevicePolicyManager.PASSWORD_QUALITY_NUMERIC)
            {
                complexDesc = passwordComplexityDescriptions[2];
            }
            else if (passwordQuality <= DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC)
            {
                complexDesc = passwordComplexityDescriptions[3];
            }
        }

        // Entry 0 of this array is never read here. UNSPECIFIED, NUMERIC_COMPLEX and any unlisted
        // value leave levelDesc null, so the method row then has no status text.
        String[] passwordQualityDescriptions = context.getResources().getStringArray(R.array.password_quality_v2);

        // Matches exact values only, unlike the <= ladder above.
        switch (passwordQuality)
        {
            case DevicePolicyManager.PASSWORD_QUALITY_SOMETHING:
            {
                levelDesc = passwordQualityDescriptions[1];
                break;
            }

            case DevicePolicyManager.PASSWORD_QUALITY_NUMERIC:
            {
                levelDesc = passwordQualityDescriptions[2];
                break;
            }

            case DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC:
            {
                levelDesc = passwordQualityDescriptions[3];
                break;
            }

            case DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC:
            {
                levelDesc = passwordQualityDescriptions[4];
                break;
            }

            case DevicePolicyManager.PASSWORD_QUALITY_COMPLEX:
            {
                levelDesc = passwordQualityDescriptions[5];
                break;
            }
        }

        // 비밀번호 포맷
        if (forcedPassword)
        {
            // This row uses the four-argument constructor, so it has no subtitle: just the title
            // and the "used" status.
            items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_PASSWORD_ITEM
                    , context.getString(R.string.policy_status_force_password)
                    , context.getString(R.string.used)
                    , -1));

            // Skipped when quality is UNSPECIFIED, as there is then no method to describe.
            if (DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED == passwordQuality)
            {
                // 비밀번호 잠금을 사용하지 않음
            }
            else
            {
                // Five-argument form: complexDesc becomes the subtitle and levelDesc the status.
                // Either may be null, which onBindViewHolder shows as blank.
                items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_PASSWORD_ITEM
                        , context.getString(R.string.policy_status_force_password_method)
                        , complexDesc
                        , levelDesc
                        , -1));
            }
        }

        // Shown as the count, two spaces, then the localized digit unit. A 0 from either source
        // hides the row.
        if (0 != minComplexChars)
        {
            items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_PASSWORD_ITEM
                    , context.getString(R.string.policy_status_force_password_min_length)
                    , minComplexChars + "  " + context.getString(R.string.common_digit)
                    , -1));
        }

        // 비밀번호 만료일
        if ((JiranMDM4Samsung.isContainerSupported() || JiranMDM4LG.isSupportedDevice() || Build.VERSION.SDK_INT < 11) && 0 != expirationDays)
        {
            // Expiry is listed only when isContainerSupported() or isSupportedDevice() is true, or
            // the SDK is below 11, and the value is also nonzero. formatDuration reads the value
            // as milliseconds.
            items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_PASSWORD_ITEM
                    , context.getString(R.string.policy_status_password_expire_days)
                    , formatDuration(expirationDays)
                    , -1));
        }

        // 자동 잠금 시간
        if (0 != autoLockTimeout)
        {
            // Example: a timeout of 300000 ms formats as "5" followed by the localized minute
            // unit.
            items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_PASSWORD_ITEM
                    , context.getString(R.string.policy_status_auto_lock_timeout)
                    , formatDuration(autoLockTimeout)
                    , -1));
        }

        // 공장 초기화 허용 횟수
        if (0 != factoryReset)
        {
            // Shows the count returned by getMaxFailedForWipe(), followed by two spaces and the
            // localized count unit.
            items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_PASSWORD_ITEM
                    , context.getString(R.string.policy_status_use_factory_reset)
                    , factoryReset + "  " + context.getString(R.string.common_count)
                    , -1));
        }

        // 디바이스 잠금 허용 횟수
        if (0 != deviceLockTime)
        {
            // Emitted after the wipe row, so the wipe threshold appears above the lock threshold
            // in the list.
            items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_PASSWORD_ITEM
                    , context.getString(R.string.policy_status_use_device_lock)
                    , deviceLockTime + "  " + context.getString(R.string.common_count)
                    , -1));
        }

        return items;
    }


    /**
     * Each block pairs a capability gate (support checks, isDeviceOwner or isProfileOwner mode,
     * SDK or API level) with a policy query. A passing block adds one row with the shared "limit
     * of usage" status and its own icon. Many gates exclude profile-owner mode, while the
     * cross-profile and file-explorer rows require it. Rows appear in block order.
     */
    private List<PolicyItem> buildDeviceRestrictionItems()
    {
        List<PolicyItem> items = new ArrayList<>();

        // 카메라(촬영)
        if (JiranMDM.isCameraBlocked())
        {
            // The camera and screen-capture rows have no capability gate; the policy query alone
            // decides.
            items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_BLOCKING_DEVICE_ITEM
                    , context.getString(R.string.pref_title_lock_camera)
                    , context.getString(R.string.limit_of_usage)
                    , R.drawable.ic_camera));
        }

        // 화면 캡처
        if (JiranMDM.isScreenCaptureBlocked())
        {
            items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_BLOCKING_DEVICE_ITEM
                    , context.getString(R.string.pref_title_lock_screen_capture)
                    , context.getString(R.string.limit_of_usage)
                    , R.drawable.ic_screen_capture));
        }

        // 블루투스 사용
        if (JiranMDM.isBluetoothBlocked() || JiranMDM.isBluetoothLocked() || JiranMDM.isGpsLocked())
        {
            // The row is added if any one of the three queries returns true.
            items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_BLOCKING_DEVICE_ITEM
                    , context.getString(R.string.pref_title_lock_bluetooth)
                    , context.getString(R.string.limit_of_usage)
                    , R.drawable.ic_bluetooth));
        }

        // 테더링
        if (JiranMDM4DOPO.isProfileOwner() != true && JiranMDM.isTetheringBlocked())
        {
            items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_BLOCKING_DEVICE_ITEM
                    , context.getString(R.string.pref_title_lock_tethering)
                    , context.getString(R.string.limit_of_usage)
                    , R.drawable.ic_tethering));
        }

        // 디바이스간 직접 연결
        if (JiranMDM4DOPO.isProfileOwner() != true
                && JiranMDM.isCameraAllowed() && Build.VERSION_CODES.ICE_CREAM_SANDWICH <= Build.VERSION.SDK_INT)
        {
            // Besides the query and non-profile-owner mode, this row needs API 14
            // (ICE_CREAM_SANDWICH) or later.
            items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_BLOCKING_DEVICE_ITEM
                    , context.getString(R.string.pref_title_lock_wifi_direct)
                    , context.getString(R.string.limit_of_usage)
                    , R.drawable.ic_wifi_direct));
        }

        // USB
        if (JiranMDM4DOPO.isProfileOwner() != true && JiranMDM4LG.isSupportedDevice() && JiranMDM4LG.MIN_VERSION_2_2 > JiranMDM4LG.getSdkVersion())
        {
            // This combined USB row exists only when isSupportedDevice() holds and getSdkVersion()
            // is below MIN_VERSION_2_2. At or above that version, the separate debugging,
            // file-transfer and OTG rows below apply to the same device instead.
            boolean usbLocked = JiranMDM.isMtpRestricted() || JiranMDM.isUsbStorageBlocked() || JiranMDM.isUsbOtgBlocked();
            if (usbLocked)
            {
                items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_BLOCKING_DEVICE_ITEM
                        , context.getString(R.string.pref_title_lock_usb)
                        , context.getString(R.string.limit_of_usage)
                        , R.drawable.ic_usb));
            }
        }

        // USB 디버깅
        if (JiranMDM4DOPO.isProfileOwner() != true && (JiranMDM4Samsung.isContainerSupported() || (JiranMDM4LG.isSupportedDevice() && JiranMDM4LG.MIN_VERSION_2_2 <= JiranMDM4LG.getSdkVersion()) || (JiranMDM4DOPO.isDeviceOwner() && Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT)))
        {
            if (JiranMDM.isUsbDebuggingBlocked())
            {
                items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_BLOCKING_DEVICE_ITEM
                        , context.getString(R.string.pref_title_lock_usb_debugging)
                        , context.getString(R.string.limit_of_usage)
                        , R.drawable.ic_usb_debugging));
            }
        }

        // USB 파일 전송
        if (JiranMDM4DOPO.isProfileOwner() != true
                && (JiranMDM4Samsung.isContainerSupported() || (JiranMDM4LG.isSupportedDevice() && JiranMDM4LG.MIN_VERSION_2_2 <= JiranMDM4LG.getSdkVersion()) || JiranMDM4DOPO.isDeviceOwner()))
        {
            // Unlike the debugging and OTG rows, device-owner mode qualifies here without an SDK
            // check.
            if (JiranMDM.isMtpRestricted())
            {
                items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_BLOCKING_DEVICE_ITEM
                        , context.getString(R.string.pref_title_lock_usb_mtp)
                        , context.getString(R.string.limit_of_usage)
                        , R.drawable.ic_usb_mtp));
            }
        }

        // USB OTG
        if (JiranMDM4DOPO.isProfileOwner() != true
                && (JiranMDM4Samsung.isContainerSupported() || (JiranMDM4LG.isSupportedDevice() && JiranMDM4LG.MIN_VERSION_2_2 <= JiranMDM4LG.getSdkVersion()) || (JiranMDM4DOPO.isDeviceOwner() && Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT)))
        {
            // In device-owner mode, the OTG row is also added when SD-card writing is restricted.
            // The SD-card row below likewise accepts the OTG query, so either restriction lists
            // both rows.
            if (JiranMDM.isUsbOtgBlocked() || (JiranMDM4DOPO.isDeviceOwner() && JiranMDM.isSdCardWriteRestricted()))
            {
                items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_BLOCKING_DEVICE_ITEM
                        , context.getString(R.string.pref_title_lock_usb_otg)
                        , context.getString(R.string.limit_of_usage)
                        , R.drawable.ic_usb_otg));
            }
        }

        // SD-CARD 쓰기
        if (JiranMDM4DOPO.isProfileOwner() != true
                && (JiranMDM4Samsung.isContainerSupported() || JiranMDM4LG.isSupportedDevice() || (JiranMDM4DOPO.isDeviceOwner() && Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT)))
        {
            if (JiranMDM.isSdCardWriteRestricted() || (JiranMDM4DOPO.isDeviceOwner() && JiranMDM.isUsbOtgBlocked()))
            {
                items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_BLOCKING_DEVICE_ITEM
                        , context.getString(R.string.pref_title_lock_sdcard_write)
                        , context.getString(R.string.limit_of_usage)
                        , R.drawable.ic_memory));
            }
        }

        // 음성녹음
        if (JiranMDM4DOPO.isProfileOwner() != true
                && (JiranMDM4Samsung.isContainerSupported() || JiranMDM4LG.isSupportedDevice() || (JiranMDM4DOPO.isDeviceOwner() && Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT)))
        {
            if (JiranMDM.isRecordingBlocked())
            {
                items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_BLOCKING_DEVICE_ITEM
                        , context.getString(R.string.pref_title_lock_voice_recorder)
                        , context.getString(R.string.limit_of_usage)
                        , R.drawable.ic_voice_recorder));
            }
        }

        // NFC
        if (NfcAdapter.getDefaultAdapter(context) != null && JiranMDM4DOPO.isProfileOwner() != true
                && (JiranMDM4Samsung.isContainerSupported() || JiranMDM4LG.isSupportedDevice()))
        {
            // The gate requires NfcAdapter.getDefaultAdapter to return non-null, so a device
            // without an NFC adapter never lists this row.
            if (JiranMDM.isNfcRestricted())
            {
                items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_BLOCKING_DEVICE_ITEM
                        , context.getString(R.string.pref_title_lock_nfc)
                        , context.getString(R.string.limit_of_usage)
                        , R.drawable.ic_nfc));
            }
        }

        // 알 수 없는 출처 앱 설치
        if (JiranMDM4Samsung.isContainerSupported() || JiranMDM4LG.isSupportedDevice()
                || JiranMDM4DOPO.isDeviceOwner() || JiranMDM4DOPO.isProfileOwner())
        {
            // Unlike most gates in this method, this one also admits profile-owner mode.
            if (JiranMDM.isUnknownSourceBlocked())
            {
                items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_BLOCKING_DEVICE_ITEM
                        , context.getString(R.string.pref_title_lock_unknown_source_install)
                        , context.getString(R.string.limit_of_usage)
                        , R.drawable.ic_unknown));
            }
        }

        // 사용자 앱 사용
        if (JiranMDM4DOPO.isProfileOwner() != true
                && JiranMDM.isBlockedOnDevice())
        {
            items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_BLOCKING_DEVICE_ITEM
                    , context.getString(R.string.pref_title_lock_user_app)
                    , context.getString(R.string.limit_of_usage)
                    , R.drawable.ic_user_app));
        }

        // MDM 삭제
        if (JiranMDM4DOPO.isProfileOwner() != true && JiranMDM.isSelfRemoveBlocked())
        {
            items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_BLOCKING_DEVICE_ITEM
                    , context.getString(R.string.pref_title_lock_mdm_uninstall)
                    , context.getString(R.string.limit_of_usage)
                    , R.drawable.ic_uninstall_mdm));
        }

        // WiFi
        if (JiranMDM4DOPO.isProfileOwner() != true
                && JiranMDM.isWifiBlocked())
        {
            items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_BLOCKING_DEVICE_ITEM
                    , context.getString(R.string.pref_title_lock_wifi)
                    , context.getString(R.string.limit_of_usage)
                    , R.drawable.ic_wifi));
        }

        // 모바일 데이터 사용
        if (JiranMDM4DOPO.isProfileOwner() != true && JiranMDM4DOPO.isDeviceOwner() != true
                && (JiranMDM4Samsung.isContainerSupported() || JiranMDM4LG.isSupportedDevice()))
        {
            // Mobile data is listed only when the app is in neither owner mode.
            if (JiranMDM.isMobileDataRestricted())
            {
                items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_BLOCKING_DEVICE_ITEM
                        , context.getString(R.string.pref_title_lock_3g)
                        , context.getString(R.string.limit_of_usage)
                        , R.drawable.ic_3g));
            }
        }

        // GPS
        if (JiranMDM4Samsung.isContainerSupported() || JiranMDM4LG.isSupportedDevice()
                || (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT && (JiranMDM4DOPO.isDeviceOwner() || JiranMDM4DOPO.isProfileOwner())))
        {
            // Owner modes of either kind qualify here only from LOLLIPOP on.
            if (JiranMDM.isGpsPolicyActive())
            {
                items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_BLOCKING_DEVICE_ITEM
                        , context.getString(R.string.pref_title_lock_gps)
                        , context.getString(R.string.limit_of_usage)
                        , R.drawable.ic_gps));
            }
        }

        // 공장 초기화
        if ((JiranMDM4DOPO.isProfileOwner() != true && JiranMDM4Samsung.isContainerSupported())
                || JiranMDM4LG.isSupportedDevice()
                || (JiranMDM4DOPO.isDeviceOwner() && Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT))
        {
            // The isProfileOwner exclusion binds only to the isContainerSupported() branch. The
            // isSupportedDevice() and device-owner branches qualify on their own.
            if (JiranMDM.isFactoryResetRestricted())
            {
                items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_BLOCKING_DEVICE_ITEM
                        , context.getString(R.string.pref_title_lock_factory_reset)
                        , context.getString(R.string.limit_of_usage)
                        , R.drawable.ic_factory_reset));
            }
        }

        // OS 업그레이드
        if ((JiranMDM4DOPO.isProfileOwner() != true && JiranMDM4Samsung.isContainerSupported() && 5 <= JiranMDM4Samsung.getApiLevel())
                || (JiranMDM4LG.isSupportedDevice() && JiranMDM4LG.MIN_VERSION_2_2 <= JiranMDM4LG.getSdkVersion()))
        {
            // Needs getApiLevel() of at least 5 on the container branch, or MIN_VERSION_2_2 on the
            // isSupportedDevice() branch. Neither owner mode qualifies for this row.
            if (JiranMDM.isOsUpdateBlocked())
            {
                items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_BLOCKING_DEVICE_ITEM
                        , context.getString(R.string.pref_title_lock_os_upgrade)
                        , context.getString(R.string.limit_of_usage)
                        , R.drawable.ic_os_upgrade));
            }
        }

        // 비행기 모드 사용
        if ((JiranMDM4DOPO.isProfileOwner() != true
                && ((JiranMDM4Samsung.isContainerSupported() && 11 <= JiranMDM4Samsung.getApiLevel())
                || (JiranMDM4LG.isSupportedDevice() && JiranMDM4LG.MIN_VERSION_2_0 <= JiranMDM4LG.getSdkVersion())))
                || (Build.VERSION_CODES.P <= Build.VERSION.SDK_INT && JiranMDM4DOPO.isDeviceOwner()))
        {
            // Device-owner mode qualifies from Android P on, even when the other branches fail,
            // because that branch sits outside the profile-owner exclusion.
            if (JiranMDM.isAirplaneModeRestricted())
            {
                items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_BLOCKING_DEVICE_ITEM
                        , context.getString(R.string.pref_title_lock_airplane_mode)
                        , context.getString(R.string.limit_of_usage)
                        , R.drawable.ic_airplane));
            }
        }

        // google backup and restore
        if (JiranMDM4DOPO.isProfileOwner() != true && JiranMDM4DOPO.isDeviceOwner() != true
                && ((JiranMDM4Samsung.isContainerSupported() && 2 <= JiranMDM4Samsung.getApiLevel())
                || (JiranMDM4LG.isSupportedDevice() && JiranMDM4LG.MIN_VERSION_2_2 <= JiranMDM4LG.getSdkVersion())))
        {
            // The backup row and the clipboard row share the same gate: neither owner mode, plus
            // either an API level of at least 2 or MIN_VERSION_2_2.
            if (JiranMDM.isBackupRestricted())
            {
                items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_BLOCKING_DEVICE_ITEM
                        , context.getString(R.string.pref_title_lock_google_backup)
                        , context.getString(R.string.limit_of_usage)
                        , R.drawable.ic_google_backup));
            }
        }

        // 시간/시간대 설정 금지
        if (JiranMDM4DOPO.isProfileOwner() != true
                && ((JiranMDM4Samsung.isContainerSupported() && 5 <= JiranMDM4Samsung.getApiLevel())
                || (JiranMDM4LG.isSupportedDevice() && JiranMDM4LG.MIN_VERSION_3_2 <= JiranMDM4LG.getSdkVersion())
                || (JiranMDM4DOPO.isDeviceOwner() && Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT)))
        {
            if (JiranMDM.isMicrophoneAllowed())
            {
                items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_BLOCKING_DEVICE_ITEM
                        , context.getString(R.string.pref_title_lock_date_time_change)
                        , context.getString(R.string.limit_of_usage)
                        , R.drawable.ic_date_time_change));
            }
        }

        // 계정추가
        if (((JiranMDM4Samsung.isContainerSupported() && 6 <= JiranMDM4Samsung.getApiLevel()) || JiranMDM4DOPO.isProfileOwner() || JiranMDM4DOPO.isDeviceOwner())
                && JiranMDM.isAccountRestricted())
        {
            // Here either owner mode qualifies alongside the API-level-6 branch, and the policy
            // query sits in the same condition.
            items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_BLOCKING_DEVICE_ITEM
                    , context.getString(R.string.pref_title_lock_add_account)
                    , context.getString(R.string.limit_of_usage)
                    , R.drawable.ic_add_account));
        }

        // 클립보드 사용
        if (JiranMDM4DOPO.isProfileOwner() != true && JiranMDM4DOPO.isDeviceOwner() != true
                && ((JiranMDM4Samsung.isContainerSupported() && 2 <= JiranMDM4Samsung.getApiLevel())
                || (JiranMDM4LG.isSupportedDevice() && JiranMDM4LG.MIN_VERSION_2_2 <= JiranMDM4LG.getSdkVersion())))
        {
            if (JiranMDM.isClipboardRestricted())
            {
                items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_BLOCKING_DEVICE_ITEM
                        , context.getString(R.string.pref_title_lock_clipboard)
                        , context.getString(R.string.limit_of_usage)
                        , R.drawable.ic_clipboard));
            }
        }

        // 안전모드
        if (JiranMDM4DOPO.isProfileOwner() != true
                && ((JiranMDM4Samsung.isContainerSupported() && 6 <= JiranMDM4Samsung.getApiLevel())
                || (JiranMDM4LG.isSupportedDevice() && JiranMDM4LG.MIN_VERSION_4_2 <= JiranMDM4LG.getSdkVersion())
                || (JiranMDM4DOPO.isDeviceOwner() && Build.VERSION_CODES.M <= Build.VERSION.SDK_INT)))
        {
            // Device-owner mode needs Android M here, a higher floor than the LOLLIPOP used by
            // most neighbouring rows.
            if (JiranMDM.isSafeModeBlocked())
            {
                items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_BLOCKING_DEVICE_ITEM
                        , context.getString(R.string.pref_title_lock_safe_mode)
                        , context.getString(R.string.limit_of_usage)
                        , R.drawable.ic_safe_mode));
            }
        }

        // 다중사용자
        if (((JiranMDM4Samsung.isContainerSupported() && 6 <= JiranMDM4Samsung.getApiLevel() && JiranMDM4Samsung.isMultipleUsersSupported())
                || (JiranMDM4LG.isSupportedDevice() && JiranMDM4LG.MIN_VERSION_2_3 <= JiranMDM4LG.getSdkVersion())
                || (JiranMDM4DOPO.isDeviceOwner() && Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT))
                && JiranMDM.isMultipleUsersLocked())
        {
            // The container branch also requires isMultipleUsersSupported().
            items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_BLOCKING_DEVICE_ITEM
                    , context.getString(R.string.pref_title_lock_multiple_users)
                    , context.getString(R.string.limit_of_usage)
                    , R.drawable.ic_multi_user));
        }

        // 관리 앱 삭제
        if (JiranMDM4Samsung.isContainerSupported()
                || JiranMDM4LG.isSupportedDevice()
                || (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT && (JiranMDM4DOPO.isProfileOwner() || JiranMDM4DOPO.isDeviceOwner())))
        {
            // Either owner mode qualifies here from LOLLIPOP on.
            if (JiranMDM.isAppUninstallRestricted())
            {
                items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_BLOCKING_DEVICE_ITEM
                        , context.getString(R.string.pref_title_lock_managed_app_uninstall)
                        , context.getString(R.string.limit_of_usage)
                        , R.drawable.ic_allow_app_uninstall));
            }
        }

        // 내부저장장치를 이용한 프로그램 설치를 차단
        if (JiranMDM.isUserAppInstallByDeleteBlocked())
        {
            // The only row whose title depends on mode: profile-owner mode shows a different title
            // string from other modes. There is no capability gate, only the query.
            items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_BLOCKING_DEVICE_ITEM
                    , (JiranMDM4DOPO.isProfileOwner() ? context.getString(R.string.play_store) : context.getString(R.string.pref_title_lock_user_app_install_by_delete))
                    , context.getString(R.string.limit_of_usage)
                    , R.drawable.ic_user_app_install_by_delete));
        }

        // 이통사 전용 앱스토어를 이용한 앱 설치 차단
        if (JiranMDM4DOPO.isProfileOwner() != true && JiranMDM.isAppStoreRestricted())
        {
            items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_BLOCKING_DEVICE_ITEM
                    , context.getString(R.string.pref_title_lock_store_app_install)
                    , context.getString(R.string.limit_of_usage)
                    , R.drawable.ic_store_app_install));
        }

        // 기본 브라우저
        if (JiranMDM4DOPO.isProfileOwner() != true && JiranMDM.isDeviceLockAllowed())
        {
            items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_BLOCKING_DEVICE_ITEM
                    , context.getString(R.string.pref_title_lock_default_browser)
                    , context.getString(R.string.limit_of_usage)
                    , R.drawable.ic_browser));
        }

        // 안드로이드 설정
        if (JiranMDM4DOPO.isProfileOwner() != true && JiranMDM.isSettingsRestricted())
        {
            items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_BLOCKING_DEVICE_ITEM
                    , context.getString(R.string.pref_title_lock_android_setting)
                    , context.getString(R.string.limit_of_usage)
                    , R.drawable.ic_setting));
        }

        // 모든 앱 실행
        if (JiranMDM4DOPO.isProfileOwner() != true && JiranMDM.isAllAppLocked())
        {
            items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_BLOCKING_DEVICE_ITEM
                    , context.getString(R.string.pref_title_lock_all_app)
                    , context.getString(R.string.limit_of_usage)
                    , R.drawable.ic_user_app_execute));
        }

        // 전화 수신
        if (JiranMDM4DOPO.isProfileOwner() != true && JiranMDM.isU1Allowed())
        {
            items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_BLOCKING_DEVICE_ITEM
                    , context.getString(R.string.pref_title_lock_incoming_call)
                    , context.getString(R.string.limit_of_usage)
                    , R.drawable.ic_incoming_call));
        }

        // 전화 발신
        if (JiranMDM4DOPO.isProfileOwner() != true && JiranMDM.isOutgoingCallBlocked())
        {
            items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_BLOCKING_DEVICE_ITEM
                    , context.getString(R.string.pref_title_lock_outgoing_call)
                    , context.getString(R.string.limit_of_usage)
                    , R.drawable.ic_outgoing_call));
        }

        // 프로필 간 복사/붙여넣기
        if (JiranMDM4DOPO.isProfileOwner() && JiranMDM.isCrossProfileRestricted())
        {
            // This row and the file-explorer row are shown only in profile-owner mode.
            items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_BLOCKING_DEVICE_ITEM
                    , context.getString(R.string.pref_title_lock_cross_profile_copy_paste)
                    , context.getString(R.string.limit_of_usage)
                    , R.drawable.ic_copy_paste));
        }

        // 파일 탐색기
        if (JiranMDM4DOPO.isProfileOwner() && JiranMDM.isFileExplorerBlocked())
        {
            items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_BLOCKING_DEVICE_ITEM
                    , context.getString(R.string.pref_title_lock_file_explorer)
                    , context.getString(R.string.limit_of_usage)
                    , R.drawable.ic_file_explorer));
        }

        // SMS 수신
        if (JiranMDM4DOPO.isProfileOwner() != true && (JiranMDM4Samsung.isContainerSupported()
                || JiranMDM4LG.isSupportedDevice()))
        {
            if (JiranMDM.isSecondaryAllowed())
            {
                // The incoming-SMS and outgoing-SMS rows use the same ico_sms drawable.
                items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_BLOCKING_DEVICE_ITEM
                        , context.getString(R.string.pref_title_lock_incoming_sms)
                        , context.getString(R.string.limit_of_usage)
                        , R.drawable.ico_sms));
            }
        }

        // SMS 발신
        if (JiranMDM4DOPO.isProfileOwner() != true && (JiranMDM4Samsung.isContainerSupported()
                || JiranMDM4LG.isSupportedDevice()))
        {
            if (JiranMDM.isZ1Ready())
            {
                items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_BLOCKING_DEVICE_ITEM
                        , context.getString(R.string.pref_title_lock_outgoing_sms)
                        , context.getString(R.string.limit_of_usage)
                        , R.drawable.ico_sms));
            }
        }

        return items;
    }


    /**
     * Builds up to three rows, one per action query. Each row is shown only when its action
     * resolves to something other than the "unused" string.
     */
    private List<PolicyItem> buildSecurityItems()
    {
        List<PolicyItem> items = new ArrayList();
        String statusText = "";
        boolean itemShow = true;

        // 루팅
        statusText = resolveStatusText(context, JiranMDM.getRootingAction());
        // Comparing against the localized "unused" string hides NONE and empty actions. An
        // unrecognized action resolves to "", which differs from "unused", so that row is still
        // listed with a blank status.
        itemShow = !context.getString(R.string.unused).equals(statusText);
        if (itemShow)
        {
            items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_SECURITY_ITEM
                    , context.getString(R.string.security_policy_rooting)
                    , resolveStatusText(context, JiranMDM.getRootingAction())
                    , -1));
        }

        // USIM 변경
        statusText = resolveStatusText(context, JiranMDM.getSimRemovalAction());
        itemShow = !context.getString(R.string.unused).equals(statusText);
        if (itemShow)
        {
            items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_SECURITY_ITEM
                    , context.getString(R.string.security_policy_change_usim)
                    , resolveStatusText(context, JiranMDM.getSimRemovalAction())
                    , -1));
        }

        // 비행기 모드
        statusText = resolveStatusText(context, JiranMDM.getAirplaneAction());
        itemShow = !context.getString(R.string.unused).equals(statusText);
        if (itemShow)
        {
            items.add(new PolicyItem(PolicyStatusAdapter.PolicyItem.TYPE_SECURITY_ITEM
                    , context.getString(R.string.security_policy_airplane_mode)
                    , resolveStatusText(context, JiranMDM.getAirplaneAction())
                    , -1));
        }

        return items;
    }


    /**
     * Maps an action string, ignoring case, to a localized status. Empty or NONE gives "unused";
     * LOCK, BLOCK and ALERT get their own strings; anything else gives "". Example: "lock"
     * upper-cases to LOCK and returns the device_lock string.
     */
    private String resolveStatusText(Context context, String value)
    {
        // -1 marks "no match". Resource ids are positive, so the final 0 < statusRes check
        // separates a match from none.
        int statusRes = -1;

        // TextUtils.isEmpty also catches null, so toUpperCase is only reached for a non-empty
        // string.
        if (TextUtils.isEmpty(value) || "NONE".equals(value.toUpperCase(Locale.getDefault())))
        {
            statusRes = R.string.unused;
        }
        else
        {
            if ("LOCK".equals(value.toUpperCase(Locale.getDefault())))
            {
                statusRes = R.string.device_lock;
            }
            else if ("BLOCK".equals(value.toUpperCase(Locale.getDefault())))
            {
                statusRes = R.string.device_block;
            }
            else if ("ALERT".equals(value.toUpperCase(Locale.getDefault())))
            {
                statusRes = R.string.alert_notification;
            }
        }

        return 0 < statusRes ? context.getString(statusRes) : "";
    }


    /**
     * Splits a millisecond count into days, hours, minutes and seconds, and appends each non-zero
     * part with its localized unit and no separator. Example: 90061000 ms gives seconds 90061, sec
     * 1, min 1501, mins 1, hour 25, hours 1 and day 1. The result is 1 day, 1 hour, 1 minute and 1
     * second, in that order.
     */
    private String formatDuration(long milliseconds)
    {
        // Integer division drops the sub-second remainder, so anything under 1000 ms counts as
        // zero.
        long seconds = milliseconds / 1000;
        long sec = seconds % 60;
        long min = seconds / 60;
        long mins = min % 60;
        // Each unit step keeps the running total (min, hour) for the next division and its
        // remainder (mins, hours) for display. Days are not reduced any further.
        long hour = min / 60;
        long hours = hour % 24;
        long day = hour / 24;
        String result = "";
        result += (0 < day ? day + context.getString(R.string.common_days) : "");
        // A zero component is omitted. Example: 3600000 ms shows only the hour part.
        result += (0 < hour && 0 < hours ? hours + context.getString(R.string.common_hour) : "");
        result += (0 < min && 0 < mins ? mins + context.getString(R.string.common_minute) : "");
        result += (0 < seconds && 0 < sec ? sec + context.getString(R.string.common_second) : "");
        // Empty output, which comes from zero, sub-second or negative input, becomes "0" plus the
        // seconds unit.
        if (0 == result.length())
        {
            result += "0" + context.getString(R.string.common_second);
        }

        return result;
    }


    /**
     * A common base, so that the adapter's generic type covers both holder kinds. It adds no state
     * of its own.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder
    {
        public BaseViewHolder(@NonNull View itemView)
        {
            super(itemView);
        }
    }


    /**
     * Holder for header rows. It caches the single title view.
     */
    public static class SectionViewHolder extends BaseViewHolder
    {
        public TextView sectionText;

        public SectionViewHolder(@NonNull View itemView)
        {
            super(itemView);
            sectionText = itemView.findViewById(R.id.text_section);
        }
    }

    /**
     * Holder for policy rows and the empty-message row. The views are looked up once at
     * construction, so binding does not call findViewById again.
     */
    public static class ItemViewHolder extends BaseViewHolder
    {
        public LinearLayout emptyLayout;
        public RelativeLayout contentLayout;
        public ImageView iconView;
        public TextView policyText;
        public TextView descriptionText;
        public TextView statusText;

        public ItemViewHolder(View itemView)
        {
            super(itemView);

            emptyLayout = itemView.findViewById(R.id.ll_empty);
            contentLayout = itemView.findViewById(R.id.ll_content);
            iconView = itemView.findViewById(R.id.image_icon);
            policyText = itemView.findViewById(R.id.text_policy);
            descriptionText = itemView.findViewById(R.id.text_description);
            statusText = itemView.findViewById(R.id.text_status);
        }
    }


    /**
     * One display row: a header, a policy row or the empty-message row. It implements
     * Serializable, so instances can be written to a Bundle or an Intent extra.
     */
    public static class PolicyItem implements Serializable
    {
        /**
         * Row kinds read by onBindViewHolder; they are not view types. Headers are created with 1,
         * the same number as TYPE_SECURITY_ITEM, but a header's type is never read.
         */
        public static final int TYPE_EMPTY_ITEM = 0;
        public static final int TYPE_PASSWORD_ITEM = 2;
        public static final int TYPE_SECURITY_ITEM = 1;
        public static final int TYPE_BLOCKING_DEVICE_ITEM = 4;

        private int type = TYPE_EMPTY_ITEM;
        private String title = null;
        private String subtitle = null;
        private String status = null;
        /**
         * Holds a drawable id, or -1 for "no icon". The no-argument constructor leaves it at 0.
         */
        private int iconRes = 0;


        public int getType()
        {
            return type;
        }


        public String getTitle()
        {
            return title;
        }


        public String getSubtitle()
        {
            return subtitle;
        }


        public String getStatus()
        {
            return status;
        }


        public int getIconRes()
        {
            return iconRes;
        }


        public PolicyItem()
        {
            // Nothing
        }

        /**
         * Full form, used where a row needs a subtitle.
         */
        public PolicyItem(int type, String title, String subtitle, String status, int iconRes)
        {
            this.type = type;
            this.title = title;
            this.subtitle = subtitle;
            this.status = status;
            this.iconRes = iconRes;
        }


        /**
         * Common form without a subtitle. It delegates with subtitle null, which hides the
         * description line when the row is bound.
         */
        public PolicyItem(int type, String title, String status, int iconRes)
        {
            this(type, title, null, status, iconRes);
        }
    }
}
