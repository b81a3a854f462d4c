/*
 * Builds the rows for a RecyclerView that shows device details, agent or container details, a
 * privacy-policy entry and management actions, grouped under section headers. refreshItems
 * rebuilds the flat item list and the set of header positions together. getItemViewType returns 1
 * for any position in that set, and onCreateViewHolder and onBindViewHolder use that code to
 * choose the header or detail layout. Rows that carry an action string send a local broadcast with
 * that action and the row title when their detail area is tapped. setExtraInfo supplies network
 * addresses and triggers a rebuild, and a long press on the first header shows a toast of running
 * app names.
 */
package app.contents;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrovio.library.MDMSupportService;
import com.dalrovio.mdm.Activities.MdmInfoFragment;
import com.dalrovio.mdm.Activities.WorkProfileFragment;
import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.JiranMDM4DOPO;
import com.dalrovio.mdm.seoul2.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

public class DeviceInfoAdapter extends RecyclerView.Adapter<DeviceInfoAdapter.BaseViewHolder> {
    private final String TAG = "MK_" + DeviceInfoAdapter.class.getSimpleName();
    private Context context;
    /**
     * Rows in display order, with header rows and detail rows in the same list; header rows have a
     * null value and a null action.
     */
    private List<InfoItem> items;
    /**
     * Positions of header rows in items. Each one is added as items.size() just before its header
     * is appended, so it always equals that header's index.
     */
    private TreeSet<Integer> sectionIndices;
    /**
     * Network addresses keyed by connection type. While this is null or empty, refreshItems adds
     * no address rows.
     */
    private HashMap<String, String> extraInfo;

    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class SectionViewHolder extends BaseViewHolder {
        private TextView sectionTitleView;

        public SectionViewHolder(View itemView) {
            super(itemView);

            sectionTitleView = (TextView) itemView.findViewById(R.id.text_section);
        }
    }

    public class ItemViewHolder extends BaseViewHolder {
        private TextView titleView;
        private LinearLayout detailLayout;
        private TextView detailView;
        private ImageView arrowView;

        public ItemViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.text_info);
            detailLayout = (LinearLayout) itemView.findViewById(R.id.layout_detail);
            detailView = (TextView) itemView.findViewById(R.id.text_detail);
            arrowView = (ImageView) itemView.findViewById(R.id.image_rightArrow);
        }
    }

    /**
     * One row of the list. A null action means the row gets no tap handler and its detail text is
     * disabled; clickable only decides whether the arrow is shown.
     */
    private class InfoItem implements Serializable {
        private String title;
        private String value;
        private boolean clickable;
        private String action;

        public InfoItem(String title, String value, boolean clickable, String action) {
            this.title = title;
            this.value = value;
            this.clickable = clickable;
            this.action = action;
        }

        public String getAction() {
            return action;
        }

        public String getValue() {
            return value;
        }

        public String getTitle() {
            return title;
        }

        public boolean isClickable() {
            return clickable;
        }
    }

    /**
     * Rows are built at once, so the context must already resolve string resources; no notify call
     * is needed because no view is attached yet.
     */
    public DeviceInfoAdapter(Context context) {
        this.context = context;
        refreshItems();
    }

    /**
     * The map is copied, so later changes to the caller's map do not reach the rows. info must not
     * be null, since the HashMap copy constructor throws on null. The full notify is needed
     * because the rebuild can change the row count.
     */
    public void setExtraInfo(HashMap<String, String> info) {
        extraInfo = new HashMap<>(info);
        refreshItems();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The view type comes from sectionIndices. The cast below holds because onCreateViewHolder
        // builds a SectionViewHolder for that same type code.
        int itemType = getItemViewType(position);
        final InfoItem item = items.get(position);
        if (1 == itemType) {
            SectionViewHolder sectionHolder = (SectionViewHolder) holder;
            sectionHolder.sectionTitleView.setText(item.getTitle());

            /* 실행중인 업무용 어플리케이션 목록을 팝업으로 보여주기 */
            if (0 == position) {
                // Only the header at position 0, the device info section, gets this long-press
                // toast.
                sectionHolder.sectionTitleView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        String appNames = "";
                        try {
                            // A null result or a NullPointerException both end up as the "Empty"
                            // text, because TextUtils.isEmpty treats null as empty.
                            appNames = getRunningAppNames();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            appNames = null;
                        }

                        if (TextUtils.isEmpty(appNames)) {
                            appNames = "[ Running enterprise app list ]" + "\nEmpty";
                        } else {
                            appNames = "[ Running enterprise app list ]" + "\n" + appNames;
                        }

                        Toast.makeText(context, appNames, Toast.LENGTH_LONG).show();

                        // Returning false leaves the long press unconsumed, so the view's other
                        // handling still runs.
                        return false;
                    }
                });
            }

            // Header rows have no detail, arrow or listeners, so binding ends here.
            return;
        }

        ItemViewHolder viewHolder = (ItemViewHolder)holder;
        viewHolder.titleView.setText(item.getTitle());
        viewHolder.detailView.setText(TextUtils.isEmpty(item.getValue()) ? "" : item.getValue());
        // The detail text is enabled only on rows that have an action, which lets the layout style
        // actionable rows differently.
        viewHolder.detailView.setEnabled((null == item.getAction()) ? false : true);
        viewHolder.arrowView.setVisibility(!item.isClickable() ? View.GONE : View.VISIBLE);
        // Holders are recycled, so the tap listener is set or cleared on every bind. Without
        // clearing it, a reused holder would fire the action of the row it showed before.
        if (null != item.getAction()) {
            viewHolder.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The broadcast stays inside the app process; receivers get the row's
                        // action and its title in the "title" extra.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(item.getAction())
                                .putExtra("title", item.getTitle()));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            viewHolder.detailLayout.setOnClickListener(null);
        }

        // Rows are matched by their displayed title, so both the agent version row and the
        // container version row get the long-press toast with the fixed version text.
        if (context.getString(R.string.mdm_agent_version).equals(item.getTitle()) ||
                context.getString(R.string.container_version).equals(item.getTitle())) {
            viewHolder.detailLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    JiranMDM.showToast(context.getString(R.string.mdm_pacakge_agent_version)
                            + " : " + "3.2.0.12 (312)");
                    return false;
                }
            });
        } else
        {
            // Cleared for every other row, so a recycled holder does not keep a version toast from
            // an earlier row.
            viewHolder.detailLayout.setOnLongClickListener(null);
        }

    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        View itemView = null;
        // Type 1 inflates the header layout and any other type the detail layout. attachToRoot is
        // false so that the RecyclerView adds the view itself.
        if (1 == viewType) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mdm_info_item_section_view, parent, false);
            holder = new SectionViewHolder(itemView);

            return holder;
        }

        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mdm_info_item_view, parent, false);
        holder = new ItemViewHolder(itemView);

        return holder;
    }

    @Override
    public int getItemCount() {
        // Reports zero if the list has not been built yet.
        return (null != items) ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return (null != sectionIndices && sectionIndices.contains(position)) ? 1 : 0;
    }

    /**
     * synchronized so that two rebuilds cannot interleave their clears and appends. Items and
     * sectionIndices are reused and cleared rather than replaced, and must stay in step.
     */
    public synchronized void refreshItems() {
        if (null == items) {
            items = new ArrayList<InfoItem>();
        } else {
            items.clear();
        }

        if (null == sectionIndices) {
            sectionIndices = new TreeSet<Integer>();
        } else {
            sectionIndices.clear();
        }

        // First header at index 0. Example: device info, model and OS fill 0 to 2. With a Wi-Fi
        // entry and a non-empty getRealIp, rows 3 and 4 are added and the next header lands at 5.
        // Without extraInfo it lands at 3.
        sectionIndices.add(items.size());
        items.add(new InfoItem(context.getString(R.string.device_info), null, false, null));
        items.add(new InfoItem(context.getString(R.string.model_name), Build.MODEL, false, null));
        items.add(new InfoItem(context.getString(R.string.os), Build.VERSION.RELEASE, false, null));
        // If both keys are present, Wi-Fi takes precedence over MOBILE. The connected-address row
        // appears only when getRealIp is non-empty.
        if (null != extraInfo && extraInfo.size() > 0) {
            if (extraInfo.containsKey("Wi-Fi")) {
                items.add(new InfoItem(context.getString(R.string.dynamic_ip), extraInfo.get("Wi-Fi"), false, null));
                if (!TextUtils.isEmpty(JiranMDM.getRealIp()))
                    items.add(new InfoItem(context.getString(R.string.connected_ap_ip), JiranMDM.getRealIp(), false, null));
            } else if (extraInfo.containsKey("MOBILE")) {
                items.add(new InfoItem(context.getString(R.string.dynamic_ip), extraInfo.get("MOBILE"), false, null));
                if (!TextUtils.isEmpty(JiranMDM.getRealIp()))
                    items.add(new InfoItem(context.getString(R.string.connected_cell_ip), JiranMDM.getRealIp(), false, null));
            }

        }

        // The second section describes the container when the app is profile owner, and the agent
        // otherwise.
        sectionIndices.add(items.size());
        if (JiranMDM4DOPO.isProfileOwner()) {
            items.add(new InfoItem(context.getString(R.string.container_info), null, false, null));
            items.add(new InfoItem(context.getString(R.string.container_name),
                    String.format(Locale.getDefault(), "%s %s", context.getString(R.string.app_name),
                            context.getString(R.string.tab_text_container)), false, null));
            // The container version row is a fixed string in the profile-owner branch, while the
            // agent branch reads it from getContainerVersion.
            items.add(new InfoItem(context.getString(R.string.container_version), "3.5.0.4 (354)", false, null));
        } else {
            items.add(new InfoItem(context.getString(R.string.mdm_agent_info), null, false, null));
            items.add(new InfoItem(context.getString(R.string.mdm_agent_name), context.getString(R.string.app_name), false, null));
            items.add(new InfoItem(context.getString(R.string.mdm_agent_version), "3.5.0.4 (354)", false, null));
            /**
             * work 프로파일이 생성되어 있으면 컨테이너 버전을 추가한다.
             */
            if (WorkProfileFragment.getWorkProfileState(context) > 0) {
                // A container version row appears only when the work profile state is above zero
                // and getContainerVersion returns non-empty text.
                if (!TextUtils.isEmpty(JiranMDM.getContainerVersion()))
                    items.add(new InfoItem(context.getString(R.string.container_version), JiranMDM.getContainerVersion(), false, null));
            }
        }

        // The privacy section has one header and a single entry row whose action opens the
        // agreement view.
        sectionIndices.add(items.size());
        items.add(new InfoItem(context.getString(R.string.protection_policy_of_personal_information), null, false, null));
        items.add(new InfoItem(context.getString(R.string.protection_policy_of_personal_information), context.getString(R.string.enter),
                true, MdmInfoFragment.ACTION_SHOW_TNC_AGREEMENT_VIEW));

        sectionIndices.add(items.size());
        // A profile owner gets only this header, and the rows after the branch follow it directly.
        if (JiranMDM4DOPO.isProfileOwner()) {
            items.add(new InfoItem(context.getString(R.string.container_management), null, false, null));
        } else {
            items.add(new InfoItem(context.getString(R.string.mdm_agent_management), null, false, null));
            // Access-control rows appear only when zone management is enabled.
            if (JiranMDM.isZoneManagementEnabled()) {
                items.add(new InfoItem(context.getString(R.string.mdm_agent_access_control_status), context.getString(R.string.enter),
                        true, MdmInfoFragment.ACTION_SHOW_ACCESS_CONTROL_STATUS_VIEW));
                // A blocked device gets unblock rows, with GPS only when canUnsetDeviceBlockByGps
                // allows it and OTP always. An unblocked device gets the block row only when
                // canSetDeviceBlockByUser allows it.
                if (JiranMDM.isDeviceBlockedByUser()) {
                    if (JiranMDM.canUnsetDeviceBlockByGps()) {
                        items.add(new InfoItem(context.getString(R.string.unset_device_block_policy_by_user_gps),
                                context.getString(R.string.execute), false, MdmInfoFragment.ACTION_UNSET_ACCESS_CONTROL_POLICY_BY_USER_GPS));
                    }
                    items.add(new InfoItem(context.getString(R.string.unset_device_block_policy_by_user_otp),
                            context.getString(R.string.enter), true, MdmInfoFragment.ACTION_UNSET_ACCESS_CONTROL_POLICY_BY_USER_OTP));
                } else if (JiranMDM.canSetDeviceBlockByUser()) {
                    items.add(new InfoItem(context.getString(R.string.set_device_block_policy_by_user), context.getString(R.string.execute),
                            false, MdmInfoFragment.ACTION_SET_ACCESS_CONTROL_POLICY_BY_USER));
                }
                /* qr 코드 기능 지원 여부에 따라 qr 메뉴 추가 */
                if (JiranMDM.isQrZoneEnabled()) {
                    items.add(new InfoItem(context.getString(R.string.qr_code), context.getString(R.string.enter),
                            true, MdmInfoFragment.ACTION_SHOW_QR_CODE_VIEW));
                    items.add(new InfoItem(context.getString(R.string.qr_code_reader), context.getString(R.string.enter),
                            true, MdmInfoFragment.ACTION_SHOW_QR_CODE_READER));
                }
            }
        }

        // Added in both branches, so the notification row always appears under whichever
        // management header was added.
        items.add(new InfoItem(context.getString(R.string.setting_notification), context.getString(R.string.execute),
                false, MdmInfoFragment.ACTION_MANAGE_NOTIFICATIONS));

        // Logout is offered only when it is allowed and the app is neither profile owner nor
        // device owner.
        if (JiranMDM.isAllowMdmAgentLogout() && !JiranMDM4DOPO.isProfileOwner() && !JiranMDM4DOPO.isDeviceOwner()) {
            items.add(new InfoItem(context.getString(R.string.logout_mdm_agent), context.getString(R.string.execute),
                    false, MdmInfoFragment.ACTION_LOGOUT_MDM_AGENT));
        }

        // Both delete rows send the same action and differ only in their title.
        if (JiranMDM4DOPO.isProfileOwner()) {
            items.add(new InfoItem(context.getString(R.string.delete_container), context.getString(R.string.execute),
                    false, MdmInfoFragment.ACTION_DELETE_MDM_AGENT));
        } else {
            items.add(new InfoItem(context.getString(R.string.delete_mdm_agent), context.getString(R.string.execute),
                    false, MdmInfoFragment.ACTION_DELETE_MDM_AGENT));
        }
    }

    /**
     * Returns null when the service gives no list, an empty string for an empty list, and
     * otherwise one line per package. Each line is the app label, or the package name when the
     * lookup fails or the label is empty. Example: if "Mail" resolves and com.x is not found, the
     * result is "Mail\ncom.x".
     */
    private String getRunningAppNames() {
        String appNames = null;
        List<String> packageList = MDMSupportService.getRunningAppList();
        /* Get package manager */
        PackageManager pm = context.getPackageManager();
        if (null == packageList) {
            return appNames;
        }

        appNames = "";
        for (String packageName : packageList) {
            // The separator goes before each entry after the first, because appNames is still
            // empty only before the first name is appended.
            if (!TextUtils.isEmpty(appNames)) {
                appNames += "\n";
            }

            String getName = null;
            try {
                // Flags 0 ask for only basic package info, which is enough to reach
                // applicationInfo and its label.
                CharSequence result = pm.getPackageInfo(packageName, 0).applicationInfo.loadLabel(pm);

                if (!TextUtils.isEmpty(result))
                    getName = result.toString();
                else
                    getName = null;
            } catch (PackageManager.NameNotFoundException e) {
                getName = null;
            }

            if (!TextUtils.isEmpty(getName))
                appNames += getName;
            else
                appNames += packageName;
        }

        return appNames;
    }
}
