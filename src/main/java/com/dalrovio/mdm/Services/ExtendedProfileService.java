/*
 * Fetches the device policy document from the management server, parses it, stores it and applies
 * it to the device. onHandleIntent either acknowledges a cached, already applied policy at once,
 * or sends a GetPolicy or GetUnSetRestrictions request through sendDataStored and polls in
 * waitForProfile until onConnectionResult sets profileReceived. onConnectionResult runs
 * parsePolicy, which pushes each XML setting into JiranMDM and fills the zone and time-policy
 * lists. On success it replaces the zone and time tables with those lists, acknowledges the
 * command and triggers enforcement. The command fields written in onHandleIntent are read later by
 * onConnectionResult and onDestroy, so each intent's extras must be stored before the request goes
 * out.
 */
package com.dalrovio.mdm.Services;

import android.Manifest;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.JiranMDM4DOPO;
import com.dalrovio.mdm.JiranMDM4LG;
import com.dalrovio.mdm.JiranMDM4Samsung;
import com.dalrovio.mdm.Receivers.AdminReceiver;
import com.dalrovio.mdm.Utils.CellLocationMonitor;
import com.dalrovio.mdm.Utils.NfcInOutReader;
import com.dalrovio.mdm.Utils.SecurityZoneLocator;
import com.dalrovio.mdm.Utils.Util;
import com.dalrovio.mdm.Utils.WifiApScanner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * A service that requests the device policy from the MDM server, stores it and applies it.
 */
public class ExtendedProfileService extends E2EDataConnectionIntentService {

	private static final String className = ExtendedProfileService.class.getName();
	/**
	 * Sent through the local broadcast manager in the finally block of onConnectionResult, so
	 * listeners hear of every handled result, whether it succeeded or failed.
	 */
	public static final String ACTION_POLICY_UPDATED = className + ".LOCAL_BROADCAST_ACTION_POLICY_UPDATED";
	private final String logTag = "MK_" + ExtendedProfileService.class.getSimpleName();

	/**
	 * Command identifiers copied from the current intent; -1 means the intent carried no command,
	 * and both the acknowledgement broadcasts and onDestroy test against -1.
	 */
	private int commandId = -1;
	private int target = -1;
	private int commandType = -1;
	/**
	 * True asks the server for the restrictions to lift (request type 24) instead of the full
	 * policy (request type 11).
	 */
	private boolean unset = false;
	/**
	 * Content URI of the command row; after a successful apply its status column is set to 4.
	 */
	private String uri = null;
	/**
	 * When true, the unset request flag kept by JiranMDM is left as it was.
	 */
	private boolean onlyRefresh = false;

	/**
	 * Text of the last Error element parsed; onConnectionResult treats only the value 0x00000000
	 * as success.
	 */
	private String errorCode = null;
	private String errorMessage = null;
	/**
	 * Polled by waitForProfile; cleared before each request and set at the end of
	 * onConnectionResult's try block.
	 */
	private boolean profileReceived = false;

	/**
	 * Zone and time-policy rows collected by parsePolicy and written to storage by
	 * onConnectionResult; they keep their previous contents when a payload is empty, because
	 * parsePolicy only recreates them for a non-empty one.
	 */
	private List<Location> gpsZones = null;
	private List<ReportACInfoService.CellInOutData> cellZones = null;
	private List<ReportACInfoService.ApInOutData> apZones = null;
	private List<ReportACInfoService.NfcInOutData> nfcZones = null;
	private List<TimePolicyService.TimePolicy> timePolicies = null;

	/**
	 * Both are set in onCreate and used by parsePolicy when it applies the password policy through
	 * the platform admin API.
	 */
	private DevicePolicyManager devicePolicyManager = null;
	private ComponentName adminComponent = null;

	/**
	 * Snapshot of JiranMDM.getDeviceRestrictionMap taken in onHandleIntent before any change, so a
	 * policy-change notice is sent only when the map differs after applying.
	 */
	private HashMap<String, HashMap<String, String>> previousRestrictions = null;
	private LocalBroadcastManager localBroadcastManager = null;

	public ExtendedProfileService() {
		super("ExtendedProfileService");
	}

	/**
	 * Writes every GPS zone into security_zone in one transaction, each row stamped with the
	 * current time. A null or empty list does nothing. On a RuntimeException the transaction ends
	 * without being marked successful, so it rolls back, and the exception reaches the caller,
	 * which then retries the rows one by one through the content provider.
	 */
	private void insertGpsZones(List<Location> locations) {

		SQLiteDatabase db = null;
		if (locations != null && 0 < locations.size()) {

			try {
				db = getBaseContext().openOrCreateDatabase("jiranmdm.db", Context.MODE_PRIVATE, null);

				// One transaction around all rows makes the batch all-or-nothing and avoids a
				// separate commit per row.
				db.beginTransaction();

				// The statement is compiled once and rebound per row; each bind overwrites the
				// previous row's value at the same index.
				SQLiteStatement stmt = db.compileStatement("INSERT INTO security_zone (latitude, longitude, accuracy, inserted)  values(?, ?, ?, ?)");

				for (Location location : locations) {

					stmt.bindDouble(1, location.getLatitude());
					stmt.bindDouble(2, location.getLongitude());
					stmt.bindDouble(3, location.getAccuracy());
					stmt.bindLong(4, System.currentTimeMillis());

					stmt.execute();
				}

				stmt.close();
				// Must come after the last execute; endTransaction in finally commits only if this
				// line was reached.
				db.setTransactionSuccessful();
			} catch (RuntimeException e) {
				throw e;
			} finally {

				// db is still null if openOrCreateDatabase failed, and then there is no
				// transaction to end.
				if (null != db) {
					db.endTransaction();
				}
			}
		}
	}

	/**
	 * Batch-inserts cell zones into cell_id the same way as insertGpsZones. Entries whose cell id
	 * is not positive are skipped, so an item that failed to give a usable id never reaches the
	 * table. Every column is bound for every row, including the -1 fillers that parsePolicy puts
	 * in the fields a GSM or CDMA entry does not use.
	 */
	private void insertCellZones(List<ReportACInfoService.CellInOutData> cellInOutDatas) {

		SQLiteDatabase db = null;
		if (cellInOutDatas != null && 0 < cellInOutDatas.size()) {

			try {
				db = getBaseContext().openOrCreateDatabase("jiranmdm.db", Context.MODE_PRIVATE, null);

				db.beginTransaction();

				SQLiteStatement stmt = db.compileStatement("INSERT INTO cell_id (phone_type, cell_id, lac, psc, lat, long, inserted)  values(?, ?, ?, ?, ?, ?, ?)");

				for (ReportACInfoService.CellInOutData data : cellInOutDatas) {
					// Only ids above 0 are stored; the per-row fallback in onConnectionResult
					// applies the same filter.
					if (0 < data.getCellId()) {

						stmt.bindLong(1, data.getCellType());
						stmt.bindLong(2, data.getCellId());
						stmt.bindLong(3, data.getLocationAreaCode());
						stmt.bindLong(4, data.getPsc());
						stmt.bindLong(5, data.getLatitude());
						stmt.bindLong(6, data.getLongitude());
						stmt.bindLong(7, System.currentTimeMillis());

						stmt.execute();
					}
				}

				stmt.close();
				db.setTransactionSuccessful();
			} catch (RuntimeException e) {
				throw e;
			} finally {

				if (null != db) {
					db.endTransaction();
				}
			}
		}
	}

	/**
	 * Batch-inserts access points into ap_mac and then registers each hidden network through
	 * Util.addOrUpdateWifiNetwork. The isHidden boolean is stored as 1 or 0. Unlike the other
	 * insert methods, the registration loop sits outside the size check, so it also runs for an
	 * empty list, where it does nothing.
	 */
	private void insertApZones(List<ReportACInfoService.ApInOutData> apInOutDatas) {

		SQLiteDatabase db = null;
		try {
			if (apInOutDatas != null && 0 < apInOutDatas.size()) {

				db = getBaseContext().openOrCreateDatabase("jiranmdm.db", Context.MODE_PRIVATE, null);

				db.beginTransaction();

				SQLiteStatement stmt = db.compileStatement("INSERT INTO ap_mac (ap_mac, ssid, ap_type, rssi, hidden, inserted)  values(?, ?, ?, ?, ?, ?)");

				for (ReportACInfoService.ApInOutData data : apInOutDatas) {

					stmt.bindString(1, data.getBssid());
					stmt.bindString(2, data.getSsid());
					stmt.bindLong(3, data.getApType());
					stmt.bindLong(4, data.getRssi());
					// SQLite has no boolean type, so hidden is stored as 1 or 0; the fallback path
					// in onConnectionResult writes the same encoding.
					stmt.bindLong(5, data.isHidden() ? 1 : 0);
					stmt.bindLong(6, System.currentTimeMillis());

					stmt.execute();
				}

				stmt.close();
				db.setTransactionSuccessful();
			}

			// hidden networks are registered so that they can be found by a scan
			for (ReportACInfoService.ApInOutData data : apInOutDatas) {
				// Only SSIDs flagged hidden are added, with null for the other two arguments of
				// createWifiConfiguration.
				if (data.isHidden()) {
					Util.addOrUpdateWifiNetwork(Util.createWifiConfiguration(data.getSsid(), null, null));
				}
			}
		} catch (RuntimeException e) {
			throw e;
		} finally {

			if (null != db) {
				db.endTransaction();
			}
		}
	}

	/**
	 * Batch-inserts NFC tags into nfc_data, upper-casing the serial and the in/out type with the
	 * default locale, so a tag given as "04a1b2" is stored as "04A1B2". Matching against these
	 * rows must use the same case.
	 */
	private void insertNfcZones(List<ReportACInfoService.NfcInOutData> nfcInOutDatas) {

		SQLiteDatabase db = null;
		if (nfcInOutDatas != null && 0 < nfcInOutDatas.size()) {

			try {
				db = getBaseContext().openOrCreateDatabase("jiranmdm.db", Context.MODE_PRIVATE, null);

				db.beginTransaction();

				SQLiteStatement stmt = db.compileStatement("INSERT INTO nfc_data (serial, inOut, inserted)  values(?, ?, ?)");

				for (ReportACInfoService.NfcInOutData data : nfcInOutDatas) {

					stmt.bindString(1, data.getSerial().toUpperCase(Locale.getDefault()));
					stmt.bindString(2, data.getNfcType().toUpperCase(Locale.getDefault()));
					stmt.bindLong(3, System.currentTimeMillis());

					stmt.execute();
				}

				stmt.close();
				db.setTransactionSuccessful();
			} catch (RuntimeException e) {
				throw e;
			} finally {

				if (null != db) {
					db.endTransaction();
				}
			}
		}
	}

	/**
	 * Batch-inserts business-hour rules into time_policy. The Set type and the exception flag are
	 * stored as 1 or 0, week comes from getDate and the exception date from getName.
	 */
	private void insertTimePolicies(List<TimePolicyService.TimePolicy> timePolicies) {

		SQLiteDatabase db = null;
		if (timePolicies != null && 0 < timePolicies.size()) {

			try {
				db = getBaseContext().openOrCreateDatabase("jiranmdm.db", Context.MODE_PRIVATE, null);

				db.beginTransaction();

				SQLiteStatement stmt = db.compileStatement("INSERT INTO time_policy (time, week, type, includeException, dateOfException, inserted)  values(?, ?, ?, ?, ?, ?)");

				for (TimePolicyService.TimePolicy timePolicy : timePolicies) {

					stmt.bindString(1, timePolicy.getTime());
					stmt.bindString(2, timePolicy.getDate());
					stmt.bindLong(3, timePolicy.isSet() ? 1 : 0);
					stmt.bindLong(4, timePolicy.isEnabled() ? 1 : 0);
					stmt.bindString(5, timePolicy.getName());
					stmt.bindLong(6, System.currentTimeMillis());

					stmt.execute();
				}

				stmt.close();
				db.setTransactionSuccessful();
			} catch (RuntimeException e) {
				throw e;
			} finally {

				if (null != db) {
					db.endTransaction();
				}
			}
		}
	}

	/**
	 * Parses the policy XML with a pull parser and applies most settings as they are read. Boolean
	 * flags follow which section is open: each is set on the section's start tag and cleared on
	 * its end tag. Text events are then routed by those flags together with the name of the latest
	 * start tag. Password values are gathered into locals and applied when a Passcode or Container
	 * section closes. After the loop it logs the resulting state, schedules reporting and
	 * keep-alive intervals, may start app-policy work and bluetooth-based access control, and
	 * always writes the marker file unless the bluetooth permission check returns first.
	 */
	private void parsePolicy(int requestType, byte[] payload) {

		// Reset per call so a stale success code from an earlier response cannot make this one
		// look successful.
		this.errorCode = null;
		this.errorMessage = null;

		if (null != payload && 0 < payload.length) {

			// Fresh lists for each non-empty payload; onConnectionResult writes exactly these to
			// storage.
			gpsZones = new ArrayList<>();
			cellZones = new ArrayList<>();
			apZones = new ArrayList<>();
			nfcZones = new ArrayList<>();
			timePolicies = new ArrayList<>();

			String googleMessage = null;
			String deviceInfoInterval = null;
			String keepAliveInterval = null;
			String deletePolicy = null;

			boolean isError = false;
			boolean isMessage = false;
			boolean isGoogleMessage = false;
			boolean isCollectItem = false;
			boolean isAfterInstalledApplyItem = false;
			boolean isGatheringAppList = false;
			boolean isDeviceInfoTerm = false;
			boolean isKeepAliveTerm = false;
			boolean isDeletePolicy = false;
			boolean isData1 = false;
			boolean isData2 = false;
			boolean isData3 = false;
			boolean isData4 = false;
			boolean isData5 = false;
			boolean isAllowAgentLogout = false;
			boolean isSecurity = false;
			boolean isSecurityZone = false;
			boolean isGsm = false;
			boolean isCdma = false;
			boolean isAccessPoint = false;
			boolean isBusinessHour = false;
			boolean isNfc = false;
			boolean isAccessControlPolicy = false;
			boolean isRestrictions = false;
			boolean isPasscode = false;
			boolean isContainer = false;

			// Set while inside Company, ELMLicenseKey and KNOXLicenseKey; a license text is saved
			// only when Company and one key flag are both open.
			boolean isCompany = false; //Samsung Knox
			boolean isElmLicense = false; //Samsung Knox
			boolean isKnoxLicense = false; //Samsung Knox

			// Captured from the AndroidStore attribute of allowAppInstallation at its start tag
			// and used when that tag's text arrives.
			String appDownloadType = null;
			String acValue = null;
			String tagName = null;

			// for Password Policy
			int maxFailedPasswordForWipe = 0;
			int maxFailedPasswordForLock = 0;
			long maxSessionMillis = 0;
			int passwordExpirationTimeout = 0;
			long passwordMaxAge = 0;
			int allowedComplexLength = 0;
			int passwordQuality = 0;

			try {
				XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
				// Attribute lookups below pass a null namespace, which with namespace awareness on
				// matches unprefixed attributes.
				parserFactory.setNamespaceAware(true);
				XmlPullParser parser = parserFactory.newPullParser();

				parser.setInput(new ByteArrayInputStream(payload), "UTF-8");

				int eventType = parser.getEventType();
				while (XmlPullParser.END_DOCUMENT != eventType) {
					if (XmlPullParser.START_TAG == eventType) {

						// tagName and acValue keep the values of the most recent start tag, and
						// the Restrictions, Passcode and Container handling of text events reads
						// them. acValue is null when the element has no AC attribute.
						tagName = parser.getName();
						acValue = parser.getAttributeValue(null, "AC");

						if ("Error".equals(parser.getName())) {
							isError = true;
						}
						else if ("Message".equals(parser.getName())) {
							isMessage = true;
						}
						else if ("AllowAndroidSendType".equals(parser.getName())) {
							isGoogleMessage = true;
						}
						else if ("CollectItem_MK".equals(parser.getName())) {
							isCollectItem = true;
						}
						else if ("AfterInstalledApplyItem".equals(parser.getName())) {
							isAfterInstalledApplyItem = true;
						}
						else if ("FunctionGatheringAppList".equals(parser.getName())) {
							isGatheringAppList = true;
						}
						else if ("TermOfDeviceInformation4AndroidMDM".equals(parser.getName())) {
							isDeviceInfoTerm = true;
						}
						else if ("TermOfDeviceKeepAlive".equals(parser.getName())) {
							isKeepAliveTerm = true;
						}
						else if ("AndroidMDMDeletePolicy".equals(parser.getName())) {
							isDeletePolicy = true;
						}
						else if ("Data1".equals(parser.getName())) {
							isData1 = true;
						}
						else if ("Data2".equals(parser.getName())) {
							isData2 = true;
						}
						else if ("Data3".equals(parser.getName())) {
							isData3 = true;
						}
						else if ("Data4".equals(parser.getName())) {
							isData4 = true;
						}
						else if ("Data5".equals(parser.getName())) {
							isData5 = true;
						}
						else if ("AllowMDMAgentLogout".equals(parser.getName())) {
							isAllowAgentLogout = true;
						}
						else if ("SecurityZone".equals(parser.getName())) {
							isSecurityZone = true;
						}
						else if ("Security".equals(parser.getName())) {
							isSecurity = true;
						}
						else if ("GSM".equals(parser.getName())) {
							isGsm = true;
						}
						else if ("CDMA".equals(parser.getName())) {
							isCdma = true;
						}
						else if ("AccessPoint".equals(parser.getName())) {
							isAccessPoint = true;
						}
						else if ("NFC".equals(parser.getName())) {
							isNfc = true;
						}
						else if ("Restrictions".equals(parser.getName())) {
							isRestrictions = true;
						}
						else if ("Passcode".equals(parser.getName())) {
							isPasscode = true;
						}
						else if ("AccessControlPolicy".equals(parser.getName())) {
							isAccessControlPolicy = true;
						}
						else if ("Container".equals(parser.getName())) {
							isContainer = true;
						}

						else if ("BusinessHour".equals(parser.getName())) {
							// Absent dates are stored as empty strings, so later readers never see
							// null from these attributes.
							JiranMDM.setDateOfException(null != parser.getAttributeValue(null, "DateOfException")?parser.getAttributeValue(null, "DateOfException"):"");
							JiranMDM.setDateOfStart(null != parser.getAttributeValue(null, "DateOfStart")?parser.getAttributeValue(null, "DateOfStart"):"");
							JiranMDM.setDateOfEnd(null != parser.getAttributeValue(null, "DateOfEnd")?parser.getAttributeValue(null, "DateOfEnd"):"");
							isBusinessHour = true;
						}
						else if (isSecurity && "actionAirplane".equals(parser.getName())) {

							JiranMDM.setAirplaneAction(parser.getAttributeValue(null, "Value"));
							JiranMDM.setAirplaneMessage(parser.getAttributeValue(null, "Message"));
							JiranMDM.setAirplaneContact(parser.getAttributeValue(null, "Contact"));

							String sendLog = parser.getAttributeValue(null, "SendLog");
							// SendLog defaults to true: an absent or empty attribute yields true,
							// and otherwise only "true" in any letter case does, so SendLog="no"
							// gives false.
							JiranMDM.setAirplaneSendLog(TextUtils.isEmpty(sendLog) || "TRUE".equals(sendLog.toUpperCase(Locale.getDefault())));
						}
						else if (isSecurity && "actionPasscode".equals(parser.getName())) {

							JiranMDM.setAdminName(parser.getAttributeValue(null, "Value"));
							JiranMDM.setPasscodeMessage(parser.getAttributeValue(null, "Message"));

							// -1 is saved when TimesOfAlert is absent or not all digits; "3" saves
							// 3.
							int retryCount = -1;
							final String retryString = parser.getAttributeValue(null, "TimesOfAlert");
							if (!TextUtils.isEmpty(retryString) && TextUtils.isDigitsOnly(retryString)) {
								try {
									retryCount = Integer.parseInt(retryString);
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}

							JiranMDM.savePasswordRetry(retryCount);

							String sendLog = parser.getAttributeValue(null, "SendLog");
							JiranMDM.setPasscodeSendLog(TextUtils.isEmpty(sendLog) || "TRUE".equals(sendLog.toUpperCase(Locale.getDefault())));
						}
						else if (isSecurity && "actionRooting".equals(parser.getName())) {

							JiranMDM.saveRootingActionMethod(parser.getAttributeValue(null, "Value"));
							JiranMDM.setRootingMessage(parser.getAttributeValue(null, "Message"));
							JiranMDM.setRootingContact(parser.getAttributeValue(null, "Contact"));

							String sendLog = parser.getAttributeValue(null, "SendLog");
							JiranMDM.setRootingSendLog(TextUtils.isEmpty(sendLog) || "TRUE".equals(sendLog.toUpperCase(Locale.getDefault())));
						}
						else if (isSecurity && "actionUSIM".equals(parser.getName())) {

							JiranMDM.setUsimAction(parser.getAttributeValue(null, "Value"));
							JiranMDM.setUsimMessage(parser.getAttributeValue(null, "Message"));
							JiranMDM.setUsimContact(parser.getAttributeValue(null, "Contact"));

							String sendLog = parser.getAttributeValue(null, "SendLog");
							JiranMDM.setUsimSendLog(TextUtils.isEmpty(sendLog) || "TRUE".equals(sendLog.toUpperCase(Locale.getDefault())));
						}
						else if (isSecurity && "actionApp".equals(parser.getName())) {

							JiranMDM.setAppAction(parser.getAttributeValue(null, "Value"));
							JiranMDM.setAppMessage(parser.getAttributeValue(null, "Message"));
							JiranMDM.setAppContact(parser.getAttributeValue(null, "Contact"));

							String sendLog = parser.getAttributeValue(null, "SendLog");
							JiranMDM.setAppSendLog(TextUtils.isEmpty(sendLog) || "TRUE".equals(sendLog.toUpperCase(Locale.getDefault())));
						}
						else if (isSecurity && "actionPolicy".equals(parser.getName())) {

							JiranMDM.setPolicyAction(parser.getAttributeValue(null, "Value"));
							JiranMDM.setPolicyMessage(parser.getAttributeValue(null, "Message"));
							JiranMDM.setPolicyContact(parser.getAttributeValue(null, "Contact"));

							String sendLog = parser.getAttributeValue(null, "SendLog");
							JiranMDM.setSendLogPolicy(TextUtils.isEmpty(sendLog) || "TRUE".equals(sendLog.toUpperCase(Locale.getDefault())));
						}
						else if ("BaseTransceiverStation".equals(parser.getName())) {

							String rescanTime = parser.getAttributeValue(null, "RescanTime");
							if (!TextUtils.isEmpty(rescanTime)) {
								try {
									// The attribute is in seconds and is stored as milliseconds:
									// RescanTime="30" becomes 30000. A non-numeric value leaves
									// the previous setting, although the debug line still logs the
									// raw text.
									JiranMDM.setApRescanTime(Integer.parseInt(rescanTime) * 1000);
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
								Log.d(logTag, "Set ap rescan time: " + rescanTime);
							}
						}
						else if ("item".equals(parser.getName())) {

							if (isSecurityZone) {

								// A missing attribute makes parseDouble or parseFloat fail, and
								// that item is skipped without halting the parse.
								try {
									Location location = new Location("securityZone");
									location.setLatitude(Double.parseDouble(parser.getAttributeValue(null, "Latitude")));
									location.setLongitude(Double.parseDouble(parser.getAttributeValue(null, "Longitude")));
									location.setAccuracy(Float.parseFloat(parser.getAttributeValue(null, "Accuracy")));

									gpsZones.add(location);
								} catch (NullPointerException | NumberFormatException ex) {
									ex.printStackTrace();
								}
							}
							else if (isGsm) {

								String cellId = parser.getAttributeValue(null, "CellID");
								String lac = parser.getAttributeValue(null, "LAC");
								String psc = parser.getAttributeValue(null, "PSC");

								// CellID and LAC are required and PSC is optional, defaulting to
								// -1. The GSM entry is type 1; a non-numeric value drops only this
								// item.
								if (!TextUtils.isEmpty(cellId) && !TextUtils.isEmpty(lac)) {
									try {
										cellId = TextUtils.isEmpty(cellId) ? "-1" : cellId;
										lac = TextUtils.isEmpty(lac) ? "-1" : lac;
										psc = !TextUtils.isEmpty(psc) ? psc : "-1";

										ReportACInfoService.CellInOutData cellInOutData = new ReportACInfoService.CellInOutData(1, Integer.parseInt(cellId), -1, -1, Integer.parseInt(lac), Integer.parseInt(psc));
										cellZones.add(cellInOutData);
									} catch (NumberFormatException ex) {
										ex.printStackTrace();
									}
								}
							}
							else if (isCdma) {
								String bsId = parser.getAttributeValue(null, "BSID");
								String bsLat = parser.getAttributeValue(null, "BSLat");
								String bsLong = parser.getAttributeValue(null, "BSLong");

								// A CDMA item needs BSID, BSLat and BSLong and becomes a type 2
								// entry; the numbers it does not use are filled with -1.
								if (!TextUtils.isEmpty(bsId) && !TextUtils.isEmpty(bsLat) && !TextUtils.isEmpty(bsLong)) {
									try {
										bsId = TextUtils.isEmpty(bsId) ? "-1" : bsId;
										bsLat = TextUtils.isEmpty(bsLat) ? "-1" : bsLat;
										bsLong = !TextUtils.isEmpty(bsLong) ? bsLong : "-1";

										ReportACInfoService.CellInOutData cellInOutData = new ReportACInfoService.CellInOutData(2, Integer.parseInt(bsId), Integer.parseInt(bsLat), Integer.parseInt(bsLong), -1, -1);
										cellZones.add(cellInOutData);
									} catch (NumberFormatException ex) {
										ex.printStackTrace();
									}
								}
							}
							else if (isAccessPoint) {

								String isHidden = parser.getAttributeValue(null, "IsHidden"); // (Y/N)
								String apType = parser.getAttributeValue(null, "APType"); // (BLACK/WHITE)
								// APType maps WHITE to 2, BLACK to 1 and anything else, or a
								// missing value, to 0, ignoring case.
								int apCode = 0;
								if (!TextUtils.isEmpty(apType)) {
									if ("WHITE".equals(apType.toUpperCase(Locale.getDefault()))) {
										apCode = 2;
									}
									else if ("BLACK".equals(apType.toUpperCase(Locale.getDefault()))) {
										apCode = 1;
									}
								}
								// RSSI is kept only when it is all digits; otherwise it becomes 0,
								// so a signed value such as "-70" fails isDigitsOnly and is stored
								// as 0.
								int rssi = TextUtils.isEmpty(parser.getAttributeValue(null, "RSSI")) || !TextUtils.isDigitsOnly(parser.getAttributeValue(null, "RSSI"))? 0 : Integer.parseInt(parser.getAttributeValue(null, "RSSI"));

								// IsHidden counts as hidden only for "Y" in either case; a null
								// SSID or MAC is passed through unchanged.
								ReportACInfoService.ApInOutData apInOutData = new ReportACInfoService.ApInOutData(parser.getAttributeValue(null, "SSID"), parser.getAttributeValue(null, "MAC"), isHidden!= null && "Y".equals(isHidden.toUpperCase(Locale.getDefault())), apCode, rssi);
								apZones.add(apInOutData);
							}
							else if (isNfc) {
								ReportACInfoService.NfcInOutData nfcInOutData = new ReportACInfoService.NfcInOutData(parser.getAttributeValue(null, "SerialNumber"), parser.getAttributeValue(null, "InOutType"));
								nfcZones.add(nfcInOutData);
							}
							else if (isBusinessHour) {
								// Type "Set" makes isSet true and IncludeException "Y" makes
								// isEnabled true. Any other value, including a lower-case "set",
								// gives false.
								TimePolicyService.TimePolicy timePolicy = new TimePolicyService.TimePolicy("Set".equals(parser.getAttributeValue(null, "Type")), parser.getAttributeValue(null, "Week"), parser.getAttributeValue(null, "Time"), "Y".equals(parser.getAttributeValue(null, "IncludeException")), parser.getAttributeValue(null, "DateOfException"));
								timePolicies.add(timePolicy);
							}
						}
						else if ("allowAppInstallation".equals(parser.getName())) {
							appDownloadType = parser.getAttributeValue(null, "AndroidStore");
						}
						else if ("Company".equals(parser.getName())) {
							isCompany = true;
						}
						else if ("ELMLicenseKey".equals(parser.getName())) {
							isElmLicense = true;
						}
						else if ("KNOXLicenseKey".equals(parser.getName())) {
							isKnoxLicense = true;
						}
					}
					else if (XmlPullParser.END_TAG == eventType) {

						if ("Error".equals(parser.getName())) {
							isError = false;
						}
						else if ("Message".equals(parser.getName())) {
							isMessage = false;
						}
						else if ("AllowAndroidSendType".equals(parser.getName())) {
							isGoogleMessage = false;
						}
						else if ("CollectItem_MK".equals(parser.getName())) {
							isCollectItem = false;
						}
						else if ("AfterInstalledApplyItem".equals(parser.getName())) {
							isAfterInstalledApplyItem = false;
						}
						else if ("FunctionGatheringAppList".equals(parser.getName())) {
							isGatheringAppList = false;
						}
						else if ("TermOfDeviceInformation4AndroidMDM".equals(parser.getName())) {
							isDeviceInfoTerm = false;
						}
						else if ("TermOfDeviceKeepAlive".equals(parser.getName())) {
							isKeepAliveTerm = false;
						}
						else if ("AndroidMDMDeletePolicy".equals(parser.getName())) {
							isDeletePolicy = false;
						}
						else if ("Data1".equals(parser.getName())) {
							isData1 = false;
						}
						else if ("Data2".equals(parser.getName())) {
							isData2 = false;
						}
						else if ("Data3".equals(parser.getName())) {
							isData3 = false;
						}
						else if ("Data4".equals(parser.getName())) {
							isData4 = false;
						}
						else if ("Data5".equals(parser.getName())) {
							isData5 = false;
						}
						else if ("AllowMDMAgentLogout".equals(parser.getName())) {
							isAllowAgentLogout = false;
						}
						else if ("Security".equals(parser.getName())) {
							isSecurity = false;
						}
						else if ("SecurityZone".equals(parser.getName())) {
							isSecurityZone = false;
						}
						else if ("GSM".equals(parser.getName())) {
							isGsm = false;
						}
						else if ("CDMA".equals(parser.getName())) {
							isCdma = false;
						}
						else if ("AccessPoint".equals(parser.getName())) {
							isAccessPoint = false;
						}
						else if ("NFC".equals(parser.getName())) {
							isNfc = false;
						}
						else if ("AccessControlPolicy".equals(parser.getName())) {
							isAccessControlPolicy = false;
						}
						else if ("Restrictions".equals(parser.getName())) {
							isRestrictions = false;
						}
						else if ("BusinessHour".equals(parser.getName())) {
							isBusinessHour = false;
						}
						else if ("Passcode".equals(parser.getName()) || "Container".equals(parser.getName())) {

							if ("Passcode".equals(parser.getName())) {
								isPasscode = false;
							}
							else if ("Container".equals(parser.getName())) {
								isContainer = false;
							}

							// the collected password policy is applied when its section closes
							if (TextUtils.isEmpty(JiranMDM.getPolicyScope()) || "All".equals(JiranMDM.getPolicyScope()) || "Passcode".equals(JiranMDM.getPolicyScope())) {

								int sdkInt = Build.VERSION.SDK_INT;
								// From API level 28, when this app is profile owner, a unified
								// password is restricted exactly when isForcePin is false.
								if (Build.VERSION_CODES.P <= sdkInt) {
									if (JiranMDM4DOPO.isProfileOwner()) {
										JiranMDM4DOPO.setUnifiedPasswordRestricted(!JiranMDM.isForcePin());
									}
								}

								// When a PIN is required, the collected values are copied into
								// JiranMDM; otherwise every password setting is zeroed so the
								// device has no requirement.
								if (JiranMDM.isForcePin()) {

									JiranMDM.setPasswordMaxFailedForWipe(maxFailedPasswordForWipe);
									JiranMDM.setPasswordMaxFailedForLock(maxFailedPasswordForLock);
									JiranMDM.setPasswordMinimumLength(allowedComplexLength);
									JiranMDM.setPasswordExpirationTimeout(passwordExpirationTimeout);
									JiranMDM.setMaxInactivityTime(maxSessionMillis);

									int quality;
									// Maps the server's 1 to 5 scale onto platform quality
									// constants, for example 4 becomes
									// PASSWORD_QUALITY_ALPHANUMERIC; any other number gives 0, the
									// platform's unspecified quality.
									switch (passwordQuality) {
										case 1:
											quality = DevicePolicyManager.PASSWORD_QUALITY_SOMETHING;
											break;
										case 2:
											quality = DevicePolicyManager.PASSWORD_QUALITY_NUMERIC;
											break;
										case 3:
											quality = DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC;
											break;
										case 4:
											quality = DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC;
											break;
										case 5:
											quality = DevicePolicyManager.PASSWORD_QUALITY_COMPLEX;
											break;
										default:
											quality = 0;
											break;
									}
									JiranMDM.setPasswordQuality(quality);
								}
								else {

									JiranMDM.setPasswordQuality(0);
									JiranMDM.setPasswordMaxFailedForWipe(0);
									JiranMDM.setPasswordMaxFailedForLock(0);
									JiranMDM.setPasswordMinimumLength(0);
									JiranMDM.setPasswordExpirationTimeout(0);
									JiranMDM.setMaxInactivityTime(0L);
								}

								// A device supported by JiranMDM4LG that is not device owner
								// receives the policy through that helper; every other device goes
								// through DevicePolicyManager.
								if (JiranMDM4LG.isSupportedDevice() && !JiranMDM4DOPO.isDeviceOwner()) {

									if (!JiranMDM4LG.setScreenLockPolicy(JiranMDM.getPasswordQuality(), JiranMDM.getPasswordMinimumLength(), 0, false, JiranMDM.getMaxInactivityTime(), (int) JiranMDM.getPasswordExpirationTimeout())) {
										Log.e(logTag, "Cannot set Password Policy");
									}
								}
								else {

									// From API level 29 the code calls the admin password API only
									// as device or profile owner; otherwise it logs and skips
									// quality, length and expiration.
									if (Build.VERSION_CODES.Q <= sdkInt && !JiranMDM4DOPO.isDeviceOwner() && !JiranMDM4DOPO.isProfileOwner()) {
										Log.e(logTag, "Cannot set Password Policy : This is not DO/PO");
									}
									else {

										devicePolicyManager.setPasswordQuality(adminComponent, JiranMDM.getPasswordQuality());
										if (0 != JiranMDM.getPasswordQuality() && DevicePolicyManager.PASSWORD_QUALITY_SOMETHING != JiranMDM.getPasswordQuality()) {
											// A length is set only for quality levels that need
											// characters, capped at the platform's maximum for
											// that quality; a request of 20 with a limit of 16
											// sets 16.
											devicePolicyManager.setPasswordMinimumLength(adminComponent, Math.min(JiranMDM.getPasswordMinimumLength(), devicePolicyManager.getPasswordMaximumLength(JiranMDM.getPasswordQuality())));
										}
										else {
											try {
												// For quality 0 or SOMETHING the minimum length is
												// reset to 0; the IllegalStateException some setups
												// raise is logged and the rest of the policy still
												// applies.
												devicePolicyManager.setPasswordMinimumLength(adminComponent, 0);
											} catch (IllegalStateException e) {
												Log.e(logTag, "setPasswordMinimumLength failed.", e);
											}
										}

										// Expiration is stored in days and passed in milliseconds:
										// 30 days times 86400000 gives 2592000000. The long
										// literals keep the product from overflowing int, and
										// Math.max keeps a negative value at 0.
										JiranMDM.applyPasswordExpiration(Math.max(0L, JiranMDM.getPasswordExpirationTimeout() * 24l * 60l * 60l * 1000l));
									}

									// This runs on the admin-API branch even when the owner check
									// above only logged; the value is in milliseconds and 0 means
									// no limit.
									devicePolicyManager.setMaximumTimeToLock(adminComponent, JiranMDM.getMaxInactivityTime());
								}
							}
						}
						else if ("Company".equals(parser.getName())) {
							isCompany = false;
						}
						else if ("ELMLicenseKey".equals(parser.getName())) {
							isElmLicense = false;
						}
						else if ("KNOXLicenseKey".equals(parser.getName())) {
							isKnoxLicense = false;
						}
					}
					else if (XmlPullParser.TEXT == eventType) {

						// Text events are routed by the open section flags; only the first
						// matching flag in this chain handles a given event.
						if (isError) {
							errorCode = parser.getText();
							// The success code clears current device policies and the kiosk
							// package first, so the settings that follow are applied to a clean
							// state.
							if ("0x00000000".equals(errorCode)) {
								JiranMDM.resetDevicePolicies();
								JiranMDM.setKioskPackageName(null);
							}
						}
						else if (isMessage) {
							errorMessage = parser.getText();
							// For a non-success code the message ends the parse loop; the code
							// after the loop, such as logging, interval broadcasts and the marker
							// file, still runs.
							if (!"0x00000000".equals(errorCode)) {
								break;
							}
						}
						else if (isGoogleMessage) {
							googleMessage = parser.getText();
						}
						else if (isCollectItem) {
							if (!TextUtils.isEmpty(parser.getText())) {
								JiranMDM.saveCollectItems(parser.getText());
							}
						}
						else if (isAfterInstalledApplyItem) {
							JiranMDM.setAfterInstalledApplyItem(parser.getText());
						}
						else if (isGatheringAppList) {
							// Text inside FunctionGatheringAppList is passed to
							// JiranMDM.savePasswordQuality as is.
							JiranMDM.savePasswordQuality(parser.getText());
						}
						else if (isDeviceInfoTerm) {
							deviceInfoInterval = parser.getText();
						}
						else if (isKeepAliveTerm) {
							keepAliveInterval = parser.getText();
						}
						else if (isDeletePolicy) {
							deletePolicy = parser.getText();
						}
						else if (isData1) {
							parser.getText();
						}
						else if (isData2) {
							parser.getText();
						}
						else if (isData3) {
							parser.getText();
						}
						else if (isData4) {
							parser.getText();
						}
						else if (isData5) {
							parser.getText();
						}
						else if (isAllowAgentLogout) {
							JiranMDM.setAllowAgentLogout(!TextUtils.isEmpty(parser.getText()) && "Y".equals(parser.getText().toUpperCase(Locale.getDefault())));
						}
						else if (isAccessControlPolicy) {
							String text = parser.getText();
							JiranMDM.setAccessControlPolicy(!TextUtils.isEmpty(text) && "TRUE".equals(text.toUpperCase(Locale.getDefault())));
						}
						// Restriction text is applied only when the policy scope is empty, All or
						// Restrictions. The AC attribute of the current tag then outranks the
						// text. For example, <allowCamera AC="false">false</allowCamera> gives
						// status 0 and blocked, so value 1; with AC="TRUE" the value is 2 whatever
						// the text; text "true" with no AC gives 0.
						if (isRestrictions && (TextUtils.isEmpty(JiranMDM.getPolicyScope()) || "All".equals(JiranMDM.getPolicyScope()) || "Restrictions".equals(JiranMDM.getPolicyScope()))) {

							int status = 0;

							if (!TextUtils.isEmpty(acValue) && "TRUE".equals(acValue.toUpperCase(Locale.getDefault())))
								status = 1;

							if ("allow3GData".equals(tagName)) {

								// The text must not be null here; the comparison ignores case, so
								// "True" and "TRUE" both mean allowed.
								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setMobileNetworkPolicy(status != 0 ? 2 : isBlocked ? 1 : 0);
							}
							else if ("allowBluetooth".equals(tagName)) {

								// A held bluetooth lock is released before the new bluetooth value
								// is stored.
								if (JiranMDM.isBluetoothStateLocked()) {
									JiranMDM.setBluetoothStateLocked(0);
								}

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								int bluetoothEnable = status != 0 ? 2 : isBlocked ? 1 : 0;

								JiranMDM.isBypassAllowed(bluetoothEnable);
								JiranMDM.setBluetoothPolicy(bluetoothEnable);
							}
							else if ("allowBluetoothOnDeviceLock".equals(tagName)) {

								// OnDeviceLock variants use 4 for blocked and 0 for allowed and do
								// not read the AC status.
								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.isBypassAllowed(isBlocked ? 4 : 0);
								JiranMDM.setBluetoothPolicy(isBlocked ? 4 : 0);
							}
							else if ("allowCamera".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setCameraPolicy(status != 0 ? 2 : isBlocked ? 1 : 0);
							}
							else if ("allowCameraOnDeviceLock".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setCameraPolicy(isBlocked ? 4 : 0);
							}
							else if ("allowChangeUSIM".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setUsimChangePolicy(status != 0 ? 2 : isBlocked ? 1 : 0);
							}
							else if ("allowExtendMemory".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setExtendMemoryPolicy(status != 0 ? 2 : isBlocked ? 1 : 0);
							}
							else if ("allowExtendMemoryOnDeviceLock".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setExtendMemoryPolicy(isBlocked ? 4 : 0);
							}
							else if ("allowHotspot".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setHotspotPolicy(status != 0 ? 2 : isBlocked ? 1 : 0);
							}
							else if ("allowHotspotOnDeviceLock".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setHotspotPolicy(isBlocked ? 4 : 0);
							}
							else if ("allowNFC".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.matchesPrimaryCode(status != 0 ? 2 : isBlocked ? 1 : 0);
							}
							else if ("allowNFCOnDeviceLock".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.matchesPrimaryCode(isBlocked ? 4 : 0);
							}
							else if ("allowScreenShot".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.isBluetoothRuleBlocked(status != 0 ? 2 : isBlocked ? 1 : 0);
							}
							else if ("allowScreenShotOnDeviceLock".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.isBluetoothRuleBlocked(isBlocked ? 4 : 0);
							}
							else if ("allowSelfRemoveMK".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setSelfRemovePolicy(status != 0 ? 2 : isBlocked ? 1 : 0);
							}
							else if ("allowUnknownResourceInstall".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setUnknownResourceInstallPolicy(status != 0 ? 2 : isBlocked ? 1 : 0);
							}
							else if ("allowUseUSBOnDeviceLock".equals(tagName)) {

								// A single OnDeviceLock USB setting sets debugging, file transfer,
								// OTG and storage to the same value, 4 or 0.
								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setUsbDebuggingPolicy(isBlocked ? 4 : 0);
								JiranMDM.setFileTransferPolicy(isBlocked ? 4 : 0);
								JiranMDM.setUsbOtgPolicy(isBlocked ? 4 : 0);
								JiranMDM.setUsbStoragePolicy(isBlocked ? 4 : 0);
							}
							else if ("allowUseUSBDebugging".equals(tagName)) {

								// Each of the four USB settings first calls setCameraLimit(0) when
								// isLocationLocked is true, before storing its own value.
								if(JiranMDM.isLocationLocked()){
									JiranMDM.setCameraLimit(0);
								}

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setUsbDebuggingPolicy(status != 0 ? 2 : isBlocked ? 1 : 0);
							}
							else if ("allowUseUSBMTP".equals(tagName)) {

								if(JiranMDM.isLocationLocked()){
									JiranMDM.setCameraLimit(0);
								}

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setFileTransferPolicy(status != 0 ? 2 : isBlocked ? 1 : 0);
							}
							else if ("allowUseUSBOTG".equals(tagName)) {

								if(JiranMDM.isLocationLocked()){
									JiranMDM.setCameraLimit(0);
								}

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setUsbOtgPolicy(status != 0 ? 2 : isBlocked ? 1 : 0);
							}
							else if ("allowUseUSBStorage".equals(tagName)) {

								if(JiranMDM.isLocationLocked()){
									JiranMDM.setCameraLimit(0);
								}

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setUsbStoragePolicy(status != 0 ? 2 : isBlocked ? 1 : 0);
							}
							else if("allowVoiceRecord".equals(tagName)){
								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setUsbFlag(status != 0 ? 2 : isBlocked ? 1 : 0);
							}
							else if ("allowVoiceRecordOnDeviceLock".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setUsbFlag(isBlocked ? 4 : 0);
							}
							else if ("allowWiFi".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.updateWifiPolicy(status != 0 ? 2 : isBlocked ? 1 : 0);
							}
							else if ("allowWiFiOnDeviceLock".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.updateWifiPolicy(isBlocked ? 4 : 0);
							}
							else if ("allowWiFiDirect".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setGpsFlag(status != 0 ? 2 : isBlocked ? 1 : 0);
							}
							else if ("allowWiFiDirectOnDeviceLock".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setGpsFlag(isBlocked ? 4 : 0);
							}
							else if ("allowFactoryReset".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setFactoryResetPolicy(status != 0 ? 2 : isBlocked ? 1 : 0);
							}
							else if ("allowSafari".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setDefaultBrowserPolicy(status != 0 ? 2 : isBlocked ? 1 : 0);
							}
							else if ("allowOSUpdate".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setOsUpdatePolicy(status != 0 ? 2 : isBlocked ? 1 : 0);
							}
							else if ("ratingApps".equals(tagName)) {

								// Rating is treated as allowed only for the exact text 1000; any
								// other text counts as blocked.
								boolean isBlocked = !"1000".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setRatingAppsPolicy(status != 0 ? 2 : isBlocked ? 1 : 0);
							}
							else if ("allowUserApp".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setGateFlag(status != 0 ? 2 : isBlocked ? 1 : 0);
							}
							else if ("allowAppInstallation".equals(tagName)) {

								// The store type read from the start tag's AndroidStore attribute
								// is saved together with the install policy.
								JiranMDM.setAppInstallStore(appDownloadType);

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setStoreAppInstallPolicy(status != 0 ? 2 : isBlocked ? 1 : 0);
							}
							else if ("allowAppRemoval".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setAppUninstallPolicy(status != 0 ? 2 : isBlocked ? 1 : 0);
							}
							else if ("allowAndroidAppInstallation".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setWifiFlag(status != 0 ? 2 : isBlocked ? 1 : 0);
							}
							else if ("allowSetting".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.isBluetoothAllowed(status != 0 ? 2 : isBlocked ? 1 : 0);
							}
							else if ("allowGPS".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setGpsPolicy(status != 0 ? 2 : isBlocked ? 1 : 0);
							}
							else if ("allowAirplane".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setAirplaneModePolicy(status != 0 ? 2 : isBlocked ? 1 : 0);
							}
							else if ("allowGoogleBackup".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setBackupPolicy(status != 0 ? 2 : isBlocked ? 1 : 0);
							}
							else if ("allowDateTimeChange".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setAutoTimePolicy(status != 0 ? 2 : isBlocked ? 1 : 0);
							}
							else if ("allowAccountAdd".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setAccountAddPolicy(status != 0 ? 2 : isBlocked ? 1 : 0);
							}
							else if ("allowClipboard".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setClipboardPolicy(status != 0 ? 2 : isBlocked ? 1 : 0);
							}
							else if ("allowSafeMode".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.isWifiRuleBlocked(status != 0 ? 2 : isBlocked ? 1 : 0);
							}
							else if ("allowMultipleUsers".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setMultiUserPolicy(status != 0 ? 2 : isBlocked ? 1 : 0);
							}
							else if ("allowSystemApp".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setSystemAppPolicy(status != 0 ? 2 : isBlocked ? 1 : 0);
							}
							else if ("allowURL".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setUrlPolicy(status != 0 ? 2 : isBlocked ? 1 : 0);
							}
							else if ("useKiosk".equals(tagName)) {

								// Kiosk use and bluetooth enforcement are plain booleans: true
								// only for "true" in any case, with no AC status.
								JiranMDM.setUsingKioskPolicy("TRUE".equals(parser.getText().toUpperCase(Locale.getDefault())));
							}
							else if ("useKioskPackageName".equals(tagName)) {

								JiranMDM.setKioskPackageName(parser.getText());
							}
							else if ("allowIncomingCall".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setIncomingCallLockFlag(status != 0 ? 2 : isBlocked ? 1 : 0);
							}
							else if ("allowOutgoingCall".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setOutgoingCallPolicy(status != 0 ? 2 : isBlocked ? 1 : 0);
							}
							else if ("useBluetoothEnforce".equals(tagName)) {

								JiranMDM.setUseBluetoothEnforce("TRUE".equals(parser.getText().toUpperCase(Locale.getDefault())));
							}
							else if ("allowIncomingSMS".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setIncomingSmsPolicy(status != 0 ? 2 : isBlocked ? 1 : 0);
							}
							else if ("allowOutgoingSMS".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setOutgoingSmsPolicy(status != 0 ? 2 : isBlocked ? 1 : 0);
							}
						}
						// Passcode text only fills locals here; they reach JiranMDM and the device
						// when the Passcode section closes.
						if (isPasscode && (TextUtils.isEmpty(JiranMDM.getPolicyScope()) || "All".equals(JiranMDM.getPolicyScope()) || "Passcode".equals(JiranMDM.getPolicyScope()))) {

							if ("forcePIN".equals(tagName)) {

								JiranMDM.setSessionFlag("TRUE".equals(parser.getText().toUpperCase(Locale.getDefault())));
							}
							else if ("maxFailedAttempts".equals(tagName)) {

								// Each numeric field is parsed only when the text is all digits
								// and is 0 otherwise.
								maxFailedPasswordForWipe = TextUtils.isDigitsOnly(parser.getText()) ? Integer.parseInt(parser.getText()) : 0;
							}
							else if ("maxFailedLock".equals(tagName)) {
								maxFailedPasswordForLock = TextUtils.isDigitsOnly(parser.getText()) ? Integer.parseInt(parser.getText()) : 0;
							}
							else if ("maxInactivity4Android".equals(tagName)) {

								// Minutes to milliseconds: "5" becomes 5 times 60000, which is
								// 300000.
								maxSessionMillis = TextUtils.isDigitsOnly(parser.getText()) ? 60l * 1000l * Integer.parseInt(parser.getText()) : 0l;
							}
							else if ("maxPINAgeInDays".equals(tagName)) {

								passwordExpirationTimeout = TextUtils.isDigitsOnly(parser.getText()) ? Integer.parseInt(parser.getText()) : 0;
								// Days to milliseconds as a long: "30" gives 2592000000, which int
								// arithmetic could not hold.
								passwordMaxAge = passwordExpirationTimeout * 24l * 60l * 60l * 1000l;
							}
							else if ("minLength".equals(tagName)) {

								allowedComplexLength = TextUtils.isDigitsOnly(parser.getText()) ? Integer.parseInt(parser.getText()) : 0;
							}
							else if ("PasswordQuality".equals(tagName)) {

								passwordQuality = TextUtils.isDigitsOnly(parser.getText()) ? Integer.parseInt(parser.getText()) : 0;
							}
						}
						// Container settings are applied only while this app is profile owner;
						// they use 1 for blocked and 0 for allowed and ignore AC.
						if (isContainer && JiranMDM4DOPO.isProfileOwner()) {

							if ("allowCamera4Container".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setCameraPolicy(isBlocked ? 1 : 0);
							}
							else if ("allowScreenCapture4Container".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.isBluetoothRuleBlocked(isBlocked ? 1 : 0);
							}
							else if ("allowInstallApps4Container".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setWifiFlag(isBlocked ? 1 : 0);
							}
							else if ("allowInstallUnknownResource4Container".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setUnknownResourceInstallPolicy(isBlocked ? 1 : 0);
							}
							else if ("allowShareLocation4Container".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setGpsPolicy(isBlocked ? 1 : 0);
							}
							else if ("allowUninstallApps4Container".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setAppUninstallPolicy(isBlocked ? 1 : 0);
							}
							else if ("allowBluetoothSharing4Container".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.isBypassAllowed(isBlocked ? 1 : 0);
							}
							else if ("allowCrossProfileCopyPaste4Container".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setCrossProfileCopyPastePolicy(isBlocked ? 1 : 0);
							}
							else if("allowVoiceRecord4Container".equals(tagName)) {
								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setUsbFlag(isBlocked?1:0);
							}
							else if ("allowFileExplorer4Container".equals(tagName)) {

								boolean isBlocked = !"TRUE".equals(parser.getText().toUpperCase(Locale.getDefault()));
								JiranMDM.setFileExplorerPolicy(isBlocked ? 1 : 0);
							}
							else if ("MinimumPasswordQuality4Container".equals(tagName)) {

								// A quality above 0 also sets the session flag, so a container
								// quality implies a required password when the section closes.
								passwordQuality = TextUtils.isDigitsOnly(parser.getText()) ? Integer.parseInt(parser.getText()) : 0;
								JiranMDM.setSessionFlag(passwordQuality > 0);
							}
							else if ("MinimumPasswordLength4Container".equals(tagName)) {

								allowedComplexLength = TextUtils.isDigitsOnly(parser.getText()) ? Integer.parseInt(parser.getText()) : 0;
							}
							else if ("TimeoutForStrongAuto4Container".equals(tagName)) {

								// Minutes to milliseconds, the same scale as
								// maxInactivity4Android: "10" gives 600000.
								maxSessionMillis = TextUtils.isDigitsOnly(parser.getText()) ? 1000l * (Integer.parseInt(parser.getText()) * 60l) : 0l;
							}
							else if ("PasswordExpiration4Container".equals(tagName)) {

								passwordExpirationTimeout = TextUtils.isDigitsOnly(parser.getText()) ? Integer.parseInt(parser.getText()) : 0;
								passwordMaxAge = passwordExpirationTimeout * 24l * 60l * 60l * 1000l;
							}
							else if ("MaxPasswordFailuresForLocalWipe4Container".equals(tagName)) {

								maxFailedPasswordForWipe = TextUtils.isDigitsOnly(parser.getText()) ? Integer.parseInt(parser.getText()) : 0;
							}
						}
						// License text is saved only while Company and one of the two key elements
						// are both open.
						if (isCompany) {
							if (isElmLicense) {
								JiranMDM4Samsung.saveStandardLicense(parser.getText());
							}
							else if (isKnoxLicense) {
								JiranMDM4Samsung.savePremiumLicense(parser.getText());
							}
						}
					}

					// next() returns TEXT for whitespace between elements too, so those events go
					// through the same routing above.
					eventType = parser.next();
				}

			} catch (XmlPullParserException e) {
				Log.w(logTag, "XmlPullParserException: " + e.getMessage());
			} catch (IOException e) {
				Log.w(logTag, "IOException: " + e.getMessage());
			}

			Log.d(logTag, "========== Restriction Policy ==========");
			Log.d(logTag, "Camera                     : " + JiranMDM.getCameraPolicy());
			Log.d(logTag, "Screen Capture             : " + JiranMDM.getScreenCapturePolicy());
			Log.d(logTag, "Voice Recording            : " + JiranMDM.getCameraLimit());
			Log.d(logTag, "Unknown Resource Install   : " + JiranMDM.getUnknownResourceInstallPolicy());
			Log.d(logTag, "GPS                        : " + JiranMDM.getLocationPolicyValue());
			Log.d(logTag, "Bluetooth DataTransfer     : " + JiranMDM.getBluetoothDataTransferPolicy());
			Log.d(logTag, "CrossProfileCopyPaste      : " + JiranMDM.getWifiLimit());
			Log.d(logTag, "Managed App Uninstall      : " + JiranMDM.getManagedAppUninstallPolicy());
			Log.d(logTag, "User App Install (Delete)  : " + JiranMDM.getUserAppInstallPolicy());
			// Device-level restrictions are logged only when this app is not profile owner.
			if (!JiranMDM4DOPO.isProfileOwner()) {
				Log.d(logTag, "Bluetooth Tethering        : " + JiranMDM.getBluetoothTetheringPolicy());
				Log.d(logTag, "Bluetooth                  : " + JiranMDM.getBluetoothPolicy());
				Log.d(logTag, "Use Bluetooth Enforce      : " + JiranMDM.isKioskMode());
				Log.d(logTag, "Mobile Network             : " + JiranMDM.getMobileNetworkPolicy());
				Log.d(logTag, "WiFi                       : " + JiranMDM.getWifiPolicy());
				Log.d(logTag, "WiFI Direct                : " + JiranMDM.getWifiDirectPolicy());
				Log.d(logTag, "Tethering                  : " + JiranMDM.getTetheringPolicy());
				Log.d(logTag, "USB Tethering              : " + JiranMDM.getUsbTetheringLock());
				Log.d(logTag, "Wi-Fi Tethering            : " + JiranMDM.getHotspotPolicy());
				Log.d(logTag, "NFC                        : " + JiranMDM.getPrimaryFlagValue());
				Log.d(logTag, "USB                        : " + JiranMDM.getUsbPolicy());
				Log.d(logTag, "USB Debugging              : " + JiranMDM.getUsbDebuggingPolicy());
				Log.d(logTag, "USB Storage                : " + JiranMDM.getUsbStoragePolicy());
				Log.d(logTag, "USB MTP                    : " + JiranMDM.getUsbMtpPolicy());
				Log.d(logTag, "USB OTG                    : " + JiranMDM.getUsbOtgPolicy());
				Log.d(logTag, "SD Card                    : " + JiranMDM.getSdCardPolicy());
				Log.d(logTag, "USIM change                : " + JiranMDM.getUsimChangePolicy());
				Log.d(logTag, "Uninstall                  : " + JiranMDM.getUninstallPolicy());
				Log.d(logTag, "Default Browser            : " + JiranMDM.getDefaultBrowserPolicy());
				Log.d(logTag, "OS Upgrade                 : " + JiranMDM.getTertiaryFlagValue());
				Log.d(logTag, "Factory Reset              : " + JiranMDM.getFactoryResetPolicy());
				Log.d(logTag, "Store App Install          : " + JiranMDM.getStoreAppInstallPolicy());
				Log.d(logTag, "User App Execute           : " + JiranMDM.getUserAppExecutePolicy());
				Log.d(logTag, "User App Execute (Stop)    : " + JiranMDM.getUserAppStopPolicy());
				Log.d(logTag, "Setting                    : " + JiranMDM.getBluetoothFlagValue());
				Log.d(logTag, "Airplane Mode              : " + JiranMDM.getAirplaneModePolicy());
				Log.d(logTag, "Google Backup              : " + JiranMDM.getBackupPolicy());
				Log.d(logTag, "DateTime Change            : " + JiranMDM.getDateTimeChangePolicy());
				Log.d(logTag, "Add Account                : " + JiranMDM.getAccountAddPolicy());
				Log.d(logTag, "Clipboard                  : " + JiranMDM.getClipboardPolicy());
				Log.d(logTag, "SafeMode                   : " + JiranMDM.getSafeModePolicy());
				Log.d(logTag, "Multiple users             : " + JiranMDM.getMultipleUsersPolicy());
				Log.d(logTag, "All App Execute            : " + JiranMDM.getAllAppExecutePolicy());
				Log.d(logTag, "URL                        : " + JiranMDM.getUrlPolicy());
				Log.d(logTag, "Incoming call              : " + JiranMDM.getLocationPolicyValue());
				Log.d(logTag, "Outgoing call              : " + JiranMDM.getDataFlagValue());
				Log.d(logTag, "Incoming SMS               : " + JiranMDM.getRootedBlockValue());
				Log.d(logTag, "Outgoing SMS               : " + JiranMDM.getWipeFlagValue());
			}
			Log.d(logTag, "========== Security Policy ==========");
			Log.d(logTag, "Use Kiosk                  : " + JiranMDM.isKioskMode());
			Log.d(logTag, "Kiosk packageName          : " + JiranMDM.getKioskPackageName());
			Log.d(logTag, "========== Security Policy ==========");
			Log.d(logTag, "Rooting Method             : " + JiranMDM.getRootingAction());
			Log.d(logTag, "Rooting Message            : " + JiranMDM.getDeviceName());
			Log.d(logTag, "Rooting Contact            : " + JiranMDM.getLockDetailMessage());
			Log.d(logTag, "Rooting SendLog            : " + JiranMDM.isWipeEnabled());
			Log.d(logTag, "AirPlane Method            : " + JiranMDM.getAirplaneAction());
			Log.d(logTag, "AirPlane Message           : " + JiranMDM.getAirplaneLockMessage());
			Log.d(logTag, "AirPlane Contact           : " + JiranMDM.getAirplaneLockDetail());
			Log.d(logTag, "AirPlane SendLog           : " + JiranMDM.isRooted());
			Log.d(logTag, "USIM Method                : " + JiranMDM.getSimRemovalAction());
			Log.d(logTag, "USIM Message               : " + JiranMDM.getEmail());
			Log.d(logTag, "USIM Contact               : " + JiranMDM.getPhoneNumber());
			Log.d(logTag, "USIM SendLog               : " + JiranMDM.isEncryptionEnabled());
			Log.d(logTag, "Passcode Method            : " + JiranMDM.getPasscodeAction());
			Log.d(logTag, "Passcode Message           : " + JiranMDM.getPasscodeMessage());
			Log.d(logTag, "Passcode TimeOfAlert       : " + JiranMDM.getPasscodeTimesOfAlert());
			Log.d(logTag, "Passcode SendLog           : " + JiranMDM.isPasscodeReportEnabled());
			Log.d(logTag, "APP Method                 : " + JiranMDM.getAppAction());
			Log.d(logTag, "APP Message                : " + JiranMDM.getStoredUserKey());
			Log.d(logTag, "APP Contact                : " + JiranMDM.getStoredAccountKey());
			Log.d(logTag, "APP SendLog                : " + JiranMDM.isPolicyLogEnabled());
			Log.d(logTag, "Policy Method              : " + JiranMDM.getPolicyAction());
			Log.d(logTag, "Policy Message             : " + JiranMDM.getPolicyMessage());
			Log.d(logTag, "Policy Contact             : " + JiranMDM.getPolicyContact());
			Log.d(logTag, "Policy SendLog             : " + JiranMDM.isPolicyNotifyEnabled());

			Log.d(logTag, "========== Passcode Policy ==========");
			Log.d(logTag, "ForcePin                                : " + JiranMDM.isForcePin());
			Log.d(logTag, "PasswordQuality                         : " + JiranMDM.getPasswordQuality());
			Log.d(logTag, "Password Max Failed Count (Device Wipe) : " + JiranMDM.getMaxFailedForWipe());
			Log.d(logTag, "Password Max Failed Count (Device Lock) : " + JiranMDM.getMaxFailedForLock());
			Log.d(logTag, "Password Minimum Length                 : " + JiranMDM.getPasswordMinimumLength());
			Log.d(logTag, "Password Expired Timeout Days           : " + passwordExpirationTimeout);
			Log.d(logTag, "Password Auto Lock Timeout              : " + maxSessionMillis);

			if (null != timePolicies) {
				Log.d(logTag, "========== Time Policy ==========");
				Log.d(logTag, "Date of start                           : " + JiranMDM.getDateOfStart());
				Log.d(logTag, "Date of end                             : " + JiranMDM.getDateOfEnd());
				Log.d(logTag, "Date of exception                       : " + JiranMDM.getDateOfException());
				for (int i = 0; i < timePolicies.size(); i++) {

					TimePolicyService.TimePolicy timePolicy = timePolicies.get(i);
					Log.d(logTag, "[" + i + "] Time                        : " + timePolicy.getTime());
					Log.d(logTag, "[" + i + "] Week                        : " + timePolicy.getDate());
					Log.d(logTag, "[" + i + "] Date of Exception           : " + timePolicy.getName());
				}
			}

			// Without an AllowAndroidSendType text the send type falls back to the string FCM.
			JiranMDM.setSendType(TextUtils.isEmpty(googleMessage) ? "FCM" : googleMessage);
			JiranMDM.setDeletePolicy(deletePolicy);
			// The device information interval is scheduled only for non profile owners, while the
			// keep-alive interval is always sent; both raw texts go through
			// JiranMDM.parseDurationMillis.
			if (!JiranMDM4DOPO.isProfileOwner()) {
				sendBroadcast(JiranMDM.buildServiceIntent(23).putExtra("deviceInfoType", 6).putExtra("deviceInfoInterval", JiranMDM.parseDurationMillis(deviceInfoInterval)));
			}
			sendBroadcast(JiranMDM.buildServiceIntent(58).putExtra("requestType", 11).putExtra("keepAliveInterval", JiranMDM.parseDurationMillis(keepAliveInterval)));
			// Kiosk mode is re-applied from the stored values so the reset done on the success
			// code does not leave it unset on these devices.
			if (JiranMDM4Samsung.isContainerSupported() || JiranMDM4LG.isSupportedDevice()) {
				JiranMDM.setKioskMode(JiranMDM.isKioskMode(), JiranMDM.getKioskPackageName());
			}

			Util.writeMarkerFile(getBaseContext(), Util.getMarkerFile());

			if (JiranMDM4Samsung.isContainerSupported() || JiranMDM4LG.isSupportedDevice() || JiranMDM4DOPO.isDeviceOwner()) {

				// canApplyAppPolicy gates the background run, so a second apply is skipped and
				// logged while one is still busy.
				if (!JiranMDM.canApplyAppPolicy()) {

					Log.e(logTag, "Set apply App policy failed : apply app policy task is busy...");
				} else {

					// A separate thread keeps applyAppPolicy off this worker, so the result
					// handling below is not delayed by it.
					new Thread(new Runnable() {

						@Override
						public void run() {

							JiranMDM.applyAppPolicy(true);
						}
					}).start();
				}
			}

			if (JiranMDM.isAnyLockSet()) {

				if (JiranMDM.isKioskMode()) {

					BluetoothAdapter btAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
					// With kiosk mode set, bluetooth is forced on when it is not already on.
					if (BluetoothAdapter.STATE_ON != btAdapter.getState()) {

						Log.i(logTag, "Bluetooth must be turned on. (BluetoothEnforce)");

						// From API level 31 enabling the adapter needs both BLUETOOTH_SCAN and
						// BLUETOOTH_CONNECT; before that BLUETOOTH_ADMIN. A missing permission
						// returns from parsePolicy, which also skips the access-control broadcast
						// below.
						if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {

							if (PackageManager.PERMISSION_GRANTED != JiranMDM.getAppContext().getPackageManager().checkPermission(Manifest.permission.BLUETOOTH_SCAN, JiranMDM.getAppContext().getPackageName())
									|| PackageManager.PERMISSION_GRANTED != JiranMDM.getAppContext().getPackageManager().checkPermission(Manifest.permission.BLUETOOTH_CONNECT, JiranMDM.getAppContext().getPackageName())) {

								Log.e(logTag, "Bluetooth ON failed");
								// The exception is only created and printed, not thrown, so the
								// caller carries on normally.
								new SecurityException("Permission denied, need " + Manifest.permission.BLUETOOTH_SCAN + " or " + Manifest.permission.BLUETOOTH_CONNECT).printStackTrace();
								return;
							}
						} else if (PackageManager.PERMISSION_GRANTED != JiranMDM.getAppContext().getPackageManager().checkPermission(Manifest.permission.BLUETOOTH_ADMIN, JiranMDM.getAppContext().getPackageName())) {

							Log.e(logTag, "Bluetooth ON failed");
							new SecurityException("Permission denied, need " + Manifest.permission.BLUETOOTH_ADMIN).printStackTrace();
							return;
						}

						Log.i(logTag, "Bluetooth ON : " + (btAdapter.enable() ? "Success" : "Failed"));
					}

				}

				Intent bleActionIntent = JiranMDM.buildServiceIntent(61);
				// The access-control service is started plainly when it is not running, and with
				// startType 100 when it already is.
				if (!JiranMDM.isServiceRunning(BLEBasedAccessControlService.class))
					sendBroadcast(bleActionIntent);
				else
					sendBroadcast(bleActionIntent.putExtra("startType", 100));
			}

		} else {
			Log.w(logTag, "========== policy is empty ==========");
		}
	}

	/**
	 * Blocks the handling thread in one-second sleeps until profileReceived is true; an interrupt
	 * is logged and the loop goes on, so only profileReceived ends it.
	 */
	private void waitForProfile() {
		while (!profileReceived) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				Log.d(logTag, "Thread interrupted");
			}
		}
	}

	/**
	 * Handles the server reply. The 66 broadcasts with type 11 and type 10 bracket the work, the
	 * second sent from finally. Only request types 11 and 24 are parsed. An error code produces an
	 * Error acknowledgement; success replaces each zone and time table, acknowledges the command,
	 * marks the command row done and starts enforcement.
	 */
	@Override
	public void onConnectionResult(int connectionId, int responseCode, String responseMessage, int requestType, int startId, byte[] payload, Exception exception) {
		try {
			sendBroadcast(JiranMDM.buildServiceIntent(66).putExtra("type", 11));

			// For any other request type this returns after the finally broadcasts; the super call
			// at the end and the profileReceived update are both skipped.
			if (11 != requestType && 24 != requestType) {
				return;
			}

			parsePolicy(requestType, payload);

			if (!"0x00000000".equals(errorCode)) {

				Log.e(logTag, "Cannot get profile: " + errorCode);
				if (-1 != target) {
					// Only a command that named a target gets the Error status, carrying the
					// server's Message text.
					sendOrderedBroadcast(JiranMDM.buildServiceIntent(54).putExtra("target", target).putExtra("commandId", commandId).putExtra("commandType", commandType).putExtra("status", "Error").putExtra("errorMessage", errorMessage), null);
				}
			} else {

				// Status values and the passcode fail count are reset so enforcement starts fresh
				// against the new policy.
				JiranMDM.setSecurityZoneStatus(-1);
				JiranMDM.setTimePolicyStatus(-1);
				JiranMDM.setPasscodeFailCount(0);
				JiranMDM.setPasscodeAlertStatus(-1);

				// Each table is emptied through its provider first, then refilled from the parsed
				// list, so an empty list leaves the table empty.
				getContentResolver().delete(SecurityZoneLocator.SecurityZoneColumns.CONTENT_URI, null, null);
				try {
					insertGpsZones(gpsZones);
				} catch (RuntimeException e) {
					Log.e(logTag, "RuntimeException throw in batchInsertIntoGpsSecurityZone. Retry insert each row data... ", e);
					for (Location location : gpsZones) {
						ContentValues values = new ContentValues();
						values.put("latitude", location.getLatitude());
						values.put("longitude", location.getLongitude());
						values.put("accuracy", location.getAccuracy());
						try {
							getContentResolver().insert(SecurityZoneLocator.SecurityZoneColumns.CONTENT_URI, values);
						} catch (SQLException ex) {
							ex.printStackTrace();
						}
					}
				}

				getContentResolver().delete(CellLocationMonitor.CellIdColumns.contentUri, null, null);
				try {
					insertCellZones(cellZones);
				} catch (RuntimeException e) {
					Log.e(logTag, "RuntimeException throw in batchInsertIntoCellSecurityZone. Retry insert each row data... ", e);
					for (ReportACInfoService.CellInOutData data : cellZones) {
						if (0 < data.getCellId()) {
							ContentValues values = new ContentValues();
							values.put("phone_type", data.getCellType());
							values.put("cell_id", data.getCellId());
							// The fallback stores LAC and PSC only for type 1 (GSM) and latitude
							// and longitude only for type 2 (CDMA), leaving the other columns
							// unset.
							if (1 == data.getCellType()) {
								values.put("lac", data.getLocationAreaCode());
								values.put("psc", data.getPsc());
							} else if (2 == data.getCellType()) {
								values.put("lat", data.getLatitude());
								values.put("long", data.getLongitude());
							}
							try {
								getContentResolver().insert(CellLocationMonitor.CellIdColumns.contentUri, values);
							} catch (SQLException ex) {
								ex.printStackTrace();
							}
						}
					}
				}

				getContentResolver().delete(WifiApScanner.ApMacColumns.contentUri, null, null);
				try {
					insertApZones(apZones);
				} catch (RuntimeException e) {
					Log.e(logTag, "RuntimeException throw in batchInsertIntoApSecurityZone. Retry insert each row data... ", e);
					for (ReportACInfoService.ApInOutData data : apZones) {
						ContentValues values = new ContentValues();
						values.put("ap_mac", data.getBssid());
						values.put("ssid", data.getSsid());
						values.put("hidden", data.isHidden() ? 1 : 0);
						values.put("ap_type", data.getApType());
						values.put("rssi", data.getRssi());
						try {
							getContentResolver().insert(WifiApScanner.ApMacColumns.contentUri, values);
							// The hidden network is registered only after its row was inserted
							// without an SQLException.
							if (data.isHidden()) {
								Util.addOrUpdateWifiNetwork(Util.createWifiConfiguration(data.getSsid(), null, null));
							}
						} catch (SQLException ex) {
							ex.printStackTrace();
						}
					}
				}

				getContentResolver().delete(NfcInOutReader.NfcDataColumns.CONTENT_URI, null, null);
				try {
					insertNfcZones(nfcZones);
				} catch (RuntimeException e) {
					Log.e(logTag, "RuntimeException throw in batchInsertIntoNfcSecurityZone. Retry insert each row data... ", e);
					for (ReportACInfoService.NfcInOutData data : nfcZones) {
						// A row without a serial is skipped because upper-casing it would throw.
						if (null == data.getSerial()) {
							continue;
						}
						ContentValues values = new ContentValues();
						values.put("serial", data.getSerial().toUpperCase(Locale.getDefault()));
						values.put("inOut", data.getNfcType().toUpperCase(Locale.getDefault()));
						try {
							getContentResolver().insert(NfcInOutReader.NfcDataColumns.CONTENT_URI, values);
						} catch (SQLException ex) {
							ex.printStackTrace();
						}
					}
				}

				getContentResolver().delete(TimePolicyService.TimePolicyColumns.contentUri, null, null);
				try {
					insertTimePolicies(timePolicies);
				} catch (RuntimeException e) {
					Log.e(logTag, "RuntimeException throw in batchInsertIntoSecurityTime. Retry insert each row data... ", e);
					for (TimePolicyService.TimePolicy timePolicy : timePolicies) {
						ContentValues values = new ContentValues();
						values.put("type", timePolicy.isSet() ? 1 : 0);
						values.put("week", timePolicy.getDate());
						values.put("time", timePolicy.getTime());
						values.put("includeException", timePolicy.isEnabled());
						values.put("dateOfException", timePolicy.getName());
						try {
							getContentResolver().insert(TimePolicyService.TimePolicyColumns.contentUri, values);
						} catch (SQLException ex) {
							ex.printStackTrace();
						}
					}
				}

				if (-1 != target) {
					// The Acknowledged status is sent as an ordered broadcast with no result
					// receiver.
					sendOrderedBroadcast(JiranMDM.buildServiceIntent(54).putExtra("target", target).putExtra("commandId", commandId).putExtra("commandType", commandType).putExtra("status", "Acknowledged"), null);
				}

				if (null != uri) {
					ContentValues values = new ContentValues(1);
					values.put("status", 4);
					try {
						// Status 4 is written to the command row; the log line appears only when
						// at least one row was updated.
						if (0 < getContentResolver().update(Uri.parse(uri), values, null, null)) {
							Log.d(logTag, JiranMDM.requestTypes[requestType] + " " + commandId + ", " + target + " done");
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}

				HashMap<String, HashMap<String, String>> currentRestrictions = JiranMDM.getDeviceRestrictionMap();
				// The policy-change notice is sent only when the restriction map differs from the
				// snapshot taken in onHandleIntent and notification is enabled.
				if (!previousRestrictions.equals(currentRestrictions) && JiranMDM.isPolicyNotifyEnabled()) {
					sendBroadcast(JiranMDM.buildServiceIntent(12).putExtra("type", 20).putExtra("securityType", "Policy").putExtra("status", "Set").putExtra("desc", currentRestrictions.get("DeviceRestriction")));
				}

				// The received flag is set before the restrictions and violations are applied and
				// the time policy is scheduled.
				JiranMDM.setPolicyReceived(true);
				JiranMDM.applyRestrictions(true);
				JiranMDM.applySecurityViolations();
				JiranMDM.scheduleTimePolicy();
				sendBroadcast(JiranMDM.buildServiceIntent(72));
			}

			// Set for both success and error responses so waitForProfile returns; an exception
			// thrown above skips it.
			profileReceived = true;
		} finally {
			sendBroadcast(JiranMDM.buildServiceIntent(66).putExtra("type", 10));
			sendBroadcast(JiranMDM.buildServiceIntent(49).putExtra("startType", 102));
			localBroadcastManager.sendBroadcast(new Intent(ACTION_POLICY_UPDATED));
		}

		// startId 0 is passed in place of the caller's startId.
		super.onConnectionResult(connectionId, responseCode, responseMessage, requestType, 0, payload, exception);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		Log.i(logTag, "onCreate()");

		// These must exist before any intent is handled, since parsePolicy and onConnectionResult
		// use them.
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		adminComponent = new ComponentName(getApplicationContext(), AdminReceiver.class);
	}

	@Override
	public void onDestroy() {
		Log.i(logTag, "onDestroy()");

		// When the intent carried a command, ProcessCommandService.ACTION_COMMAND_PROCESSED is
		// sent locally as the service ends.
		if (-1 < target || -1 < commandId) {
			localBroadcastManager.sendBroadcast(new Intent(ProcessCommandService.ACTION_COMMAND_PROCESSED));
		}

		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		if (null != intent) {

			// First delivery with this flag: the flag is cleared, the service is moved to the
			// foreground and the same intent is sent again, which then takes the normal path.
			if (intent.getBooleanExtra("useStartForegroundService", false)) {

				intent.putExtra("useStartForegroundService", false);
				JiranMDM.startForeground(this);
				startService(intent);
				return;
			}

			// A negative mobile value stops the request, since the server query carries it.
			if (0 > JiranMDM.getMobile()) {

				Log.e(logTag, "onHandleIntent failed : mobile number is invalid");
				return;
			}

			if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {

				// From API level 23, a request tagged with service type 45 also broadcasts a 45
				// intent with request code 4, unset false and onlyRefresh true.
				if (45 == intent.getIntExtra(JiranMDM.serviceTypeParam, 0)) {

					sendBroadcast(JiranMDM.buildServiceIntent(45).putExtra(JiranMDM.serviceRequestCode, 4).putExtra("unset", false).putExtra("onlyRefresh", true));
				}
			}

			commandId = intent.getIntExtra("commandId", -1);
			target = intent.getIntExtra("target", -1);
			commandType = intent.getIntExtra("commandType", -1);
			unset = intent.getBooleanExtra("unset", false);
			uri = intent.getStringExtra("uri");
			onlyRefresh = intent.getBooleanExtra("onlyRefresh", false);

			// The snapshot must be taken before anything below can change the restriction map.
			previousRestrictions = JiranMDM.getDeviceRestrictionMap();

			if (!onlyRefresh)
				JiranMDM.setUnsetRequested(unset);

			// The daily flag is true only when this intent asks to unset and the stored unset
			// request is also set.
			JiranMDM.saveDailyFlag(JiranMDM.isUnsetRequested() && unset);

			// A policy that is cached and applied is not fetched again; a command is acknowledged
			// directly and the request path below is skipped.
			if (JiranMDM.isPolicyCached() && JiranMDM.isPolicyApplied()) {

				if (-1 != commandId && -1 != target) {

					sendOrderedBroadcast(JiranMDM.buildServiceIntent(54).putExtra("target", target).putExtra("commandId", commandId).putExtra("commandType", commandType).putExtra("status", "Acknowledged"), null);

					HashMap<String, HashMap<String, String>> currentRestrictions = JiranMDM.getDeviceRestrictionMap();
					if (!previousRestrictions.equals(currentRestrictions) && JiranMDM.isPolicyNotifyEnabled()) {
						sendBroadcast(JiranMDM.buildServiceIntent(12).putExtra("type", 20).putExtra("securityType", "Policy").putExtra("status", "Set").putExtra("desc", currentRestrictions.get("DeviceRestriction")));
					}
				}
				sendBroadcast(JiranMDM.buildServiceIntent(49).putExtra("startType", 102));

				return;
			}

			// Cleared before sending so waitForProfile cannot leave on a previous request's true
			// value.
			profileReceived = false;
			StringBuffer paramBuilder = new StringBuffer();
			// The query string is built from API, Action and Mobile; the request type passed here,
			// 24 or 11, is the one onConnectionResult later accepts.
			if (unset) {
				paramBuilder.append("API=Device").append('&').append("Action=GetUnSetRestrictions").append('&').append("Mobile=").append(JiranMDM.getMobile());
				sendDataStored(paramBuilder.toString(), 24, false);
			} else {
				paramBuilder.append("API=Device").append('&').append("Action=GetPolicy").append('&').append("Mobile=").append(JiranMDM.getMobile());
				sendDataStored(paramBuilder.toString(), 11, false);
			}

			// Returns only after onConnectionResult sets profileReceived, so super.onHandleIntent
			// runs once the reply has been handled.
			waitForProfile();
			super.onHandleIntent(intent);
		} else {

			Log.d(logTag, "onHandleIntent failed : intent is null");
		}
	}
}
