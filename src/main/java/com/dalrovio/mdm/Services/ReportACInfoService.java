/*
 * Builds an access-control in/out report as an XML document and hands it to the parent service's
 * sendDataStored. onHandleIntent reads the inOut and inOutType strings and up to nine Serializable
 * extras, casting each to one of the nested data classes, then passes them all to reportInOut.
 * reportInOut joins the names of the sources that are present with underscores into the
 * AccessControlType, renders each present source as an <item> through its make* helper, and wraps
 * them in a <root> with the mobile number, state and report time. The nested classes share
 * BaseInOutData's state string and event date, and beacon mode flags read from JiranMDM pick the
 * BLE label for both the type string and the item.
 */
package com.dalrovio.mdm.Services;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.Utils.Util;

import java.io.Serializable;

/**
 * 위치정보 결과를 서버로 전송하기 위해 위치정보 트래픽을 생산하는 인텐트 서비스
 */
public class ReportACInfoService extends E2EDataConnectionIntentService {
    /**
     * Evaluates to "MK_ReportACInfoService" and tags every log line written by onCreate and
     * onHandleIntent.
     */
    private final String logTag = "MK_" + ReportACInfoService.class.getSimpleName();

    public ReportACInfoService() {
        super("ReportACInfoService");
    }

    /**
     * Renders a location as a GPS item; numbers and the mock flag go through StringBuilder.append,
     * so a latitude of 37.5 appears as "37.5" and the flag as "true" or "false". Provider type,
     * hasSpeed and speed are held by the data object but not written here.
     */
    private String makeGPS(LocationInOutData data) {
        return new StringBuilder().append("<item type=\"GPS\">")
                .append("<InOut>")
                .append(data.getInOut())
                .append("</InOut>")
                .append("<Latitude>")
                .append(data.getLatitude())
                .append("</Latitude>")
                .append("<Longitude>")
                .append(data.getLongitude())
                .append("</Longitude>")
                .append("<Accuracy>")
                .append(data.getAccuracy())
                .append("</Accuracy>")
                .append("<Method>")
                .append(data.getMethod())
                .append("</Method>")
                .append("<DateOfEvent>")
                .append(data.getDateOfEvent())
                .append("</DateOfEvent>")
                .append("<MockLocation>")
                .append(data.isMockLocation())
                .append("</MockLocation>")
                .append("</item>")
                .toString();
    }

    /**
     * The InOut element falls back to "OutOfService" whenever the cell id is zero or negative,
     * whatever state was stored; for example cellId -1 gives OutOfService. The cell type maps 2 to
     * CDMA and 1 to GSM; every other value, PHONE_TYPE_SIP included, becomes NONE. PSC is not
     * reported.
     */
    private String makeCELL(CellInOutData data) {
        return new StringBuilder().append("<item type=\"CELL\">")
                .append("<InOut>")
                .append(data.getCellId() > 0 ? data.getInOut() : "OutOfService")
                .append("</InOut>")
                .append("<CellType>")
                .append(data.getCellType() == CellInOutData.PHONE_TYPE_CDMA ? "CDMA"
                        : data.getCellType() == CellInOutData.PHONE_TYPE_GSM ? "GSM" : "NONE")
                .append("</CellType>")
                .append("<CellID>")
                .append(data.getCellId())
                .append("</CellID>")
                .append("<LAT>")
                .append(data.getLatitude())
                .append("</LAT>")
                .append("<LONG>")
                .append(data.getLongitude())
                .append("</LONG>")
                .append("<LAC>")
                .append(data.getLocationAreaCode())
                .append("</LAC>")
                .append("<DateOfEvent>")
                .append(data.getDateOfEvent())
                .append("</DateOfEvent>")
                .append("</item>")
                .toString();
    }

    /**
     * White and black flags come from bit tests on apType, so apType 3 gives In for both and 0
     * gives Out for both. SSID, hidden flag and RSSI are not reported.
     */
    private String makeAP(ApInOutData data) {
        StringBuilder builder = new StringBuilder();

        builder.append("<item type=\"AP\">")
                .append("<InOut>")
                .append(data.getInOut())
                .append("</InOut>")
                .append("<WhiteAP>")
                .append(data.isWhiteAp() ? "In" : "Out")
                .append("</WhiteAP>")
                .append("<BlackAP>")
                .append(data.isBlackAp() ? "In" : "Out")
                .append("</BlackAP>");
        // A null BSSID and an empty one both skip the element, so the item then carries no
        // Connected tag at all.
        if (!TextUtils.isEmpty(data.getBssid())) {
            builder.append("<Connected>")
                    .append(data.getBssid())
                    .append("</Connected>");
        }

        builder.append("<DateOfEvent>")
                .append(data.getDateOfEvent())
                .append("</DateOfEvent>")
                .append("</item>");

        return builder.toString();
    }

    /**
     * Only the base state, the optional serial and the event date are written; mNfcType is not
     * part of the item.
     */
    private String makeNFC(NfcInOutData data) {
        StringBuilder builder = new StringBuilder();

        builder.append("<item type=\"NFC\">")
                .append("<InOut>")
                .append(data.getInOut())
                .append("</InOut>");
        // A null or empty serial leaves out the SerialNumber element entirely.
        if (!TextUtils.isEmpty(data.getSerial())) {
            builder.append("<SerialNumber>")
                    .append(data.getSerial())
                    .append("</SerialNumber>");
        }

        builder.append("<DateOfEvent>")
                .append(data.getDateOfEvent())
                .append("</DateOfEvent>")
                .append("</item>");

        return builder.toString();
    }

    /**
     * Manual, gate, QR code and OTP items share one shape, carrying just the base state and event
     * date; they differ only in the type attribute.
     */
    private String makeManual(ManualInOutData data) {
        return new StringBuilder().append("<item type=\"MANUAL\">")
                .append("<InOut>")
                .append(data.getInOut())
                .append("</InOut>")
                .append("<DateOfEvent>")
                .append(data.getDateOfEvent())
                .append("</DateOfEvent>")
                .append("</item>")
                .toString();
    }

    /**
     * Same layout as the manual item, with type GATE.
     */
    private String makeGate(GateInOutData data) {
        return new StringBuilder().append("<item type=\"GATE\">")
                .append("<InOut>")
                .append(data.getInOut())
                .append("</InOut>")
                .append("<DateOfEvent>")
                .append(data.getDateOfEvent())
                .append("</DateOfEvent>")
                .append("</item>")
                .toString();
    }

    /**
     * Same layout as the manual item, with type QRCODE.
     */
    private String makeQrCode(QRCodeInOutData data) {
        return new StringBuilder().append("<item type=\"QRCODE\">")
                .append("<InOut>")
                .append(data.getInOut())
                .append("</InOut>")
                .append("<DateOfEvent>")
                .append(data.getDateOfEvent())
                .append("</DateOfEvent>")
                .append("</item>")
                .toString();
    }

    /**
     * Same layout as the manual item, with type OTP.
     */
    private String makeOnetimePassword(OTPInOutData data) {
        return new StringBuilder().append("<item type=\"OTP\">")
                .append("<InOut>")
                .append(data.getInOut())
                .append("</InOut>")
                .append("<DateOfEvent>")
                .append(data.getDateOfEvent())
                .append("</DateOfEvent>")
                .append("</item>")
                .toString();
    }

    /**
     * Beacon mode is checked first, so when both mode flags are set the label is BEACON.
     * reportInOut repeats this exact choice for the AccessControlType, so the item label and the
     * type name match only while both branches stay identical. The BLE flags are written under the
     * WhiteAP and BlackAP tag names.
     */
    private String makeBLE(BLEInOutData data) {
        String type;
        if (JiranMDM.isBeaconMode()) {
            type = "BEACON";
        } else if (JiranMDM.isBeaconGroupMode()) {
            type = "BEACON(G)";
        } else {
            type = "BLE";
        }

        return new StringBuilder().append("<item type=\"" + type + "\">")
                .append("<InOut>")
                .append(data.getInOut())
                .append("</InOut>")
                .append("<WhiteAP>")
                .append(data.isWhiteBLE() ? "In" : "Out")
                .append("</WhiteAP>")
                .append("<BlackAP>")
                .append(data.isBlackBLE() ? "In" : "Out")
                .append("</BlackAP>")
                .append("<DateOfEvent>")
                .append(data.getDateOfEvent())
                .append("</DateOfEvent>")
                .append("</item>")
                .toString();
    }

    /**
     * Each data parameter is nullable, and null means that source is absent from this report. Type
     * names are appended in a fixed order: GPS, CELL, AP, NFC, GATE, MANUAL, QRCODE, OTP, then the
     * BLE label. For example, GPS, AP and BLE data in beacon mode give "GPS_AP_BEACON".
     */
    private void reportInOut(final String inOut,
                             final String inOutType,
                             final LocationInOutData gps,
                             final CellInOutData cell,
                             final ApInOutData ap,
                             final NfcInOutData nfc,
                             final GateInOutData gate,
                             final ManualInOutData manual,
                             QRCodeInOutData qrCode,
                             final OTPInOutData onetimePassword,
                             final BLEInOutData bleInOutData) {
        // Nothing is sent when all nine sources are null. A lone NFC entry whose state is EMPTY
        // passes this check, yet it then contributes neither a type name nor an item.
        if (gps == null && cell == null && ap == null && nfc == null &&
                gate == null && manual == null && qrCode == null &&
                onetimePassword == null && bleInOutData == null) {
            return;
        }

        String type = "";
        type = addType(type, gps != null ? "GPS" : "");
        type = addType(type, cell != null ? "CELL" : "");
        type = addType(type, ap != null ? "AP" : "");
        // NFC is counted only when its base state is not "EMPTY". The same test guards xmlNfc
        // below, which keeps the type list and the items in step.
        type = addType(type, nfc != null && !NfcInOutData.EMPTY_NFC.equals(nfc.getInOut()) ? "NFC" : "");
        type = addType(type, gate != null ? "GATE" : "");
        type = addType(type, manual != null ? "MANUAL" : "");
        type = addType(type, qrCode != null ? "QRCODE" : "");
        type = addType(type, onetimePassword != null ? "OTP" : "");

        // Mirrors the label choice in makeBLE; if the two branches differ, the AccessControlType
        // and the BLE item will disagree.
        String blePrefix;
        if (JiranMDM.isBeaconMode()) {
            blePrefix = "BEACON";
        } else if (JiranMDM.isBeaconGroupMode()) {
            blePrefix = "BEACON(G)";
        } else {
            blePrefix = "BLE";
        }
        type = addType(type, bleInOutData != null ? blePrefix : "");

        // Absent sources leave their XML null, and the TextUtils.isEmpty checks further down skip
        // those nulls.
        String xmlGps = (gps != null) ? makeGPS(gps) : null;
        String xmlCell = (cell != null) ? makeCELL(cell) : null;
        String xmlAp = (ap != null) ? makeAP(ap) : null;
        String xmlNfc = (nfc != null && !NfcInOutData.EMPTY_NFC.equals(nfc.getInOut())) ? makeNFC(nfc) : null;
        String xmlGate = (gate != null) ? makeGate(gate) : null;
        String xmlManual = (manual != null) ? makeManual(manual) : null;
        String xmlQrCode = (qrCode != null) ? makeQrCode(qrCode) : null;
        String xmlOnetimePassword = (onetimePassword != null) ? makeOnetimePassword(onetimePassword) : null;
        String xmlBle = (bleInOutData != null) ? makeBLE(bleInOutData) : null;

        StringBuilder builder = new StringBuilder();
        // Both versions pass through Util.padSegmentsByDots before String.compareTo, so the check
        // is a text comparison of the padded forms. An empty or null server version leaves out the
        // ToPackage tag.
        builder.append("<root>");

        // 버전이 2.6.1 이상이면 ToPackage 태그를 추가
        if (!TextUtils.isEmpty(JiranMDM.getServerVersion())
                && Util.padSegmentsByDots("2.6.1").compareTo(Util.padSegmentsByDots(JiranMDM.getServerVersion())) <= 0) {
            builder.append("<ToPackage/>");
        }

        // The mobile value comes from JiranMDM.getMobile(), which onHandleIntent has already
        // checked is not negative. A null inOut is appended as the text "null".
        builder.append("<AccessControlType>")
                .append(type)
                .append("</AccessControlType>")
                .append("<Mobile>")
                .append(JiranMDM.getMobile())
                .append("</Mobile>")
                .append("<InOut>")
                .append(inOut)
                .append("</InOut>");

        // The InOutType element is written only when the extra is present and not empty.
        if (!TextUtils.isEmpty(inOutType)) {
            builder.append("<InOutType>")
                    .append(inOutType)
                    .append("</InOutType>");
        }

        // The report time is the device's local time when the document is built, separate from
        // each item's event date. In android.text.format.DateFormat, "kk" is the 1–24 hour field,
        // so the hour after midnight prints as 24.
        builder.append("<DateOfReport>")
                .append(DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString())
                .append("</DateOfReport>");

        // Items are appended in the same fixed order as the type names above.
        if (!TextUtils.isEmpty(xmlGps)) {
            builder.append(xmlGps);
        }
        if (!TextUtils.isEmpty(xmlCell)) {
            builder.append(xmlCell);
        }
        if (!TextUtils.isEmpty(xmlAp)) {
            builder.append(xmlAp);
        }
        if (!TextUtils.isEmpty(xmlNfc)) {
            builder.append(xmlNfc);
        }
        if (!TextUtils.isEmpty(xmlGate)) {
            builder.append(xmlGate);
        }
        if (!TextUtils.isEmpty(xmlManual)) {
            builder.append(xmlManual);
        }
        if (!TextUtils.isEmpty(xmlQrCode)) {
            builder.append(xmlQrCode);
        }
        if (!TextUtils.isEmpty(xmlOnetimePassword)) {
            builder.append(xmlOnetimePassword);
        }
        if (!TextUtils.isEmpty(xmlBle)) {
            builder.append(xmlBle);
        }

        builder.append("</root>");

        // The request is a parameter string whose InOutData part is the whole XML document. The
        // mobile and type values appear both as parameters and inside the XML.
        this.sendDataStored("API=AccessControl&Action=InOut" +
                        "&Mobile=" + JiranMDM.getMobile() +
                        "&AccessControlType=" + type +
                        "&InOutData=" + builder.toString(),
                20,
                true);

        // Stored OTP data is cleared after every report, whether or not this report included an
        // OTP item.
        if (JiranMDM.getOtpInOutData() != null) {
            JiranMDM.saveOtpData(null);
        }
    }

    /**
     * Only adds a log line to the parent's creation.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(logTag, "onCreate: ");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is logged and dropped, and super.onHandleIntent is not called for it.
        if (intent == null) {
            Log.e(logTag, "onHandleIntent failed : intent is null");
            return;
        }

        // 플래그를 해제한 뒤 startService 로 다시 호출
        boolean useStartForegroundService = intent.getBooleanExtra("useStartForegroundService", false);
        // The first delivery only enters the foreground and resends the same intent with its
        // extras intact. The report is built only on the second delivery, and this return also
        // skips super.onHandleIntent.
        if (useStartForegroundService) {
            intent.putExtra("useStartForegroundService", false);
            JiranMDM.startForeground(this);
            startService(intent);
            return;
        }

        // Only a negative mobile value stops the report; zero passes.
        if (JiranMDM.getMobile() < 0) {
            Log.e(logTag, "onHandleIntent failed : mobile number is invalid");
            return;
        }

        // 이 서비스가 호출되는 시점의 상태를 그대로 넘김
        String inOut = intent.getStringExtra("inOut");
        // Both strings may be null. A null inOutType is simply omitted from the document.
        String inOutType = intent.getStringExtra("inOutType");

        // 각각의 개별 정보로 서버에 전송해야 할 데이터가 있는 경우 해당 필드로 접근한다
        LocationInOutData gpsData = null;
        // Each extra is cast straight to its expected class, so a Serializable of another class
        // under this key throws ClassCastException. A missing key leaves the local null, and
        // reportInOut then treats that source as absent.
        Serializable serializable = intent.getSerializableExtra("gps_in_out_data");
        if (serializable != null) {
            gpsData = (LocationInOutData) serializable;
        }

        CellInOutData cellInOutData = null;
        serializable = intent.getSerializableExtra("cell_in_out_data");
        if (serializable != null) {
            cellInOutData = (CellInOutData) serializable;
        }

        ApInOutData apData = null;
        serializable = intent.getSerializableExtra("ap_in_out_data");
        if (serializable != null) {
            apData = (ApInOutData) serializable;
        }

        NfcInOutData nfcInOutData = null;
        serializable = intent.getSerializableExtra("nfc_in_out_data");
        if (serializable != null) {
            nfcInOutData = (NfcInOutData) serializable;
        }

        GateInOutData gateInOutData = null;
        serializable = intent.getSerializableExtra("gate_in_out_data");
        if (serializable != null) {
            gateInOutData = (GateInOutData) serializable;
        }

        ManualInOutData manualInOutData = null;
        serializable = intent.getSerializableExtra("manual_in_out_data");
        if (serializable != null) {
            manualInOutData = (ManualInOutData) serializable;
        }

        QRCodeInOutData qrCodeInOutData = null;
        serializable = intent.getSerializableExtra("qrcode_in_out_data");
        if (serializable != null) {
            qrCodeInOutData = (QRCodeInOutData) serializable;
        }

        OTPInOutData onetimePasswordData = null;
        serializable = intent.getSerializableExtra("otp_in_out_data");
        if (serializable != null) {
            onetimePasswordData = (OTPInOutData) serializable;
        }

        BLEInOutData bleInOutData = null;
        serializable = intent.getSerializableExtra("ble_in_out_data");
        if (serializable != null) {
            bleInOutData = (BLEInOutData) serializable;
        }
        // The report is queued before the parent handler runs.
        reportInOut(inOut, inOutType, gpsData, cellInOutData, apData, nfcInOutData, gateInOutData, manualInOutData, qrCodeInOutData, onetimePasswordData, bleInOutData);

        // The parent handler runs only on this full path; every early return above skips it.
        super.onHandleIntent(intent);
    }

    /**
     * Joins type names with underscores and ignores empty ones. For example, addType("", "GPS")
     * returns "GPS", addType("GPS", "AP") returns "GPS_AP", and addType("GPS", "") returns "GPS".
     */
    private String addType(String inType, String newType) {
        if (TextUtils.isEmpty(newType)) {
            return inType;
        }
        String result = inType;
        if (!TextUtils.isEmpty(inType)) {
            result += "_";
        }
        result += newType;
        return result;
    }

    /**
     * 개별 입출 데이터 대한 공통 베이스 클래스.
     * <p/>
     * 데이터를 주거니 받거니하는 객체는 서비스로 넘어갈 수 있어야 하므로 Serializable 의 서브타입이 되어야 함.
     */
    public static class BaseInOutData implements Serializable {
        /**
         * These are the state strings held in mInOut, and EMPTY is the default.
         */
        public static final String EMPTY = "EMPTY";
        public static final String FAIL = "FAIL";
        public static final String READY = "READY";
        public static final String TRY = "TRY";
        public static final String IN = "IN";
        public static final String OUT = "OUT";

        /**
         * Until the setters are called, items report the state EMPTY, and a null event date is
         * appended as the text "null".
         */
        private String mInOut = EMPTY;
        private String mDateOfEvent = null;

        public String getDateOfEvent() {
            return mDateOfEvent;
        }

        public void setDateOfEvent(String dateOfEvent) {
            mDateOfEvent = dateOfEvent;
        }

        public String getInOut() {
            return mInOut;
        }

        public void setInOut(String inOut) {
            mInOut = inOut;
        }
    }

    /**
     * 위치정보 입출 데이터
     */
    public static class LocationInOutData extends BaseInOutData {
        /**
         * Coordinates are doubles here, unlike the int coordinates of the cell data. The provider
         * type and both speed fields are not reported.
         */
        private String mProviderType;
        private double mLatitude;
        private double mLongitude;
        private float mAccuracy;
        private String mMethod;
        private boolean mIsMockLocation;
        private boolean mHasSpeed;
        private float mSpeed;

        /**
         * Leaves the numbers at zero and the strings null; the fields are meant to be filled in
         * through the setters.
         */
        public LocationInOutData() {

        }

        /**
         * Copies every argument; the base state and event date still need their own setters.
         */
        public LocationInOutData(String providerType, double latitude, double longitude, float accuracy, String method, boolean isMockLocation, boolean hasSpeed, float speed) {
            mProviderType = providerType;
            mLatitude = latitude;
            mLongitude = longitude;
            mAccuracy = accuracy;
            mMethod = method;
            mIsMockLocation = isMockLocation;
            mHasSpeed = hasSpeed;
            mSpeed = speed;
        }

        public float getAccuracy() {
            return mAccuracy;
        }

        public void setAccuracy(float accuracy) {
            mAccuracy = accuracy;
        }

        public double getLatitude() {
            return mLatitude;
        }

        public void setLatitude(double latitude) {
            mLatitude = latitude;
        }

        public double getLongitude() {
            return mLongitude;
        }

        public void setLongitude(double longitude) {
            mLongitude = longitude;
        }

        public String getMethod() {
            return mMethod;
        }

        public void setMethod(String method) {
            mMethod = method;
        }

        public String getProviderType() {
            return mProviderType;
        }

        public void setProviderType(String providerType) {
            mProviderType = providerType;
        }

        public boolean hasSpeed() {
            return mHasSpeed;
        }

        public void setHasSpeed(boolean hasSpeed) {
            mHasSpeed = hasSpeed;
        }

        public float getSpeed() {
            return mSpeed;
        }

        public void setSpeed(float speed) {
            mSpeed = speed;
        }

        public boolean isMockLocation() {
            return mIsMockLocation;
        }

        public void setMockLocation(boolean isMockLocation) {
            this.mIsMockLocation = isMockLocation;
        }
    }

    /**
     * 셀정보 입출 데이터
     */
    public static class CellInOutData extends BaseInOutData {
        /**
         * These have the same numeric values as TelephonyManager's NONE, GSM and CDMA phone types,
         * and makeCELL compares the stored cell type against the GSM and CDMA ones.
         */
        public static final int PHONE_TYPE_NONE = 0;
        public static final int PHONE_TYPE_GSM = 1;
        public static final int PHONE_TYPE_CDMA = 2;

        /**
         * Read once, when the class initialises. The value goes through a helper annotated for
         * HONEYCOMB, so the API-level annotation covers only that one access. makeCELL reports
         * this type as NONE.
         */
        public static final int PHONE_TYPE_SIP = getPhoneTypeSIP();

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        private static int getPhoneTypeSIP() {
            return TelephonyManager.PHONE_TYPE_SIP;
        }

        /**
         * Every field is an int, including the coordinates. A cell id of zero or below makes
         * makeCELL report OutOfService.
         */
        private int mCellType;
        private int mCellId;
        private int mLatitude;
        private int mLongitude;
        private int mLocationAreaCode;
        private int mPsc;

        public CellInOutData() {

        }

        /**
         * Copies every argument; the base state and event date are set separately.
         */
        public CellInOutData(int cellType, int cellId, int latitude, int longitude, int locationAreaCode, int psc) {
            mCellType = cellType;
            mCellId = cellId;
            mLatitude = latitude;
            mLongitude = longitude;
            mLocationAreaCode = locationAreaCode;
            mPsc = psc;
        }

        public int getCellId() {
            return mCellId;
        }

        public void setCellId(int cellId) {
            mCellId = cellId;
        }

        public int getCellType() {
            return mCellType;
        }

        public void setCellType(int cellType) {
            mCellType = cellType;
        }

        public int getLatitude() {
            return mLatitude;
        }

        public void setLatitude(int latitude) {
            mLatitude = latitude;
        }

        public int getLocationAreaCode() {
            return mLocationAreaCode;
        }

        public void setLocationAreaCode(int locationAreaCode) {
            mLocationAreaCode = locationAreaCode;
        }

        public int getLongitude() {
            return mLongitude;
        }

        public void setLongitude(int longitude) {
            mLongitude = longitude;
        }

        public int getPsc() {
            return mPsc;
        }

        public void setPsc(int psc) {
            mPsc = psc;
        }
    }

    /**
     * Access Point 입출 데이터
     */
    public static class ApInOutData extends BaseInOutData {
        /**
         * These are bit flags, so a single apType can combine black and white.
         */
        public static final int AP_TYPE_NONE = 0;
        public static final int AP_TYPE_BLACK = 1;  // 0000 0000 0000 0000 0000 0000 0000 0001
        public static final int AP_TYPE_WHITE = 2;  // 0000 0000 0000 0000 0000 0000 0000 0010

        private String ssid;
        private String bssid;
        private boolean hidden;
        private int apType;     // 0 : clean AP, 1: black AP, 2: white AP, 3: black & white AP
        private int rssi;

        public ApInOutData() {

        }

        /**
         * apType should be a combination of the AP_TYPE flags; only bits 0 and 1 are ever tested.
         */
        public ApInOutData(String ssid, String bssid, boolean hidden, int apType, int rssi) {
            this.ssid = ssid;
            this.bssid = bssid;
            this.hidden = hidden;
            this.apType = apType;
            this.rssi = rssi;
        }

        public String getBssid() {
            return bssid;
        }

        public void setBssid(String bssid) {
            this.bssid = bssid;
        }

        public String getSsid() {
            return ssid;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public boolean isHidden() {
            return hidden;
        }

        public void setHidden(boolean hidden) {
            this.hidden = hidden;
        }

        public int getApType() {
            return apType;
        }

        public void setApType(int type) {
            this.apType = type;
        }

        public int getRssi() {
            return rssi;
        }

        public void setRssi(int rssi) {
            this.rssi = rssi;
        }

        /**
         * Tests bit 1. For example, apType 3 gives 3 & 2 = 2, so the result is true, while apType
         * 1 gives 0, so the result is false.
         */
        public boolean isWhiteAp() {
            return AP_TYPE_WHITE == (getApType() & 0x00000002);
        }

        /**
         * Tests bit 0. For example, apType 3 gives 1, so the result is true, while apType 2 gives
         * 0, so the result is false.
         */
        public boolean isBlackAp() {
            return AP_TYPE_BLACK == (getApType() & 0x00000001);
        }
    }

    /**
     * Uses the same two-bit black and white layout as ApInOutData. The device name and MAC address
     * are stored but not written by makeBLE.
     */
    public static class BLEInOutData extends BaseInOutData {
        public static final int BLE_TYPE_NONE = 0;
        public static final int BLE_TYPE_BLACK = 1;  // 0000 0000 0000 0000 0000 0000 0000 0001
        public static final int BLE_TYPE_WHITE = 2;  // 0000 0000 0000 0000 0000 0000 0000 0010

        private String deviceName;
        private String deviceMacAddress;
        private int BLEType;     // 0 : clean BLE, 1: black BLE, 2: white BLE, 3: black & white
        public BLEInOutData() {

        }

        /**
         * type takes the BLE_TYPE flags, and both may be set at once, e.g. 3.
         */
        public BLEInOutData(String deviceName, String deviceMacAddress, int type) {
            this.deviceName = deviceName;
            this.deviceMacAddress = deviceMacAddress;
            this.BLEType = type;
        }

        public String getDeviceMacAddress() {
            return deviceMacAddress;
        }

        public void setDeviceMacAddress(String deviceMacAddress) {
            this.deviceMacAddress = deviceMacAddress;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public int getBLEType() {
            return BLEType;
        }

        public void setBLEType(int type) {
            this.BLEType = type;
        }

        /**
         * Tests bit 1. For example, BLEType 2 or 3 gives true.
         */
        public boolean isWhiteBLE() {
            return BLE_TYPE_WHITE == (getBLEType() & 0x00000002);
        }

        /**
         * Tests bit 0. For example, BLEType 1 or 3 gives true.
         */
        public boolean isBlackBLE() {
            return BLE_TYPE_BLACK == (getBLEType() & 0x00000001);
        }
    }

    /**
     * Nfc 입출 데이터
     */
    public static class NfcInOutData extends BaseInOutData {
        /**
         * EMPTY_NFC has the same text as BaseInOutData.EMPTY. reportInOut compares it with
         * getInOut(), the base state, not with mNfcType.
         */
        public static final String EMPTY_NFC = "EMPTY";
        public static final String IN_NFC = "IN";
        public static final String OUT_NFC = "OUT";

        /**
         * mNfcType defaults to EMPTY_NFC and is never written to the report; mSerial stays null
         * until it is set.
         */
        private String mNfcType = EMPTY_NFC;
        private String mSerial;

        public NfcInOutData() {

        }

        public NfcInOutData(String serial, String nfcType) {
            mSerial = serial;
            mNfcType = nfcType;
        }

        public String getNfcType() {
            return mNfcType;
        }

        public void setNfcType(String nfcType) {
            mNfcType = nfcType;
        }

        public String getSerial() {
            return mSerial;
        }

        public void setSerial(String serial) {
            mSerial = serial;
        }
    }

    /**
     * Gate 입출 데이터
     */
    public static class GateInOutData extends BaseInOutData {

    }

    /**
     * Manual 입출 데이터
     */
    public static class ManualInOutData extends BaseInOutData {

    }

    /**
     * QR code 입출 데이터
     */
    public static class QRCodeInOutData extends BaseInOutData {

    }

    /**
     * Onetime password 입출 데이터
     */
    public static class OTPInOutData extends BaseInOutData {

    }
}
