/*
 * Shows the current in/out state of each access-control detection source as a sectioned
 * RecyclerView list. refreshItems asks JiranMDM which sources are enabled and calls the matching
 * build method for each. It flattens the results into one list of header and label/value entries,
 * and records the header indexes in sectionPositions. getItemViewType reads those indexes to
 * choose type 1 for headers and 0 for rows; onCreateViewHolder inflates the matching layout and
 * onBindViewHolder casts the holder back by that type. refreshItems rebuilds the list in place but
 * calls no notify method, so a later caller must tell the RecyclerView itself.
 */
package app.contents;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.Services.ReportACInfoService;
import com.dalrovio.mdm.Utils.DebugLog;
import com.dalrovio.mdm.seoul2.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class AccessControlStatusAdapter extends RecyclerView.Adapter<AccessControlStatusAdapter.BaseViewHolder> {

    private final String TAG = "MK_" + AccessControlStatusAdapter.class.getSimpleName();
    private Context context = null;
    /**
     * Flat display list of header entries (detail null) followed by their rows, in the order
     * refreshItems adds sections; an entry's index is its adapter position.
     */
    private List<StatusItem> items = null;
    /**
     * Positions within items that hold section headers; it must be rebuilt together with items, or
     * rows would get the wrong layout.
     */
    private TreeSet<Integer> sectionPositions = null;


    /**
     * Builds the list right away so getItemCount and binding work before any explicit refresh;
     * every build method reads strings and the telephony service from context.
     */
    public AccessControlStatusAdapter(Context context) {
        this.context = context;
        refreshItems();
    }

    /**
     * Returns six rows for the cell source: status, radio type, cell ID, two type-specific values
     * and event date. The list is empty when the phone type is neither GSM nor CDMA, or when no
     * cell data exists.
     */
    private List<StatusItem> buildCellItems() {
        List<StatusItem> cellItems = new ArrayList<StatusItem>();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Other phone types, such as none or SIP, yield no rows, and refreshItems then leaves out
        // the Cell header entirely.
        if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_GSM && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) return cellItems;

        ReportACInfoService.CellInOutData cellData = JiranMDM.getCellInOutData();
        if (cellData != null) {
            cellItems.add(new StatusItem(context.getString(R.string.mdm_agent_access_control_status), cellData.getInOut()));
            String cellType = tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM ? "GSM" : "CDMA";
            cellItems.add(new StatusItem(context.getString(R.string.type), cellType));
            cellItems.add(new StatusItem(context.getString(R.string.cell_id), Integer.toString(cellData.getCellId())));
            // GSM adds location area code and PSC; CDMA adds latitude and longitude instead,
            // formatted here as integers rather than the doubles used for GPS.
            if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                cellItems.add(new StatusItem(context.getString(R.string.location_area_code), Integer.toString(cellData.getLocationAreaCode())));
                cellItems.add(new StatusItem(context.getString(R.string.psc), Integer.toString(cellData.getPsc())));
            } else if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                cellItems.add(new StatusItem(context.getString(R.string.latitude), Integer.toString(cellData.getLatitude())));
                cellItems.add(new StatusItem(context.getString(R.string.longitude), Integer.toString(cellData.getLongitude())));
            }

            cellItems.add(new StatusItem(context.getString(R.string.access_control_date_of_event), cellData.getDateOfEvent()));
        }
        return cellItems;
    }

    /**
     * Seven rows for the location source, or none without data; a latitude of 37.5 shows as "37.5"
     * and an accuracy of 12f as "12.0" through the wrapper toString methods.
     */
    private List<StatusItem> buildGpsItems() {
        List<StatusItem> gpsItems = new ArrayList<StatusItem>();
        ReportACInfoService.LocationInOutData gpsData = JiranMDM.getLocationInOutData();
        if (gpsData != null) {
            gpsItems.add(new StatusItem(context.getString(R.string.mdm_agent_access_control_status), gpsData.getInOut()));
            gpsItems.add(new StatusItem(context.getString(R.string.type), gpsData.getProviderType()));
            gpsItems.add(new StatusItem(context.getString(R.string.latitude), Double.toString(gpsData.getLatitude())));
            gpsItems.add(new StatusItem(context.getString(R.string.longitude), Double.toString(gpsData.getLongitude())));
            gpsItems.add(new StatusItem(context.getString(R.string.accuracy), Float.toString(gpsData.getAccuracy())));
            gpsItems.add(new StatusItem(context.getString(R.string.method), gpsData.getMethod()));
            gpsItems.add(new StatusItem(context.getString(R.string.access_control_date_of_event), gpsData.getDateOfEvent()));
        }

        return gpsItems;
    }

    /**
     * Only status and event date are kept for the manual source, so the list has two entries or
     * none.
     */
    private List<StatusItem> buildManualItems() {
        List<StatusItem> manualStatus = new ArrayList<StatusItem>();
        ReportACInfoService.BaseInOutData manualInOutData = JiranMDM.getManualInOutData();
        if (manualInOutData != null) {
            manualStatus.add(new StatusItem(context.getString(R.string.mdm_agent_access_control_status), manualInOutData.getInOut()));
            manualStatus.add(new StatusItem(context.getString(R.string.access_control_date_of_event), manualInOutData.getDateOfEvent()));
        }
        return manualStatus;
    }

    private List<StatusItem> buildNfcItems() {
        List<StatusItem> nfcStatus = new ArrayList<StatusItem>();
        ReportACInfoService.NfcInOutData nfcInOutData = JiranMDM.getNfcInOutData();
        if (nfcInOutData != null) {
            nfcStatus.add(new StatusItem(context.getString(R.string.mdm_agent_access_control_status), nfcInOutData.getInOut()));
            nfcStatus.add(new StatusItem(context.getString(R.string.type), nfcInOutData.getNfcType()));
            nfcStatus.add(new StatusItem(context.getString(R.string.serial), nfcInOutData.getSerial()));
            nfcStatus.add(new StatusItem(context.getString(R.string.access_control_date_of_event), nfcInOutData.getDateOfEvent()));
        }
        return nfcStatus;
    }

    private List<StatusItem> buildQrItems() {
        List<StatusItem> qrStatus = new ArrayList<StatusItem>();
        ReportACInfoService.BaseInOutData qrInOutData = JiranMDM.getQrCodeInOutData();
        if (qrInOutData != null) {
            qrStatus.add(new StatusItem(context.getString(R.string.mdm_agent_access_control_status), qrInOutData.getInOut()));
            qrStatus.add(new StatusItem(context.getString(R.string.access_control_date_of_event), qrInOutData.getDateOfEvent()));
        }
        return qrStatus;
    }

    /**
     * AP rows are status, numeric type, optional SSID and MAC, then date: five rows or three.
     */
    private List<StatusItem> buildApItems() {
        List<StatusItem> apStatus = new ArrayList<StatusItem>();
        ReportACInfoService.ApInOutData apinfo = JiranMDM.getApInOutData();
        if (apinfo != null) {
            apStatus.add(new StatusItem(context.getString(R.string.mdm_agent_access_control_status), apinfo.getInOut()));
            apStatus.add(new StatusItem(context.getString(R.string.type), Integer.toString(apinfo.getApType())));
            // SSID and MAC rows appear only when the BSSID is non-empty and not the all-zero
            // address string; an empty BSSID gives just status, type and date.
            if (TextUtils.isEmpty(apinfo.getBssid()) == false && "00:00:00:00:00:00".equals(apinfo.getBssid()) == false) {
                apStatus.add(new StatusItem(context.getString(R.string.ssid), apinfo.getSsid()));
                apStatus.add(new StatusItem(context.getString(R.string.mac), apinfo.getBssid()));
            }
            apStatus.add(new StatusItem(context.getString(R.string.access_control_date_of_event), apinfo.getDateOfEvent()));
        }
        return apStatus;
    }

    private List<StatusItem> buildBleItems() {
        List<StatusItem> bleStatus = new ArrayList<StatusItem>();
        ReportACInfoService.BLEInOutData bleInfo = JiranMDM.getBleInOutData();
        if (bleInfo != null) {
            bleStatus.add(new StatusItem(context.getString(R.string.mdm_agent_access_control_status), bleInfo.getInOut()));
            bleStatus.add(new StatusItem(context.getString(R.string.type), Integer.toString(bleInfo.getBLEType())));
            // Device name and MAC follow the same rule as the AP rows, keyed on the device MAC
            // address.
            if (TextUtils.isEmpty(bleInfo.getDeviceMacAddress()) == false && "00:00:00:00:00:00".equals(bleInfo.getDeviceMacAddress()) == false) {
                bleStatus.add(new StatusItem(context.getString(R.string.deivce_name), bleInfo.getDeviceName()));
                bleStatus.add(new StatusItem(context.getString(R.string.mac), bleInfo.getDeviceMacAddress()));
            }
            bleStatus.add(new StatusItem(context.getString(R.string.access_control_date_of_event), bleInfo.getDateOfEvent()));
        }
        return bleStatus;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        StatusItem item = null;
        int viewType = getItemViewType(position);
        item = items.get(position);
        if (1 == viewType) {
            SectionViewHolder sectionHolder = (SectionViewHolder)holder;
            sectionHolder.sectionTitleText.setText(item.getTitle());
        } else {
            InfoViewHolder infoHolder = (InfoViewHolder)holder;
            infoHolder.titleText.setText(item.getTitle());
            // A null or empty detail is bound as "" so a recycled row never keeps older text; the
            // placeholder row from refreshItems takes this path.
            infoHolder.detailText.setText(!TextUtils.isEmpty(item.getDetail()) ? item.getDetail() : "");
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (1 == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mdm_info_item_section_view, parent, false);
            return new SectionViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mdm_info_item_view, parent, false);
            return new InfoViewHolder(view);
        }
    }

    @Override
    public int getItemCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any position not recorded as a header, and every position while sectionPositions is
        // null, is a row (type 0).
        if (sectionPositions == null ||
                sectionPositions.contains(position) == false) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Synchronized so two refreshes cannot interleave their clears and adds; the existing
     * collections are cleared and reused. Sections go in a fixed order: Cell, GPS, AP, BLE, NFC,
     * QR, Manual.
     */
    public synchronized void refreshItems() {
        if (items == null) {
            items = new ArrayList<StatusItem>();
        } else {
            items.clear();
        }
        if (sectionPositions == null) {
            sectionPositions = new TreeSet<Integer>();
        } else {
            sectionPositions.clear();
        }

        List<StatusItem> subItems = null;

        // Cell
        if (JiranMDM.isCellZoneEnabled() == true) {
            // Cell is the only section whose rows are built before its header, which is added only
            // when there is at least one row; a GSM phone with data puts the header at 0 and rows
            // at 1 to 6, so the next header lands at 7.
            subItems = buildCellItems();
            if (subItems != null &&
                    subItems.size() > 0) {
                // The header index is items.size() taken before the header is appended, which is
                // exactly the position it will occupy.
                sectionPositions.add(items.size());
                items.add(new StatusItem(context.getString(R.string.cell), null));
                for (StatusItem subItem : subItems) {
                    items.add(subItem);
                }
            }
        }

        // GPS
        if (JiranMDM.isGpsZoneEnabled() == true || JiranMDM.isLocationTrackingEnabled() == true) {
            // The header is added before its rows are built, so an enabled source without data
            // still shows a bare header; AP, BLE, NFC, QR and Manual work the same way.
            sectionPositions.add(items.size());
            items.add(new StatusItem(context.getString(R.string.gps), null));
            subItems = buildGpsItems();
            for (StatusItem subItem : subItems) {
                items.add(subItem);
            }
        }

        // AP
        if (JiranMDM.isApZoneEnabled() == true) {
            sectionPositions.add(items.size());
            items.add(new StatusItem(context.getString(R.string.ap), null));
            subItems = buildApItems();
            for (StatusItem subItem : subItems) {
                items.add(subItem);
            }
        }

        // Beacon
        boolean lockTrigger = JiranMDM.isAnyLockSet();
        // The BLE section depends on whether any lock is set, not on a zone flag like the other
        // sources.
        if (lockTrigger == true) {
            sectionPositions.add(items.size());
            items.add(new StatusItem(context.getString(R.string.ble), null));
            subItems = buildBleItems();
            for (StatusItem subItem : subItems) {
                items.add(subItem);
            }
        }

        // NFC
        if (JiranMDM.isNfcZoneEnabled() == true) {
            sectionPositions.add(items.size());
            items.add(new StatusItem(context.getString(R.string.nfc), null));
            subItems = buildNfcItems();
            for (StatusItem subItem : subItems) {
                items.add(subItem);
            }
        }

        // QR
        if (JiranMDM.isQrZoneEnabled() == true) {
            sectionPositions.add(items.size());
            items.add(new StatusItem(context.getString(R.string.qr), null));
            subItems = buildQrItems();
            for (StatusItem subItem : subItems) {
                items.add(subItem);
            }
        }

        // Manual
        if (JiranMDM.isZoneManagementEnabled() == true && JiranMDM.isDeviceBlockedByUser() == true) {
            // Manual status needs both zone management enabled and a device blocked by the user;
            // either alone is not enough.
            sectionPositions.add(items.size());
            items.add(new StatusItem(context.getString(R.string.manual), null));
            subItems = buildManualItems();
            for (StatusItem subItem : subItems) {
                items.add(subItem);
            }
        }

        // When no section was added, a single placeholder row is shown; it is not in
        // sectionPositions, so it binds as an info row with a blank detail.
        if (items.size() <= 0) {
            String log = "buildAccessControlStatusList failed : Do not use the access control policy.";
            DebugLog.warn(TAG, log);
            items.add(new StatusItem(context.getString(R.string.do_not_use_the_access_control_policy), null));
        }
    }

    /**
     * Title/detail pair for one list entry; headers and the placeholder carry a null detail.
     */
    private class StatusItem implements Serializable {
        private String title = null;
        private String detail = null;

        public StatusItem(String title, String detail) {
            this.title = title;
            this.detail = detail;
        }

        public String getDetail() {
            return detail;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Common holder type so the adapter can hand back either a header or a row holder.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class SectionViewHolder extends BaseViewHolder {
        private TextView sectionTitleText = null;

        public SectionViewHolder(View itemView) {
            super(itemView);
            sectionTitleText = (TextView) itemView.findViewById(R.id.text_section);
        }
    }

    public class InfoViewHolder extends BaseViewHolder {

        private TextView titleText = null;
        private TextView detailText = null;

        public InfoViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.text_info);
            detailText = (TextView) itemView.findViewById(R.id.text_detail);
        }
    }
}
