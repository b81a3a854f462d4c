/*
 * Exposes one SQLite database of device-management data as a content provider, where each table
 * has a collection URI and an item URI that ends in a numeric row id. A static UriMatcher turns
 * each URI into an integer code. The query, insert, update, delete and getType methods switch on
 * that code to pick a table name, projection map or MIME type. The nested DatabaseHelper builds
 * the tables on first open; on a version change it copies some tables' rows across, drops others
 * and reruns table creation. Writes stamp time columns and notify observers, and the static
 * execSql and rawQuery open the same file from outside the provider.
 */
package com.dalrovio.mdm;

import android.annotation.TargetApi;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dalrovio.mdm.Services.ContentsManagementService;
import com.dalrovio.mdm.Services.MessageFetchService;
import com.dalrovio.mdm.Services.ProcessCommandService;
import com.dalrovio.mdm.Services.StatusUpdateService;
import com.dalrovio.mdm.Services.TermsAndConditionsAgreementService;
import com.dalrovio.mdm.Services.TimePolicyService;
import com.dalrovio.mdm.Utils.CellLocationMonitor;
import com.dalrovio.mdm.Utils.NfcInOutReader;
import com.dalrovio.mdm.Utils.SecurityZoneLocator;
import com.dalrovio.mdm.Utils.Util;
import com.dalrovio.mdm.Utils.WifiApScanner;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Content provider for the MDM agent's local database.
 */
public class JiranMDMProvider extends ContentProvider {
	
	/**
	 * Set once in the provider's onCreate and used by every CRUD method, so none of them can run
	 * before the framework has called onCreate. The helper opens the file lazily: the first
	 * getWritableDatabase or getReadableDatabase call is what creates or upgrades the schema.
	 */
	private DatabaseHelper databaseHelper;
	
	/**
	 * The same file name is passed to this class's DatabaseHelper and to the throwaway helpers in
	 * execSql and rawQuery, so all three read and write one physical database.
	 */
	private static final String JIRANMDM_DATABASE_NAME = "jiranmdm.db";
	/**
	 * SQLiteOpenHelper compares this number with the version stored in the file and calls
	 * onUpgrade(old, 46) when the stored one is lower. Raising it changes more than the trigger:
	 * dropObsoleteTables only acts when newVersion is exactly 46, so at any other value its drops
	 * and its agent-package reset are skipped.
	 */
	private static final int JIRANMDM_DATABASE_VERSION = 46;
	
	// Projection maps
	private static HashMap<String, String> securityZoneProjectionMap;
	private static HashMap<String, String> pendingStatusProjectionMap;
	private static HashMap<String, String> pendingCommandProjectionMap;
	private static HashMap<String, String> serverMessageProjectionMap;
	private static HashMap<String, String> managedAppsProjectionMap;
	private static HashMap<String, String> cellIdProjectionMap;
	private static HashMap<String, String> apMacProjectionMap;
	private static HashMap<String, String> agreementListProjectionMap;
	private static HashMap<String, String> managedAppHashProjectionMap;
	private static HashMap<String, String> nfcDataProjectionMap;
	private static HashMap<String, String> disabledAppsProjectionMap;
	private static HashMap<String, String> blackNWhiteAppProjectionMap;
	private static HashMap<String, String> blackNWhiteUrlProjectionMap;
	private static HashMap<String, String> blackNWhiteWifiProjectionMap;
	private static HashMap<String, String> blackNWhiteBluetoothProjectionMap;
	private static HashMap<String, String> wifiConfigProjectionMap;
	private static HashMap<String, String> timePolicyProjectionMap;
	
	// Uri Matcher
	private static final int SECURITY_ZONE = 3;
	/**
	 * Codes come in pairs. Each odd code is a whole table, and the even code right after it is one
	 * row of that table, addressed by id. All codes must stay distinct, because UriMatcher.match
	 * returns just the int and every switch below keys on it.
	 */
	private static final int SECURITY_ZONE_ID = 4;
	private static final int PENDING_STATUS = 5;
	private static final int PENDING_STATUS_ID = 6;
	private static final int PENDING_COMMAND = 7;
	private static final int PENDING_COMMAND_ID = 8;
	private static final int SERVER_MESSAGE = 9;
	private static final int SERVER_MESSAGE_ID = 10;
	private static final int MANAGED_APPS = 11;
	private static final int MANAGED_APPS_ID = 12;
	private static final int CELL_ID = 13;
	private static final int CELL_ID_ID = 14;
	private static final int AP_MAC = 15;
	private static final int AP_MAC_ID = 16;
	private static final int AGREEMENT_LIST = 17;
	private static final int AGREEMENT_LIST_ID = 18;
	/**
	 * Favorites codes resolve even on devices where DatabaseHelper.onCreate never created a
	 * favorites table. In that case a matched URI gets as far as SQLite, which reports the missing
	 * table.
	 */
	private static final int FAVORITES = 19;
	private static final int FAVORITES_ID = 20;
	private static final int MANAGED_APP_HASH = 21;
	private static final int MANAGED_APP_HASH_ID = 22;
	private static final int NFC_DATA = 23;
	private static final int NFC_DATA_ID = 24;
	private static final int DISABLED_APPS = 25;
	private static final int DISABLED_APPS_ID = 26;
	private static final int BLACK_N_WHITE_APP = 27;
	private static final int BLACK_N_WHITE_APP_ID = 28;
	private static final int BLACK_N_WHITE_URL = 29;
	private static final int BLACK_N_WHITE_URL_ID = 30;
	private static final int BLACK_N_WHITE_WIFI = 31;
	private static final int BLACK_N_WHITE_WIFI_ID = 32;
	private static final int BLACK_N_WHITE_BLUETOOTH = 33;
	private static final int BLACK_N_WHITE_BLUETOOTH_ID = 34;
	private static final int WIFI_CONFIG = 35;
	private static final int WIFI_CONFIG_ID = 36;
	private static final int TIME_POLICY = 37;
	private static final int TIME_POLICY_ID = 38;

	/**
	 * Built once in the static block, before any provider method can run, and shared by all
	 * instances. Unknown URIs come back as UriMatcher.NO_MATCH, which reaches the default branches
	 * that throw IllegalArgumentException.
	 */
	private static final UriMatcher uriMatcher;
	
	static {
		// connect uriMatcher and projection map.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// In UriMatcher the "#" wildcard accepts only a segment made of digits. So for an item URI
		// such as security_zone/12, getPathSegments().get(1) is "12", and the delete, update and
		// query methods paste that value straight into an "_id=" clause. A path like
		// security_zone/abc matches no code.
		uriMatcher.addURI(JiranMDM.PROVIDER_AUTHORITY, "security_zone", JiranMDMProvider.SECURITY_ZONE);
		uriMatcher.addURI(JiranMDM.PROVIDER_AUTHORITY, "security_zone/#", JiranMDMProvider.SECURITY_ZONE_ID);
		uriMatcher.addURI(JiranMDM.PROVIDER_AUTHORITY, "pending_status", JiranMDMProvider.PENDING_STATUS);
		uriMatcher.addURI(JiranMDM.PROVIDER_AUTHORITY, "pending_status/#", JiranMDMProvider.PENDING_STATUS_ID);
		uriMatcher.addURI(JiranMDM.PROVIDER_AUTHORITY, "pending_command", JiranMDMProvider.PENDING_COMMAND);
		uriMatcher.addURI(JiranMDM.PROVIDER_AUTHORITY, "pending_command/#", JiranMDMProvider.PENDING_COMMAND_ID);
		uriMatcher.addURI(JiranMDM.PROVIDER_AUTHORITY, "server_message", JiranMDMProvider.SERVER_MESSAGE);
		uriMatcher.addURI(JiranMDM.PROVIDER_AUTHORITY, "server_message/#", JiranMDMProvider.SERVER_MESSAGE_ID);
		uriMatcher.addURI(JiranMDM.PROVIDER_AUTHORITY, "managed_apps", JiranMDMProvider.MANAGED_APPS);
		uriMatcher.addURI(JiranMDM.PROVIDER_AUTHORITY, "managed_apps/#", JiranMDMProvider.MANAGED_APPS_ID);
		uriMatcher.addURI(JiranMDM.PROVIDER_AUTHORITY, "cell_id", JiranMDMProvider.CELL_ID);
		uriMatcher.addURI(JiranMDM.PROVIDER_AUTHORITY, "cell_id/#", JiranMDMProvider.CELL_ID_ID);
		uriMatcher.addURI(JiranMDM.PROVIDER_AUTHORITY, "ap_mac", JiranMDMProvider.AP_MAC);
		uriMatcher.addURI(JiranMDM.PROVIDER_AUTHORITY, "ap_mac/#", JiranMDMProvider.AP_MAC_ID);
		uriMatcher.addURI(JiranMDM.PROVIDER_AUTHORITY, "agreement_list", JiranMDMProvider.AGREEMENT_LIST);
		uriMatcher.addURI(JiranMDM.PROVIDER_AUTHORITY, "agreement_list/#", JiranMDMProvider.AGREEMENT_LIST_ID);
		uriMatcher.addURI(JiranMDM.PROVIDER_AUTHORITY, "favorites", JiranMDMProvider.FAVORITES);
		uriMatcher.addURI(JiranMDM.PROVIDER_AUTHORITY, "favorites/#", JiranMDMProvider.FAVORITES_ID);
		uriMatcher.addURI(JiranMDM.PROVIDER_AUTHORITY, "managed_app_hash", JiranMDMProvider.MANAGED_APP_HASH);
		uriMatcher.addURI(JiranMDM.PROVIDER_AUTHORITY, "managed_app_hash/#", JiranMDMProvider.MANAGED_APP_HASH_ID);
		uriMatcher.addURI(JiranMDM.PROVIDER_AUTHORITY, "nfc_data", JiranMDMProvider.NFC_DATA);
		uriMatcher.addURI(JiranMDM.PROVIDER_AUTHORITY, "nfc_data/#", JiranMDMProvider.NFC_DATA_ID);
		uriMatcher.addURI(JiranMDM.PROVIDER_AUTHORITY, "disabled_apps", JiranMDMProvider.DISABLED_APPS);
		uriMatcher.addURI(JiranMDM.PROVIDER_AUTHORITY, "disabled_apps/#", JiranMDMProvider.DISABLED_APPS_ID);
		uriMatcher.addURI(JiranMDM.PROVIDER_AUTHORITY, "black_n_white_app", JiranMDMProvider.BLACK_N_WHITE_APP);
		uriMatcher.addURI(JiranMDM.PROVIDER_AUTHORITY, "black_n_white_app/#", JiranMDMProvider.BLACK_N_WHITE_APP_ID);
		uriMatcher.addURI(JiranMDM.PROVIDER_AUTHORITY, "black_n_white_url", JiranMDMProvider.BLACK_N_WHITE_URL);
		uriMatcher.addURI(JiranMDM.PROVIDER_AUTHORITY, "black_n_white_url/#", JiranMDMProvider.BLACK_N_WHITE_URL_ID);
		uriMatcher.addURI(JiranMDM.PROVIDER_AUTHORITY, "black_n_white_wifi", JiranMDMProvider.BLACK_N_WHITE_WIFI);
		uriMatcher.addURI(JiranMDM.PROVIDER_AUTHORITY, "black_n_white_wifi/#", JiranMDMProvider.BLACK_N_WHITE_WIFI_ID);
		uriMatcher.addURI(JiranMDM.PROVIDER_AUTHORITY, "black_n_white_bluetooth", JiranMDMProvider.BLACK_N_WHITE_BLUETOOTH);
		uriMatcher.addURI(JiranMDM.PROVIDER_AUTHORITY, "black_n_white_bluetooth/#", JiranMDMProvider.BLACK_N_WHITE_BLUETOOTH_ID);
		uriMatcher.addURI(JiranMDM.PROVIDER_AUTHORITY, "wifi_config", JiranMDMProvider.WIFI_CONFIG);
		uriMatcher.addURI(JiranMDM.PROVIDER_AUTHORITY, "wifi_config/#", JiranMDMProvider.WIFI_CONFIG_ID);
		uriMatcher.addURI(JiranMDM.PROVIDER_AUTHORITY, "time_policy", JiranMDMProvider.TIME_POLICY);
		uriMatcher.addURI(JiranMDM.PROVIDER_AUTHORITY, "time_policy/#", JiranMDMProvider.TIME_POLICY_ID);

		// create and initialize projection map for all columns.
		securityZoneProjectionMap = new HashMap<String, String>();
		securityZoneProjectionMap.put("_id", "_id");
		securityZoneProjectionMap.put("latitude", "latitude");
		securityZoneProjectionMap.put("longitude", "longitude");
		securityZoneProjectionMap.put("accuracy", "accuracy");
		securityZoneProjectionMap.put("inserted", "inserted");

		pendingStatusProjectionMap = new HashMap<String, String>();
		pendingStatusProjectionMap.put("_id", "_id");
		pendingStatusProjectionMap.put("type", "type");
		pendingStatusProjectionMap.put("data", "data");
		pendingStatusProjectionMap.put("status", "status");
		pendingStatusProjectionMap.put("retry_count", "retry_count");
		pendingStatusProjectionMap.put("last_try", "last_try");
		pendingStatusProjectionMap.put("inserted", "inserted");

		pendingCommandProjectionMap = new HashMap<String, String>();
		pendingCommandProjectionMap.put("_id", "_id");
		pendingCommandProjectionMap.put("type", "type");
		pendingCommandProjectionMap.put("request_key", "request_key");
		pendingCommandProjectionMap.put("target", "target");
		pendingCommandProjectionMap.put("status", "status");
		pendingCommandProjectionMap.put("retry_count", "retry_count");
		pendingCommandProjectionMap.put("last_try", "last_try");
		pendingCommandProjectionMap.put("inserted", "inserted");

		serverMessageProjectionMap = new HashMap<String, String>();
		serverMessageProjectionMap.put("_id", "_id");
		serverMessageProjectionMap.put("type", "type");
		serverMessageProjectionMap.put("display_type", "display_type");
		serverMessageProjectionMap.put("title", "title");
		serverMessageProjectionMap.put("contents", "contents");
		serverMessageProjectionMap.put("status", "status");
		serverMessageProjectionMap.put("command_id", "command_id");
		serverMessageProjectionMap.put("date_of_entry", "date_of_entry");
		serverMessageProjectionMap.put("inserted", "inserted");

		// This map must track the long managed_apps schema in createManagedAppsTable column for
		// column. A column that exists in the table but not here is stored by insert and update
		// but cannot be named in a query projection.
		managedAppsProjectionMap = new HashMap<String, String>();
		managedAppsProjectionMap.put("_id", "_id");
		managedAppsProjectionMap.put("type", "type");
		managedAppsProjectionMap.put("package_name", "package_name");
		managedAppsProjectionMap.put("app_name", "app_name");
		managedAppsProjectionMap.put("version_code", "version_code");
		managedAppsProjectionMap.put("version_name", "version_name");
		managedAppsProjectionMap.put("path_of_app", "path_of_app");
		managedAppsProjectionMap.put("path_of_icon", "path_of_icon");
		managedAppsProjectionMap.put("allow_rooting", "allow_rooting");
		managedAppsProjectionMap.put("allow_screenshot", "allow_screenshot");
		managedAppsProjectionMap.put("allow_bluetooth", "allow_bluetooth");
		managedAppsProjectionMap.put("allow_tethering", "allow_tethering");
		managedAppsProjectionMap.put("allow_wifi", "allow_wifi");
		managedAppsProjectionMap.put("signature", "signature");
		managedAppsProjectionMap.put("managed_by_server", "managed_by_server");
		managedAppsProjectionMap.put("delete_on_mdm_removed", "delete_on_mdm_removed");
		managedAppsProjectionMap.put("app_file", "app_file");
		managedAppsProjectionMap.put("checkSum", "checkSum");
		managedAppsProjectionMap.put("hash", "hash");
		managedAppsProjectionMap.put("store_url", "store_url");
		managedAppsProjectionMap.put("use_url", "use_url");
		managedAppsProjectionMap.put("app_file_name", "app_file_name");
		managedAppsProjectionMap.put("install_app_confirm", "install_app_confirm");
		managedAppsProjectionMap.put("inserted", "inserted");
		managedAppsProjectionMap.put("content_auth_message", "content_auth_message");
		managedAppsProjectionMap.put("miss_match_version_app_message", "miss_match_version_app_message");
		managedAppsProjectionMap.put("miss_match_version_mdm_message", "miss_match_version_mdm_message");
		managedAppsProjectionMap.put("miss_match_hash_app_message", "miss_match_hash_app_message");
		managedAppsProjectionMap.put("rooting_message", "rooting_message");		
		managedAppsProjectionMap.put("rooting_message", "rooting_message");	
		managedAppsProjectionMap.put("allow_lost_device", "allow_lost_device");	
		managedAppsProjectionMap.put("allow_miss_match_hash_app", "allow_miss_match_hash_app");	
		managedAppsProjectionMap.put("allow_miss_match_version_app", "allow_miss_match_version_app");	
		managedAppsProjectionMap.put("allow_miss_match_version_mdm", "allow_miss_match_version_mdm");	
		managedAppsProjectionMap.put("allow_not_installed_mdm", "allow_not_installed_mdm");
		managedAppsProjectionMap.put("sync_period", "sync_period");
		managedAppsProjectionMap.put("recently_executed_time", "recently_executed_time");
		managedAppsProjectionMap.put("control_type", "control_type");
		managedAppsProjectionMap.put("allow_camera", "allow_camera");
		managedAppsProjectionMap.put("allow_wifi_direct", "allow_wifi_direct");
		managedAppsProjectionMap.put("allow_USB", "allow_USB");
		managedAppsProjectionMap.put("allow_external_memory", "allow_external_memory");
		managedAppsProjectionMap.put("allow_voice_record", "allow_voice_record");
		managedAppsProjectionMap.put("allow_nfc", "allow_nfc");
		managedAppsProjectionMap.put("allow_clipboard", "allow_clipboard");
		managedAppsProjectionMap.put("allow_gps", "allow_gps");
		managedAppsProjectionMap.put("view_app_store", "view_app_store");
		managedAppsProjectionMap.put("order_by_num", "order_by_num");
		managedAppsProjectionMap.put("url_scheme", "url_scheme");
		managedAppsProjectionMap.put("auto_run_on_install", "auto_run_on_install");
		managedAppsProjectionMap.put("size", "size");
		managedAppsProjectionMap.put("install_with_personal", "install_with_personal");
		managedAppsProjectionMap.put("autoRunOnSecurityZone", "autoRunOnSecurityZone");
		managedAppsProjectionMap.put("allow_range", "allow_range");
		managedAppsProjectionMap.put("notify_update", "notify_update");
		managedAppsProjectionMap.put("notify_notibar", "notify_notibar");
		
		// The keys lat and long match the cell_id column names. The onUpgrade migration for this
		// table carries both of them.
		cellIdProjectionMap = new HashMap<String, String>();
		cellIdProjectionMap.put("_id", "_id");
		cellIdProjectionMap.put("phone_type", "phone_type");
		cellIdProjectionMap.put("cell_id", "cell_id");
		cellIdProjectionMap.put("lac", "lac");
		cellIdProjectionMap.put("psc", "psc");
		cellIdProjectionMap.put("lat", "lat");
		cellIdProjectionMap.put("long", "long");
		cellIdProjectionMap.put("inserted", "inserted");

		apMacProjectionMap = new HashMap<String, String>();
		apMacProjectionMap.put("_id", "_id");
		apMacProjectionMap.put("ap_mac", "ap_mac");
		apMacProjectionMap.put("ssid", "ssid");
		apMacProjectionMap.put("hidden", "hidden");
		apMacProjectionMap.put("ap_type", "ap_type");
		apMacProjectionMap.put("rssi", "rssi");
		apMacProjectionMap.put("inserted", "inserted");

		agreementListProjectionMap = new HashMap<String, String>();
		agreementListProjectionMap.put("_id", "_id");
		agreementListProjectionMap.put("agreement", "agreement");
		agreementListProjectionMap.put("name", "name");
		agreementListProjectionMap.put("contents", "contents");
		agreementListProjectionMap.put("agree_message", "agree_message");
		agreementListProjectionMap.put("disagree_button", "disagree_button");
		agreementListProjectionMap.put("agree_button", "agree_button");
		agreementListProjectionMap.put("version", "version");
		agreementListProjectionMap.put("accept_date", "accept_date");
		agreementListProjectionMap.put("language", "language");
		agreementListProjectionMap.put("revision", "revision");
		agreementListProjectionMap.put("inserted", "inserted"); 
		
		managedAppHashProjectionMap = new HashMap<String, String>();
		managedAppHashProjectionMap.put("_id", "_id");
		managedAppHashProjectionMap.put("package_name", "package_name");
		managedAppHashProjectionMap.put("app_type", "app_type");
		managedAppHashProjectionMap.put("version_code", "version_code");
		managedAppHashProjectionMap.put("version_name", "version_name");
		managedAppHashProjectionMap.put("sha256", "sha256");
		managedAppHashProjectionMap.put("date_of_hash_update", "date_of_hash_update");
		managedAppHashProjectionMap.put("inserted", "inserted");
		
		nfcDataProjectionMap = new HashMap<String, String>();
		nfcDataProjectionMap.put("_id", "_id");
		nfcDataProjectionMap.put("serial", "serial");
		nfcDataProjectionMap.put("inOut", "inOut");
		nfcDataProjectionMap.put("inserted", "inserted");
		
		disabledAppsProjectionMap = new HashMap<String, String>();
		disabledAppsProjectionMap.put("_id", "_id");
		disabledAppsProjectionMap.put("package_name", "package_name");
		disabledAppsProjectionMap.put("app_type", "app_type");
		disabledAppsProjectionMap.put("use_disabled", "use_disabled");
		disabledAppsProjectionMap.put("install_disabled", "install_disabled");
		disabledAppsProjectionMap.put("updated", "updated");
		disabledAppsProjectionMap.put("inserted", "inserted");
		
		blackNWhiteAppProjectionMap = new HashMap<String, String>();
		blackNWhiteAppProjectionMap.put("_id", "_id");
		blackNWhiteAppProjectionMap.put("dist_type", "dist_type");
		blackNWhiteAppProjectionMap.put("name", "name");
		blackNWhiteAppProjectionMap.put("block_zone", "block_zone");
		blackNWhiteAppProjectionMap.put("view_app_store", "view_app_store");
		blackNWhiteAppProjectionMap.put("package_name", "package_name");
		blackNWhiteAppProjectionMap.put("block_level", "block_level");
		blackNWhiteAppProjectionMap.put("inserted", "inserted");
		
		blackNWhiteUrlProjectionMap = new HashMap<String, String>();
		blackNWhiteUrlProjectionMap.put("_id", "_id");
		blackNWhiteUrlProjectionMap.put("dist_type", "dist_type");
		blackNWhiteUrlProjectionMap.put("name", "name");
		blackNWhiteUrlProjectionMap.put("block_zone", "block_zone");
		blackNWhiteUrlProjectionMap.put("view_app_store", "view_app_store");
		blackNWhiteUrlProjectionMap.put("url", "url");
		blackNWhiteUrlProjectionMap.put("inserted", "inserted");
		
		blackNWhiteWifiProjectionMap = new HashMap<String, String>();
		blackNWhiteWifiProjectionMap.put("_id", "_id");
		blackNWhiteWifiProjectionMap.put("dist_type", "dist_type");
		blackNWhiteWifiProjectionMap.put("name", "name");
		blackNWhiteWifiProjectionMap.put("block_zone", "block_zone");
		blackNWhiteWifiProjectionMap.put("view_app_store", "view_app_store");
		blackNWhiteWifiProjectionMap.put("ssid", "ssid");
		blackNWhiteWifiProjectionMap.put("mac", "mac");
		blackNWhiteWifiProjectionMap.put("inserted", "inserted");
		
		blackNWhiteBluetoothProjectionMap = new HashMap<String, String>();
		blackNWhiteBluetoothProjectionMap.put("_id", "_id");
		blackNWhiteBluetoothProjectionMap.put("dist_type", "dist_type");
		blackNWhiteBluetoothProjectionMap.put("name", "name");
		blackNWhiteBluetoothProjectionMap.put("block_zone", "block_zone");
		blackNWhiteBluetoothProjectionMap.put("view_app_store", "view_app_store");
		blackNWhiteBluetoothProjectionMap.put("mac", "mac");
		blackNWhiteBluetoothProjectionMap.put("inserted", "inserted");
		
		wifiConfigProjectionMap = new HashMap<String, String>();
		wifiConfigProjectionMap.put("_id", "_id");
		wifiConfigProjectionMap.put("ssid", "ssid");
		wifiConfigProjectionMap.put("app_file", "app_file");
		wifiConfigProjectionMap.put("password", "password");
		wifiConfigProjectionMap.put("encryption_type", "encryption_type");
		wifiConfigProjectionMap.put("proxy_type", "proxy_type");
		wifiConfigProjectionMap.put("auto_connection", "auto_connection");
		wifiConfigProjectionMap.put("hidden", "hidden");
		wifiConfigProjectionMap.put("inserted", "inserted");
		
		timePolicyProjectionMap = new HashMap<String, String>();
		timePolicyProjectionMap.put("_id", "_id");
		timePolicyProjectionMap.put("type", "type");
		timePolicyProjectionMap.put("week", "week");
		timePolicyProjectionMap.put("time", "time");
		timePolicyProjectionMap.put("includeException", "includeException");
		timePolicyProjectionMap.put("dateOfException", "dateOfException");
		timePolicyProjectionMap.put("inserted", "inserted");
	}
	
	/**
	 * Runs a caller-supplied SQL statement with no bind arguments against the provider's database
	 * file. Each call builds a new helper and opens a writable handle, and nothing here closes it.
	 * The statement runs synchronously on the calling thread, and any SQLException propagates to
	 * the caller.
	 */
	public static void execSql(String query) {
		// Both callbacks are empty, so this helper never creates or migrates tables. Because it
		// passes the same name and version, it expects the schema DatabaseHelper laid down to
		// already be in the file.
		SQLiteOpenHelper databaseHelper = new SQLiteOpenHelper(JiranMDM.getAppContext(), JIRANMDM_DATABASE_NAME, null, JIRANMDM_DATABASE_VERSION) {

			@Override
			public void onCreate(SQLiteDatabase db) { }

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion,
					int newVersion) { }

		};
		
		// Opening for write is required because execSQL may modify data; a read-only handle would
		// reject statements such as INSERT or DELETE.
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		db.execSQL(query);
	}
	
	/**
	 * Returns a cursor for an arbitrary SELECT with no bind arguments, bypassing the projection
	 * maps and URI matching that query applies. The caller owns the returned cursor and must close
	 * it. The database handle opened here stays open because the cursor reads through it.
	 */
	public static Cursor rawQuery(String query) {
		SQLiteOpenHelper databaseHelper = new SQLiteOpenHelper(JiranMDM.getAppContext(), JIRANMDM_DATABASE_NAME, null, JIRANMDM_DATABASE_VERSION) {

			@Override
			public void onCreate(SQLiteDatabase db) { }

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion,
					int newVersion) { }

		};
		
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		// A null selectionArgs means the SQL text must carry every value inline, since nothing is
		// bound.
		return db.rawQuery(query, null);
	}
	
	/**
	 * This class helps open, create, and upgrade the database file.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * Only records the file name and version. The file is not touched until the first
		 * get*Database call, which is when onCreate or onUpgrade below actually runs.
		 */
		DatabaseHelper(Context context) {
			super(context, JIRANMDM_DATABASE_NAME, null, JIRANMDM_DATABASE_VERSION);
		}

		/**
		 * Every create helper uses CREATE TABLE IF NOT EXISTS, so this method also serves as the
		 * last step of onUpgrade. There it recreates only the tables that were dropped and leaves
		 * surviving tables and their rows as they are. The call order has no data dependency
		 * between tables, since none of the schemas declares a foreign key.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			createSecurityZoneTable(db);
			createPendingStatusTable(db);
			createPendingCommandTable(db);
			createServerMessageTable(db);
			createManagedAppsTable(db);
			createCellIdTable(db);
			createApMacTable(db);
			createAgreementListTable(db);
			
			// The favorites table is created only when three checks all pass: the
			// container-support check returns true, the platform is at least HONEYCOMB (needed by
			// createFavoritesTable's TargetApi), and this package holds both the launcher
			// READ_SETTINGS and WRITE_SETTINGS permissions. If any check fails the table is left
			// out, and FAVORITES URIs then reach a missing table.
			if (JiranMDM4Samsung.isContainerSupported() == true) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					PackageManager pm = JiranMDM.getAppContext().getPackageManager();
					if (pm.checkPermission("com.android.launcher.permission.READ_SETTINGS", JiranMDM.getAppContext().getPackageName()) == PackageManager.PERMISSION_GRANTED &&
							pm.checkPermission("com.android.launcher.permission.WRITE_SETTINGS", JiranMDM.getAppContext().getPackageName()) == PackageManager.PERMISSION_GRANTED) {
						// The boolean result is ignored. If the launcher schema can't be read,
						// onCreate carries on and creates the remaining tables without favorites.
						createFavoritesTable(db);
					}
				}
			}
			
			createManagedAppHashTable(db);
			createNfcDataTable(db);
			createDisabledAppsTable(db);
			createWifiConfigTable(db);
			createBlackNWhiteAppTable(db);
			createBlackNWhiteUrlTable(db);
			createBlackNWhiteWifiTable(db);
			createBlackNWhiteBluetoothTable(db);
			createTimePolicyTable(db);
		}

		/**
		 * Runs inside SQLiteOpenHelper's upgrade transaction. The order of work is: (1) copy the
		 * rows of the agreement, cell and AP tables into memory for old versions, (2) recreate
		 * those tables and reinsert the rows, (3) drop obsolete tables, and (4) call onCreate to
		 * recreate anything missing. For example, an upgrade from 34 runs all three copy blocks,
		 * one from 37 runs the cell_id and ap_mac blocks, and one from 39 runs only the ap_mac
		 * block.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.d("MK_JiranMDMProvider", "Upgrading database from version " + oldVersion + " to " + newVersion + ".");
			
			// Databases older than 35 keep their agreements, but the table is rebuilt to the
			// current schema. Only six text/int columns plus a fresh accept_date are carried over.
			// version falls back to its default 0, language and revision become NULL, and the _id
			// values are reassigned.
			if (oldVersion < 35) {
				try {
					// A null projection reads every column of the old table, so the old column
					// names such as disagree_title and agree_title can be looked up below.
					Cursor cursor = db.query("agreement_list", null, null, null, null, null, null);
					ArrayList<ContentValues> listValues = new ArrayList<ContentValues>();
					// With an empty old table the list stays empty. The table is still dropped and
					// recreated, which leaves an empty table in the new schema.
					if (cursor != null && cursor.getCount() > 0) {
						while (cursor.moveToNext()) {
							ContentValues values = new ContentValues();
							values.put("agreement", 
									cursor.getInt(cursor.getColumnIndex("agreement")));
							values.put("name", 
									cursor.getString(cursor.getColumnIndex("name")));
							values.put("contents", 
									cursor.getString(cursor.getColumnIndex("contents")));
							values.put("agree_message", 
									cursor.getString(cursor.getColumnIndex("agree_message")));
							// The old disagree_title and agree_title columns feed the new
							// disagree_button and agree_button columns. This is a rename done by
							// copying, because the old table is dropped afterward.
							values.put("disagree_button", 
									cursor.getString(cursor.getColumnIndex("disagree_title")));
							values.put("agree_button", 
									cursor.getString(cursor.getColumnIndex("agree_title")));
							// Every carried-over agreement gets the same accept_date, taken from
							// JiranMDM.getTermsAcceptanceDate(). Whatever the old row held in that
							// column is not read.
							values.put("accept_date", JiranMDM.getTermsAcceptanceDate());
							
							listValues.add(values);
						}
						
						cursor.close();
					}
					
					// The drop must come after the cursor loop, because the rows are held only in
					// listValues from here until they are reinserted.
					db.execSQL("DROP TABLE IF EXISTS agreement_list;");
					createAgreementListTable(db);
					
					// These inserts go straight to SQLiteDatabase and not through the provider's
					// insert. No inserted timestamp is stamped, so the carried rows keep inserted
					// NULL, and query's default ordering by inserted puts NULLs first in ASC
					// order.
					for (ContentValues values : listValues) {
						db.insert("agreement_list", null, values);
					}
					
					Log.d("MK_JiranMDMProvider", "TNC Agreement DB Table update");
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

			// Same copy, drop, recreate and reinsert pattern for cell_id below version 39.
			// phone_type, cell_id, lac, psc, lat and long are carried; _id is reassigned and
			// inserted stays NULL.
			if (oldVersion < 39) {
				try {
					Cursor cursor = db.query("cell_id", null, null, null, null, null, null);
					ArrayList<ContentValues> listValues = new ArrayList<ContentValues>();
					
					if (cursor != null && cursor.getCount() > 0) {
						while (cursor.moveToNext()) {
							ContentValues values = new ContentValues();
							values.put("phone_type", 
									cursor.getInt(cursor.getColumnIndex("phone_type")));
							values.put("cell_id", 
									cursor.getInt(cursor.getColumnIndex("cell_id")));
							values.put("lac", 
									cursor.getInt(cursor.getColumnIndex("lac")));
							values.put("psc", 
									cursor.getInt(cursor.getColumnIndex("psc")));
							// lat and long are read with getInt and stored as integers, matching
							// the INTEGER type the new cell_id schema declares for them.
							values.put("lat", 
									cursor.getInt(cursor.getColumnIndex("lat")));
							values.put("long", 
									cursor.getInt(cursor.getColumnIndex("long")));
							listValues.add(values);
						}
						
						cursor.close();
					}
					
					// Dropped only after the loop has copied every row into listValues.
					db.execSQL("DROP TABLE IF EXISTS cell_id;");
					createCellIdTable(db);
					
					for (ContentValues values : listValues) {
						db.insert("cell_id", null, values);
					}
					
					Log.d("MK_JiranMDMProvider", "Cell ID List DB Table update");
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

			// Same pattern for ap_mac below version 40. ap_mac, ssid, hidden and ap_type are
			// copied. rssi takes its default 0 and inserted stays NULL. The new UNIQUE (ap_mac) ON
			// CONFLICT FAIL makes a duplicate MAC in the old data fail its insert, which returns
			// -1 and is skipped.
			if (oldVersion < 40) {
				try {
					Cursor cursor = db.query("ap_mac", null, null, null, null, null, null);
					ArrayList<ContentValues> listValues = new ArrayList<ContentValues>();
					if (cursor != null && cursor.getCount() > 0) {
						while (cursor.moveToNext()) {
							ContentValues values = new ContentValues();
							values.put("ap_mac", 
									cursor.getString(cursor.getColumnIndex("ap_mac")));
							values.put("ssid", 
									cursor.getString(cursor.getColumnIndex("ssid")));
							values.put("hidden", 
									cursor.getInt(cursor.getColumnIndex("hidden")));
							values.put("ap_type", 
									cursor.getInt(cursor.getColumnIndex("ap_type")));
							
							listValues.add(values);
						}
						
						cursor.close();
					}
					
					// Recreating after the drop applies the current schema, including the rssi
					// column and the ap_mac uniqueness rule.
					db.execSQL("DROP TABLE IF EXISTS ap_mac;");
					createApMacTable(db);
					
					for (ContentValues values : listValues) {
						db.insert("ap_mac", null, values);
					}
					
					Log.d("MK_JiranMDMProvider", "AP MAC List DB Table update");
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

			// The drops run before onCreate so that onCreate's IF NOT EXISTS statements recreate
			// exactly the dropped tables, empty and in the current schema.
			dropObsoleteTables(db, oldVersion, newVersion);
			// Rerunning onCreate here also adds any table introduced after the stored version,
			// such as time_policy or the black-and-white rule tables, without touching tables that
			// survived.
			onCreate(db); 
		}
		
		/**
		 * Acts only when the target version is 46. On every such upgrade it clears the saved agent
		 * package and drops the managed-app, app-hash and Wi-Fi config tables, whatever the old
		 * version was. Older databases lose more tables according to the two oldVersion
		 * thresholds.
		 */
		private void dropObsoleteTables(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (newVersion == 46) {
				// Passing null resets the stored agent package as part of the same upgrade that
				// discards the managed-app tables.
				JiranMDM.saveAgentPackage(null);
				// These three drops are unconditional within the version-46 branch, so their rows
				// are never carried across an upgrade. onCreate then recreates them empty.
				db.execSQL("DROP TABLE IF EXISTS managed_apps;");
				db.execSQL("DROP TABLE IF EXISTS managed_app_hash;");
				db.execSQL("DROP TABLE IF EXISTS wifi_config;");
				
				// Only databases below 18 lose server_message. Newer ones keep their stored
				// messages across the upgrade.
				if (oldVersion < 18) {
					db.execSQL("DROP TABLE IF EXISTS server_message;");
				}
				
				// This check runs after the migration blocks in onUpgrade. Upgrading from 30
				// therefore copies and reinserts cell_id and ap_mac rows and then drops both
				// tables here, so the upgrade ends with them empty, along with security_zone and
				// nfc_data.
				if (oldVersion < 33) {
					db.execSQL("DROP TABLE IF EXISTS security_zone;");
					db.execSQL("DROP TABLE IF EXISTS cell_id;");
					db.execSQL("DROP TABLE IF EXISTS ap_mac;");
					db.execSQL("DROP TABLE IF EXISTS nfc_data;");
				}
			}
		}
		
		/**
		 * The UNIQUE (latitude, longitude) ON CONFLICT FAIL clause makes a second row with the
		 * same coordinates fail. SQLiteDatabase.insert then returns -1, and the provider's insert
		 * turns that into an SQLException.
		 */
		private void createSecurityZoneTable(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS security_zone (_id INTEGER PRIMARY KEY,latitude FLOAT,longitude FLOAT,accuracy FLOAT,inserted INTEGER,UNIQUE (latitude, longitude) ON CONFLICT FAIL);");
		}

		/**
		 * status and retry_count default to 0, so a caller can insert just type and data. The
		 * provider's insert fills inserted and last_try with the current time when they are
		 * absent.
		 */
		private void createPendingStatusTable(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS pending_status (_id INTEGER PRIMARY KEY,type INTEGER,data TEXT,status INTEGER DEFAULT 0,retry_count INTEGER DEFAULT 0,last_try INTEGER,inserted INTEGER);");
		}

		/**
		 * Same retry bookkeeping as pending_status. The provider's insert stamps inserted and
		 * last_try when the caller omits them.
		 */
		private void createPendingCommandTable(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS pending_command (_id INTEGER PRIMARY KEY,type INTEGER,request_key INTEGER,target INTEGER,status INTEGER DEFAULT 0,retry_count INTEGER DEFAULT 0,last_try INTEGER,inserted INTEGER);");
		}

		/**
		 * status defaults to 1 here, unlike the pending tables, and command_id and date_of_entry
		 * default to 0 when the caller leaves them out.
		 */
		private void createServerMessageTable(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS server_message (_id INTEGER PRIMARY KEY,type INTEGER DEFAULT 0,display_type INTEGER,title TEXT,contents TEXT,status INTEGER DEFAULT 1,command_id INTEGER DEFAULT 0,date_of_entry INTEGER DEFAULT 0,inserted INTEGER);");
		}
		
		/**
		 * Uniqueness is on the pair (package_name, type), so the same package may appear once per
		 * type. A duplicate pair fails the insert, which the provider reports as an SQLException.
		 * Every column listed here also needs an entry in managedAppsProjectionMap to be
		 * queryable.
		 */
		private void createManagedAppsTable(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS managed_apps (_id INTEGER PRIMARY KEY,type INTEGER,package_name TEXT,app_name TEXT,version_code INTEGER DEFAULT 0,version_name TEXT DEFAULT NULL,path_of_app TEXT DEFAULT NULL,path_of_icon TEXT DEFAULT NULL,allow_rooting INTEGER DEFAULT 1,allow_screenshot INTEGER DEFAULT 0,allow_bluetooth INTEGER DEFAULT 0,allow_tethering INTEGER DEFAULT 0,allow_wifi INTEGER DEFAULT 0,signature TEXT,managed_by_server INTEGER DEFAULT 0,delete_on_mdm_removed INTEGER DEFAULT 0,app_file INTEGER DEFAULT 0,checkSum TEXT DEFAULT NULL,hash TEXT DEFAULT NULL,store_url TEXT DEFAULT NULL,use_url INTEGER DEFAULT 0,install_app_confirm INTEGER DEFAULT 0,inserted INTEGER, content_auth_message TEXT DEFAULT NULL,miss_match_version_app_message TEXT DEFAULT NULL,miss_match_version_mdm_message TEXT DEFAULT NULL,miss_match_hash_app_message TEXT DEFAULT NULL,rooting_message TEXT DEFAULT NULL,allow_lost_device INTEGER DEFAULT 0,allow_miss_match_hash_app INTEGER DEFAULT 0,allow_miss_match_version_app INTEGER DEFAULT 0,allow_miss_match_version_mdm INTEGER DEFAULT 0,allow_not_installed_mdm INTEGER DEFAULT 0,sync_period TEXT DEFAULT EVERYTIME,recently_executed_time INTEGER DEFAULT 0,control_type TEXT DEFAULT LIBRARY,allow_camera INTEGER DEFAULT 0,allow_wifi_direct INTEGER DEFAULT 0,allow_USB INTEGER DEFAULT 0,allow_external_memory INTEGER DEFAULT 0,allow_voice_record INTEGER DEFAULT 0,allow_nfc INTEGER DEFAULT 0,allow_clipboard INTEGER DEFAULT 0,allow_gps INTEGER DEFAULT 0,view_app_store INTEGER DEFAULT 1,order_by_num INTEGER DEFAULT 0,url_scheme TEXT DEFAULT NULL,auto_run_on_install INTEGER DEFAULT 0,size INTEGER DEFAULT -1,install_with_personal INTEGER DEFAULT 0,autoRunOnSecurityZone INTEGER DEFAULT 0,allow_range INTEGER DEFAULT 0,app_file_name TEXT,notify_update TEXT,notify_notibar INTEGER DEFAULT 0,UNIQUE (package_name, type) ON CONFLICT FAIL);");
		}
		
		/**
		 * No uniqueness constraint, so repeated cell readings produce separate rows.
		 */
		private void createCellIdTable(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS cell_id (_id INTEGER PRIMARY KEY,phone_type INTEGER,cell_id INTEGER,lac INTEGER,psc INTEGER,lat INTEGER,long INTEGER,inserted INTEGER);");
		}
		
		/**
		 * ap_mac is unique with ON CONFLICT FAIL, so an insert for an access point already stored
		 * fails. An update of the existing row is needed instead.
		 */
		private void createApMacTable(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS ap_mac (_id INTEGER PRIMARY KEY,ap_mac TEXT,ssid TEXT,hidden INTEGER DEFAULT 0,ap_type INTEGER DEFAULT 0,rssi INTEGER DEFAULT 0,inserted INTEGER,UNIQUE (ap_mac) ON CONFLICT FAIL);");
		}
		
		/**
		 * No uniqueness constraint. The pre-35 migration in onUpgrade reinserts rows into this
		 * exact schema.
		 */
		private void createAgreementListTable(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS agreement_list (_id INTEGER PRIMARY KEY,agreement INTEGER DEFAULT 0,name TEXT,contents TEXT,agree_message TEXT,disagree_button TEXT,agree_button TEXT,version INTEGER DEFAULT 0,accept_date INTEGER DEFAULT 0,language TEXT,revision TEXT,inserted INTEGER);");
		}
		
		// Copies the launcher's favorites table schema into this database.
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		private boolean createFavoritesTable(SQLiteDatabase db) {
			// Builds a content URI from the authority that Util finds for the launcher
			// READ_SETTINGS permission. The resulting URI is handed to Util, which reads the
			// favorites table definition from it.
			Uri uri = Uri.parse("content://" + Util.findProviderAuthority("com.android.launcher.permission.READ_SETTINGS") + "/favorites?notify=true");
			// The returned SQL is executed unchanged, so this table's columns mirror the
			// launcher's schema. That is also why query sets no projection map for favorites.
			String createTable = Util.getCreateTableSql(uri, "favorites");
			boolean success = false;

			// An empty or null statement means no schema could be read. Nothing is executed and
			// false is returned.
			if (TextUtils.isEmpty(createTable) == false) {
				db.execSQL(createTable);
				success = true;
			}
			
			return success;
		}
		
		/**
		 * ON CONFLICT REPLACE differs from the other tables. Inserting a row whose (package_name,
		 * version_code, version_name) already exists deletes the old row and stores the new one
		 * with a new _id, so the insert succeeds and returns that new id.
		 */
		private void createManagedAppHashTable(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS managed_app_hash (_id INTEGER PRIMARY KEY,package_name TEXT NOT NULL,app_type INTEGER,version_code INTEGER DEFAULT 0,version_name TEXT NOT NULL,sha256 TEXT DEFAULT NULL,date_of_hash_update TEXT DEFAULT NULL,inserted INTEGER,UNIQUE (package_name, version_code, version_name) ON CONFLICT REPLACE);");
		}
		
		/**
		 * serial is unique with FAIL, so one row is kept per serial. A repeated tag insert fails,
		 * and only an update can change its inOut value.
		 */
		private void createNfcDataTable(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS nfc_data (_id INTEGER PRIMARY KEY,serial TEXT,inOut TEXT,inserted INTEGER,UNIQUE (serial) ON CONFLICT FAIL);");
		}

		/**
		 * The (package_name, app_type) pair is unique and both columns are NOT NULL. updated is
		 * filled with the current time by the provider's update when the caller leaves it out, and
		 * the default query sort orders by it.
		 */
		private void createDisabledAppsTable(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS disabled_apps (_id INTEGER PRIMARY KEY,package_name TEXT NOT NULL,app_type INTEGER NOT NULL,use_disabled INTEGER DEFAULT 0,install_disabled INTEGER DEFAULT 0,inserted INTEGER,updated INTEGER,UNIQUE (package_name, app_type) ON CONFLICT FAIL);");
		}
		
		/**
		 * Keyed uniquely on package_name alone, so a package can carry only one rule row whatever
		 * its dist_type. name and package_name are both NOT NULL.
		 */
		private void createBlackNWhiteAppTable(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS black_n_white_app (_id INTEGER PRIMARY KEY,dist_type INTEGER,name TEXT NOT NULL,package_name TEXT NOT NULL,block_zone INTEGER DEFAULT 0,block_level INTEGER DEFAULT 0,view_app_store INTEGER DEFAULT 0,inserted INTEGER,UNIQUE (package_name) ON CONFLICT FAIL);");
		}
		
		/**
		 * url is the unique key. It is not declared NOT NULL, and SQLite treats NULLs as distinct
		 * in a UNIQUE column, so several rows with a NULL url can coexist.
		 */
		private void createBlackNWhiteUrlTable(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS black_n_white_url (_id INTEGER PRIMARY KEY,dist_type INTEGER,name TEXT NOT NULL,block_zone INTEGER DEFAULT 0,view_app_store INTEGER DEFAULT 0,url TEXT,inserted INTEGER,UNIQUE (url) ON CONFLICT FAIL);");
		}
		
		/**
		 * mac is the unique, NOT NULL key. ssid is optional.
		 */
		private void createBlackNWhiteWifiTable(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS black_n_white_wifi (_id INTEGER PRIMARY KEY,dist_type INTEGER,name TEXT NOT NULL,block_zone INTEGER DEFAULT 0,view_app_store INTEGER DEFAULT 0,ssid TEXT,mac TEXT NOT NULL,inserted INTEGER,UNIQUE (mac) ON CONFLICT FAIL);");
		}
		
		/**
		 * Same shape as the Wi-Fi rule table, keyed uniquely on the NOT NULL mac column.
		 */
		private void createBlackNWhiteBluetoothTable(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS black_n_white_bluetooth (_id INTEGER PRIMARY KEY,dist_type INTEGER,name TEXT NOT NULL,block_zone INTEGER DEFAULT 0,view_app_store INTEGER DEFAULT 0,mac TEXT NOT NULL,inserted INTEGER,UNIQUE (mac) ON CONFLICT FAIL);");
		}

		/**
		 * ssid is unique and NOT NULL, and encryption_type defaults to the string 'NONE' when
		 * omitted.
		 */
		private void createWifiConfigTable(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS wifi_config (_id INTEGER PRIMARY KEY,app_file INTEGER,ssid TEXT NOT NULL,password TEXT,encryption_type TEXT NOT NULL DEFAULT 'NONE',proxy_type TEXT,auto_connection INTEGER DEFAULT 0,hidden INTEGER DEFAULT 0,inserted INTEGER,UNIQUE (ssid) ON CONFLICT FAIL);");
		}
		
		/**
		 * The three indexes cover week, time and dateOfException, the columns a caller is likely
		 * to filter on. Each uses IF NOT EXISTS, so rerunning onCreate during an upgrade does not
		 * fail on an index that already exists.
		 */
		private void createTimePolicyTable(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS time_policy (_id INTEGER PRIMARY KEY,type INTEGER DEFAULT 0,week TEXT,time TEXT,includeException INTEGER DEFAULT 0,dateOfException TEXT,inserted INTEGER);");
			db.execSQL("CREATE INDEX IF NOT EXISTS time_policy_index_week ON time_policy (week);");
			db.execSQL("CREATE INDEX IF NOT EXISTS time_policy_index_time ON time_policy (time);");
			db.execSQL("CREATE INDEX IF NOT EXISTS time_policy_index_dateOfException ON time_policy (dateOfException);");
		}
	}

	/**
	 * Each table has two cases. A collection URI passes the caller's where and whereArgs through
	 * unchanged, and a null where deletes every row. An item URI pins the row id in front of the
	 * caller's clause. The return value is the number of rows SQLite deleted, and it is 0 when
	 * nothing matched.
	 */
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();

		int count;
		switch (uriMatcher.match(uri)) {
		case SECURITY_ZONE:
			count = db.delete("security_zone", where, whereArgs);
			break;

		// The id comes from the URI path and is not bound as an argument. Any ? placeholders in
		// where still line up with whereArgs because the id adds none.
		case SECURITY_ZONE_ID:
			String secLocationId = uri.getPathSegments().get(1);
			// Example: deleting security_zone/7 with where "accuracy>50" gives "_id=7 AND
			// (accuracy>50)". With an empty where it is just "_id=7". The parentheses stop an OR
			// in the caller's clause from escaping the id restriction.
			count = db.delete("security_zone", 
					"_id=" + secLocationId + 
					(!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);
			break;
		case PENDING_STATUS:
			count = db.delete("pending_status", where, whereArgs);
			break;

		case PENDING_STATUS_ID:
			String pendingStatusId = uri.getPathSegments().get(1);
			count = db.delete("pending_status", "_id=" + pendingStatusId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);
			break;
		case PENDING_COMMAND:
			count = db.delete("pending_command", where, whereArgs);
			break;

		case PENDING_COMMAND_ID:
			String pendingCmdId = uri.getPathSegments().get(1);
			count = db.delete("pending_command", "_id=" + pendingCmdId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);
			break;
		case SERVER_MESSAGE:
			count = db.delete("server_message", where, whereArgs);
			break;

		case SERVER_MESSAGE_ID:
			String serverMessageId = uri.getPathSegments().get(1);
			count = db.delete("server_message", "_id=" + serverMessageId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);
			break;
		case MANAGED_APPS:
			count = db.delete("managed_apps", where, whereArgs);
			break;
			
		case MANAGED_APPS_ID:
			String managedAppsId = uri.getPathSegments().get(1);
			count = db.delete("managed_apps", "_id=" + managedAppsId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);
			break;
			
		case CELL_ID:
			count = db.delete("cell_id", where, whereArgs);
			break;
			
		case CELL_ID_ID:
			String cellIdId = uri.getPathSegments().get(1);
			count = db.delete("cell_id", "_id=" + cellIdId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);
			break;
			
		case AP_MAC:
			count = db.delete("ap_mac", where, whereArgs);
			break;
			
		case AP_MAC_ID:
			String apMacId = uri.getPathSegments().get(1);
			count = db.delete("ap_mac", "_id=" + apMacId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);
			break;
			
		case AGREEMENT_LIST:
			count = db.delete("agreement_list", where, whereArgs);
			break;
		
		case AGREEMENT_LIST_ID:
			String agreementListId = uri.getPathSegments().get(1);
			count = db.delete("agreement_list", "_id=" + agreementListId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);
			break;
		// Targets the table created from the launcher schema. When that table was never created,
		// SQLite raises an error that reaches the caller.
		case FAVORITES:
			count = db.delete("favorites", where, whereArgs);
			break;
		
		case FAVORITES_ID:
			String favoritesId = uri.getPathSegments().get(1);
			count = db.delete("favorites", "_id=" + favoritesId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);
			break;
			
		case MANAGED_APP_HASH:
			count = db.delete("managed_app_hash", where, whereArgs);
			break;
			
		case MANAGED_APP_HASH_ID:
			String managedAppHashId = uri.getPathSegments().get(1);
			count = db.delete("managed_app_hash", "_id=" + managedAppHashId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);
			break;
			
		case NFC_DATA:
			count = db.delete("nfc_data", where, whereArgs);
			break;
		
		case NFC_DATA_ID:
			String nfcDataId = uri.getPathSegments().get(1);
			count = db.delete("nfc_data", "_id=" + nfcDataId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);
			break;
		
		case DISABLED_APPS:
			count = db.delete("disabled_apps", where, whereArgs);
			break;
		
		case DISABLED_APPS_ID:
			String disabledAppsId = uri.getPathSegments().get(1);
			count = db.delete("disabled_apps", "_id=" + disabledAppsId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);
			break;
		
		case BLACK_N_WHITE_APP:
			count = db.delete("black_n_white_app", where, whereArgs);
			break;
		
		case BLACK_N_WHITE_APP_ID:
			String blackNWhiteAppId = uri.getPathSegments().get(1);
			count = db.delete("black_n_white_app", "_id=" + blackNWhiteAppId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);
			break;

		case BLACK_N_WHITE_URL:
			count = db.delete("black_n_white_url", where, whereArgs);
			break;
		
		case BLACK_N_WHITE_URL_ID:
			String blackNWhiteUrlId = uri.getPathSegments().get(1);
			count = db.delete("black_n_white_url", "_id=" + blackNWhiteUrlId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);
			break;
		
		case BLACK_N_WHITE_WIFI:
			count = db.delete("black_n_white_wifi", where, whereArgs);
			break;
		
		case BLACK_N_WHITE_WIFI_ID:
			String blackNWhiteWifiId = uri.getPathSegments().get(1);
			count = db.delete("black_n_white_wifi", "_id=" + blackNWhiteWifiId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);
			break;

		case BLACK_N_WHITE_BLUETOOTH:
			count = db.delete("black_n_white_bluetooth", where, whereArgs);
			break;
		
		case BLACK_N_WHITE_BLUETOOTH_ID:
			String blackNWhiteBluetoothId = uri.getPathSegments().get(1);
			count = db.delete("black_n_white_bluetooth", "_id=" + blackNWhiteBluetoothId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);
			break;

		case WIFI_CONFIG:
			count = db.delete("wifi_config", where, whereArgs);
			break;
		
		case WIFI_CONFIG_ID:
			String wifiConfigId = uri.getPathSegments().get(1);
			count = db.delete("wifi_config", "_id=" + wifiConfigId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);
			break;
			
		case TIME_POLICY:
			count = db.delete("time_policy", where, whereArgs);
			break;
		
		case TIME_POLICY_ID:
			String timePolicyId = uri.getPathSegments().get(1);
			count = db.delete("time_policy", "_id=" + timePolicyId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);
			break;

		// Throwing here skips the notifyChange below, so observers hear nothing about an unmatched
		// URI.
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Observers of the exact incoming URI are notified even when count is 0. Observers
		// registered on the collection URI with descendants also hear about item deletes.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * Collection codes map to a vnd.android.cursor.dir type and item codes to the matching
	 * vnd.android.cursor.item type with the same table suffix. The framework uses these strings to
	 * resolve intents and to report the type of a row or list.
	 */
	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case SECURITY_ZONE:
			return "vnd.android.cursor.dir/vnd.example.mdm.seoul2.security_zone";
		case SECURITY_ZONE_ID:
			return "vnd.android.cursor.item/vnd.example.mdm.seoul2.security_zone";
		case PENDING_STATUS:
			return "vnd.android.cursor.dir/vnd.example.mdm.seoul2.pending_status";
		case PENDING_STATUS_ID:
			return "vnd.android.cursor.item/vnd.example.mdm.seoul2.pending_status";
		// The case order here does not follow the code order, which does not matter in a switch.
		// What matters is that each code maps to the dir or item variant that fits it.
		case PENDING_COMMAND_ID:
			return "vnd.android.cursor.item/vnd.example.mdm.seoul2.pending_command";
		case SERVER_MESSAGE_ID:
			return "vnd.android.cursor.item/vnd.example.mdm.seoul2.server_message";
		case PENDING_COMMAND:
			return "vnd.android.cursor.dir/vnd.example.mdm.seoul2.pending_command";
		case SERVER_MESSAGE:
			return "vnd.android.cursor.dir/vnd.example.mdm.seoul2.server_message";
		case MANAGED_APPS:
			return "vnd.android.cursor.dir/vnd.example.mdm.seoul2.managed_apps";
		case MANAGED_APPS_ID:
			return "vnd.android.cursor.item/vnd.example.mdm.seoul2.managed_apps";
		case CELL_ID:
			return "vnd.android.cursor.dir/vnd.example.mdm.seoul2.cell_id";
		case CELL_ID_ID:
			return "vnd.android.cursor.item/vnd.example.mdm.seoul2.cell_id";
		case AP_MAC:
			return "vnd.android.cursor.dir/vnd.example.mdm.seoul2.ap_mac";
		case AP_MAC_ID:
			return "vnd.android.cursor.item/vnd.example.mdm.seoul2.ap_mac";
		case AGREEMENT_LIST:
			return "vnd.android.cursor.dir/vnd.example.mdm.seoul2.agreement_list";
		case AGREEMENT_LIST_ID:
			return "vnd.android.cursor.item/vnd.example.mdm.seoul2.agreement_list";
		case FAVORITES:
			return "vnd.android.cursor.dir/vnd.example.mdm.seoul2.favorites";
		case FAVORITES_ID:
			return "vnd.android.cursor.item/vnd.example.mdm.seoul2.favorites";
		case MANAGED_APP_HASH:
			return "vnd.android.cursor.dir/vnd.example.mdm.seoul2.managed_app_hash";
		case MANAGED_APP_HASH_ID:
			return "vnd.android.cursor.item/vnd.example.mdm.seoul2.managed_app_hash";
		case NFC_DATA:
			return "vnd.android.cursor.dir/vnd.example.mdm.seoul2.nfc_data";
		case NFC_DATA_ID:
			return "vnd.android.cursor.item/vnd.example.mdm.seoul2.nfc_data";
		case DISABLED_APPS:
			return "vnd.android.cursor.dir/vnd.example.mdm.seoul2.disabled_apps";
		case DISABLED_APPS_ID:
			return "vnd.android.cursor.item/vnd.example.mdm.seoul2.disabled_apps";
		case BLACK_N_WHITE_APP:
			return "vnd.android.cursor.dir/vnd.example.mdm.seoul2.black_n_white_app";
		case BLACK_N_WHITE_APP_ID:
			return "vnd.android.cursor.item/vnd.example.mdm.seoul2.black_n_white_app";
		case BLACK_N_WHITE_URL:
			return "vnd.android.cursor.dir/vnd.example.mdm.seoul2.black_n_white_url";
		case BLACK_N_WHITE_URL_ID:
			return "vnd.android.cursor.item/vnd.example.mdm.seoul2.black_n_white_url";
		case BLACK_N_WHITE_WIFI:
			return "vnd.android.cursor.dir/vnd.example.mdm.seoul2.black_n_white_wifi";
		case BLACK_N_WHITE_WIFI_ID:
			return "vnd.android.cursor.item/vnd.example.mdm.seoul2.black_n_white_wifi";
		case BLACK_N_WHITE_BLUETOOTH:
			return "vnd.android.cursor.dir/vnd.example.mdm.seoul2.black_n_white_bluetooth";
		case BLACK_N_WHITE_BLUETOOTH_ID:
			return "vnd.android.cursor.item/vnd.example.mdm.seoul2.black_n_white_bluetooth";
		case WIFI_CONFIG:
			return "vnd.android.cursor.dir/vnd.example.mdm.seoul2.wifi_config";
		case WIFI_CONFIG_ID:
			return "vnd.android.cursor.item/vnd.example.mdm.seoul2.wifi_config";
		case TIME_POLICY:
			return "vnd.android.cursor.dir/vnd.example.mdm.seoul2.time_policy";
		case TIME_POLICY_ID:
			return "vnd.android.cursor.item/vnd.example.mdm.seoul2.time_policy";
		// Any URI without a code throws, including paths the matcher never registered.
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	} 

	/**
	 * Only collection URIs are accepted, since an insert has no id yet. The method returns the new
	 * row's item URI, or throws SQLException when SQLite did not insert the row, for example on a
	 * UNIQUE ... ON CONFLICT FAIL violation.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		// This first switch only validates. An item URI such as pending_status/5 reaches the
		// default branch and throws IllegalArgumentException before the database is opened.
		switch (uriMatcher.match(uri)) {
		case SECURITY_ZONE:
		case PENDING_STATUS:
		case PENDING_COMMAND:
		case SERVER_MESSAGE:
		case MANAGED_APPS:
		case CELL_ID:
		case AP_MAC:
		case AGREEMENT_LIST:
		case FAVORITES:
		case MANAGED_APP_HASH:
		case NFC_DATA:
		case DISABLED_APPS:
		case BLACK_N_WHITE_APP:
		case BLACK_N_WHITE_URL:
		case BLACK_N_WHITE_WIFI:
		case BLACK_N_WHITE_BLUETOOTH:
		case WIFI_CONFIG:
		case TIME_POLICY:
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		ContentValues values;
		// Working on a copy keeps the timestamp puts below out of the caller's ContentValues. A
		// null argument becomes an empty set, which still inserts a row whose columns take their
		// defaults.
		if (initialValues != null) {
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		SQLiteDatabase db = databaseHelper.getWritableDatabase();

		// One timestamp is read before the switch, so on the pending tables inserted and last_try
		// receive the same value when both are stamped.
		Long currentTimeMillis = System.currentTimeMillis();
		long rowId;

		switch (uriMatcher.match(uri)) {
		// The caller's own inserted value wins. The current time is used only when the key is
		// absent.
		case SECURITY_ZONE:
			if (!values.containsKey("inserted")) {
				values.put("inserted", currentTimeMillis);
			}
			
			rowId = db.insert("security_zone", null, values);
			// SQLiteDatabase.insert returns -1 on failure. Row ids here come from an INTEGER
			// PRIMARY KEY and start at 1, so any value above 0 is a stored row; anything else
			// breaks out of the switch to the SQLException at the end.
			if (rowId > 0) {
				// The returned URI is built from the content URI constant the related service or
				// utility class declares, not from the incoming URI. Observers and callers see
				// that constant plus the new id.
				Uri secLocationUri = ContentUris.withAppendedId(SecurityZoneLocator.SecurityZoneColumns.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(secLocationUri, null);
				return secLocationUri;
			}

			break;
		case PENDING_STATUS:
			if (!values.containsKey("inserted")) {
				values.put("inserted", currentTimeMillis);
			}
			// last_try is stamped too, so a fresh pending entry records its first attempt time as
			// its insertion time until an update changes it.
			if (!values.containsKey("last_try")) {
				values.put("last_try", currentTimeMillis);
			}
			
			rowId = db.insert("pending_status", null, values);
			if (rowId > 0) {
				Uri messageUri = ContentUris.withAppendedId(StatusUpdateService.PendingStatusColumns.contentUri, rowId);
				getContext().getContentResolver().notifyChange(messageUri, null);
				return messageUri;
			}

			break;
		case PENDING_COMMAND:
			if (!values.containsKey("inserted")) {
				values.put("inserted", currentTimeMillis);
			}
			if (!values.containsKey("last_try")) {
				values.put("last_try", currentTimeMillis);
			}
			
			rowId = db.insert("pending_command", null, values);
			if (rowId > 0) {
				Uri messageUri = ContentUris.withAppendedId(ProcessCommandService.PendingCommandColumns.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(messageUri, null);
				return messageUri;
			}

			break;
		case SERVER_MESSAGE:
			if (!values.containsKey("inserted")) {
				values.put("inserted", currentTimeMillis);
			}
			
			rowId = db.insert("server_message", null, values);
			if (rowId > 0) {
				Uri messageUri = ContentUris.withAppendedId(MessageFetchService.ServerMessageContract.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(messageUri, null);
				return messageUri;
			}

			break;
			
		case MANAGED_APPS:
			if (!values.containsKey("inserted")) {
				values.put("inserted", currentTimeMillis);
			}
			
			rowId = db.insert("managed_apps", null, values);
			if (rowId > 0) {
				Uri messageUri = ContentUris.withAppendedId(ContentsManagementService.ManagedAppsTable.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(messageUri, null);
				return messageUri;
			}

			break;
			
		case CELL_ID:
			if (!values.containsKey("inserted")) {
				values.put("inserted", currentTimeMillis);
			}
			
			rowId = db.insert("cell_id", null, values);
			if (rowId > 0) {
				Uri messageUri = ContentUris.withAppendedId(CellLocationMonitor.CellIdColumns.contentUri, rowId);
				getContext().getContentResolver().notifyChange(messageUri, null);
				return messageUri;
			}

			break;
			
		case AP_MAC:
			if (!values.containsKey("inserted")) {
				values.put("inserted", currentTimeMillis);
			}
			
			rowId = db.insert("ap_mac", null, values);
			if (rowId > 0) {
				Uri messageUri = ContentUris.withAppendedId(WifiApScanner.ApMacColumns.contentUri, rowId);
				getContext().getContentResolver().notifyChange(messageUri, null);
				return messageUri;
			}

			break;
			
		case AGREEMENT_LIST:
			if (!values.containsKey("inserted")) {
				values.put("inserted", currentTimeMillis);
			}
			
			rowId = db.insert("agreement_list", null, values);
			if (rowId > 0) {
				Uri messageUri = ContentUris.withAppendedId(TermsAndConditionsAgreementService.AgreementColumns.contentUri, rowId);
				getContext().getContentResolver().notifyChange(messageUri, null);
				return messageUri;
			}

			break;
		// Favorites rows get no inserted stamp, because the launcher-derived schema is not known
		// to have that column. Values are stored exactly as passed.
		case FAVORITES:
			rowId = db.insert("favorites", null, values);
			if (rowId > 0) {
				Uri messageUri = ContentUris.withAppendedId(ContentsManagementService.FavoritesTable.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(messageUri, null);
				return messageUri;
			}
			break;
		// Because of the table's ON CONFLICT REPLACE, a duplicate (package_name, version_code,
		// version_name) still yields rowId > 0. The returned URI then names the replacement row
		// and not the one it displaced.
		case MANAGED_APP_HASH:
			if (!values.containsKey("inserted")) {
				values.put("inserted", currentTimeMillis);
			}
			
			rowId = db.insert("managed_app_hash", null, values);
			if (rowId > 0) {
				Uri messageUri = ContentUris.withAppendedId(ContentsManagementService.ManagedAppHashTable.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(messageUri, null);
				return messageUri;
			}
			break;
		case NFC_DATA:
			if (!values.containsKey("inserted")) {
				values.put("inserted", currentTimeMillis);
			}
			
			rowId = db.insert("nfc_data", null, values);
			if (rowId > 0) {
				Uri messageUri = ContentUris.withAppendedId(NfcInOutReader.NfcDataColumns.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(messageUri, null);
				return messageUri;
			}
			break;
		case DISABLED_APPS:
			if (!values.containsKey("inserted")) {
				values.put("inserted", currentTimeMillis);
			}
			
			rowId = db.insert("disabled_apps", null, values);
			if (rowId > 0) {
				Uri messageUri = ContentUris.withAppendedId(ContentsManagementService.DisabledAppsTable.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(messageUri, null);
				return messageUri;
			}
			break;
		case BLACK_N_WHITE_APP:
			if (!values.containsKey("inserted")) {
				values.put("inserted", currentTimeMillis);
			}
			
			rowId = db.insert("black_n_white_app", null, values);
			if (rowId > 0) {
				Uri messageUri = ContentUris.withAppendedId(ContentsManagementService.AppRuleTable.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(messageUri, null);
				return messageUri;
			}
			break;
		case BLACK_N_WHITE_URL:
			if (!values.containsKey("inserted")) {
				values.put("inserted", currentTimeMillis);
			}
			
			rowId = db.insert("black_n_white_url", null, values);
			if (rowId > 0) {
				Uri messageUri = ContentUris.withAppendedId(ContentsManagementService.UrlRuleTable.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(messageUri, null);
				return messageUri;
			}
			break;
		case BLACK_N_WHITE_WIFI:
			if (!values.containsKey("inserted")) {
				values.put("inserted", currentTimeMillis);
			}
			
			rowId = db.insert("black_n_white_wifi", null, values);
			if (rowId > 0) {
				Uri messageUri = ContentUris.withAppendedId(ContentsManagementService.WifiRuleTable.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(messageUri, null);
				return messageUri;
			}
			break;
		case BLACK_N_WHITE_BLUETOOTH:
			if (!values.containsKey("inserted")) {
				values.put("inserted", currentTimeMillis);
			}
			
			rowId = db.insert("black_n_white_bluetooth", null, values);
			if (rowId > 0) {
				Uri messageUri = ContentUris.withAppendedId(ContentsManagementService.BluetoothRuleTable.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(messageUri, null);
				return messageUri;
			}
			break;
		case WIFI_CONFIG:
			if (!values.containsKey("inserted")) {
				values.put("inserted", currentTimeMillis);
			}
			
			rowId = db.insert("wifi_config", null, values);
			if (rowId > 0) {
				Uri messageUri = ContentUris.withAppendedId(ContentsManagementService.WifiConfigTable.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(messageUri, null);
				return messageUri;
			}
			break;
		case TIME_POLICY:
			if (!values.containsKey("inserted")) {
				values.put("inserted", currentTimeMillis);
			}
			
			rowId = db.insert("time_policy", null, values);
			if (rowId > 0) {
				Uri messageUri = ContentUris.withAppendedId(TimePolicyService.TimePolicyColumns.contentUri, rowId);
				getContext().getContentResolver().notifyChange(messageUri, null);
				return messageUri;
			}
			break;
		// Unreachable in practice: the first switch has already thrown for every code not listed
		// in this second switch.
		default:
			break;
		}

		// Reached whenever a listed case's insert returned -1. No notification is sent for the
		// failed insert.
		throw new SQLException("Failed to insert row into " + uri);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.ContentProvider#onCreate()
	 */
	@Override
	public boolean onCreate() {
		// Creating the helper does not open the file, so provider start-up does no disk work.
		// Returning true tells the framework the provider loaded.
		databaseHelper = new DatabaseHelper(getContext());
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.ContentProvider#query(android.net.Uri,
	 * java.lang.String[], java.lang.String, java.lang.String[],
	 * java.lang.String)
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The builder holds per-call state (the table, projection map and appended where), so a
		// new one is made for each query.
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		// Collection and item codes share one case, because they differ only in the id filter
		// added by the second switch. Each case picks the table, its projection whitelist and a
		// default sort that applies only when the caller passed none.
		switch (uriMatcher.match(uri)) {
			case SECURITY_ZONE:
			case SECURITY_ZONE_ID:
				qb.setTables("security_zone");
				qb.setProjectionMap(JiranMDMProvider.securityZoneProjectionMap);
				// Newest rows come first by default for the location, pending and message tables,
				// because they order by inserted DESC.
				if (TextUtils.isEmpty(sortOrder)) {
					sortOrder = "inserted DESC";
				}
				break;
			case PENDING_STATUS:
			case PENDING_STATUS_ID:
				qb.setTables("pending_status");
				qb.setProjectionMap(JiranMDMProvider.pendingStatusProjectionMap);
				if (TextUtils.isEmpty(sortOrder)) {
					sortOrder = "inserted DESC";
				}
				break;
			case PENDING_COMMAND:
			case PENDING_COMMAND_ID:
				qb.setTables("pending_command");
				qb.setProjectionMap(JiranMDMProvider.pendingCommandProjectionMap);
				if (TextUtils.isEmpty(sortOrder)) {
					sortOrder = "inserted DESC";
				}
				break;
			case SERVER_MESSAGE:
			case SERVER_MESSAGE_ID:
				qb.setTables("server_message");
				qb.setProjectionMap(JiranMDMProvider.serverMessageProjectionMap);
				if (TextUtils.isEmpty(sortOrder)) {
					sortOrder = "inserted DESC";
				}
				break;
				
			case MANAGED_APPS:
			case MANAGED_APPS_ID:
				qb.setTables("managed_apps");
				qb.setProjectionMap(JiranMDMProvider.managedAppsProjectionMap);
				if (TextUtils.isEmpty(sortOrder)) {
					sortOrder = "inserted DESC";
				}
				break;
				
			case CELL_ID:
			case CELL_ID_ID:
				qb.setTables("cell_id");
				qb.setProjectionMap(JiranMDMProvider.cellIdProjectionMap);
				if (TextUtils.isEmpty(sortOrder)) {
					sortOrder = "inserted DESC";
				}
				break;
				
			case AP_MAC:
			case AP_MAC_ID:
				qb.setTables("ap_mac");
				qb.setProjectionMap(JiranMDMProvider.apMacProjectionMap);
				if (TextUtils.isEmpty(sortOrder)) {
					sortOrder = "inserted DESC";
				}
				break;
				
			case AGREEMENT_LIST:
			case AGREEMENT_LIST_ID:
				qb.setTables("agreement_list");
				qb.setProjectionMap(JiranMDMProvider.agreementListProjectionMap);
				if (TextUtils.isEmpty(sortOrder)) {
					// Agreements default to oldest-first order, so they come back in the order
					// they were stored.
					sortOrder = "inserted ASC";
				}
				break;
				
			// No projection map is set, so any column name the caller requests passes to SQLite
			// unchecked. A null projection returns every column of the launcher-derived schema.
			case FAVORITES:
			case FAVORITES_ID:
				qb.setTables("favorites");
				if (TextUtils.isEmpty(sortOrder)) {
					sortOrder = "_id ASC";
				}
				break;	
				
			case MANAGED_APP_HASH:
			case MANAGED_APP_HASH_ID:
				qb.setTables("managed_app_hash");
				qb.setProjectionMap(JiranMDMProvider.managedAppHashProjectionMap);
				if (TextUtils.isEmpty(sortOrder)) {
					// The default groups rows by package and, within a package, puts the oldest
					// hash entry first.
					sortOrder = "package_name ASC, inserted ASC";
				}
				break;
				
			case NFC_DATA:
			case NFC_DATA_ID:
				qb.setTables("nfc_data");
				qb.setProjectionMap(JiranMDMProvider.nfcDataProjectionMap);
				if (TextUtils.isEmpty(sortOrder)) {
					sortOrder = "inserted DESC";
				}
				break;
				
			case DISABLED_APPS:
			case DISABLED_APPS_ID:
				qb.setTables("disabled_apps");
				qb.setProjectionMap(JiranMDMProvider.disabledAppsProjectionMap);
				if (TextUtils.isEmpty(sortOrder)) {
					// The default sorts by the updated timestamp that update() stamps, and uses
					// inserted as the tiebreaker.
					sortOrder = "updated ASC, inserted ASC";
				}
				break;
			
			case BLACK_N_WHITE_APP:
			case BLACK_N_WHITE_APP_ID:
				qb.setTables("black_n_white_app");
				qb.setProjectionMap(JiranMDMProvider.blackNWhiteAppProjectionMap);
				if (TextUtils.isEmpty(sortOrder)) {
					sortOrder = "inserted ASC";
				}
				break;
			case BLACK_N_WHITE_URL:
			case BLACK_N_WHITE_URL_ID:
				qb.setTables("black_n_white_url");
				qb.setProjectionMap(JiranMDMProvider.blackNWhiteUrlProjectionMap);
				if (TextUtils.isEmpty(sortOrder)) {
					sortOrder = "inserted ASC";
				}
				break;
			case BLACK_N_WHITE_WIFI:
			case BLACK_N_WHITE_WIFI_ID:
				qb.setTables("black_n_white_wifi");
				qb.setProjectionMap(JiranMDMProvider.blackNWhiteWifiProjectionMap);
				if (TextUtils.isEmpty(sortOrder)) {
					sortOrder = "inserted ASC";
				}
				break;
			case BLACK_N_WHITE_BLUETOOTH:
			case BLACK_N_WHITE_BLUETOOTH_ID:
				qb.setTables("black_n_white_bluetooth");
				qb.setProjectionMap(JiranMDMProvider.blackNWhiteBluetoothProjectionMap);
				if (TextUtils.isEmpty(sortOrder)) {
					sortOrder = "inserted ASC";
				}
				break;
			case WIFI_CONFIG:
			case WIFI_CONFIG_ID:
				qb.setTables("wifi_config");
				qb.setProjectionMap(JiranMDMProvider.wifiConfigProjectionMap);
				if (TextUtils.isEmpty(sortOrder)) {
					sortOrder = "inserted ASC";
				}
				break;
			case TIME_POLICY:
			case TIME_POLICY_ID:
				qb.setTables("time_policy");
				qb.setProjectionMap(JiranMDMProvider.timePolicyProjectionMap);
				if (TextUtils.isEmpty(sortOrder)) {
					sortOrder = "inserted ASC";
				}
				break;
			// An unmatched URI is not rejected here. The builder is left without a table, so the
			// failure surfaces from qb.query as an SQLite error and not as the
			// IllegalArgumentException the other methods throw.
			default:
				break;
		}

		// SQLiteQueryBuilder joins the appended clause with the caller's selection using AND. For
		// example, time_policy/4 with selection "week=?" gives a WHERE of (_id=4) AND (week=?),
		// with the caller's args still bound to the ? placeholder.
		switch (uriMatcher.match(uri)) {
			case SECURITY_ZONE_ID:
				// The id is the digit-only second path segment guaranteed by the "#" pattern, so
				// it is concatenated as a numeric literal.
				qb.appendWhere("_id=" + uri.getPathSegments().get(1));
				break;
			case PENDING_STATUS_ID:
				qb.appendWhere("_id=" + uri.getPathSegments().get(1));
				break;
			case PENDING_COMMAND_ID:
				qb.appendWhere("_id=" + uri.getPathSegments().get(1));
				break;
			case SERVER_MESSAGE_ID:
				qb.appendWhere("_id=" + uri.getPathSegments().get(1));
				break;
				
			case MANAGED_APPS_ID:
				qb.appendWhere("_id=" + uri.getPathSegments().get(1));
				break;
				
			case CELL_ID_ID:
				qb.appendWhere("_id=" + uri.getPathSegments().get(1));
				break;
				
			case AP_MAC_ID:
				qb.appendWhere("_id=" + uri.getPathSegments().get(1));
				break;
				
			case AGREEMENT_LIST_ID:
				qb.appendWhere("_id=" + uri.getPathSegments().get(1));
				break;
			
			case FAVORITES_ID:
				qb.appendWhere("_id=" + uri.getPathSegments().get(1));
				break;
			
			case MANAGED_APP_HASH_ID:
				qb.appendWhere("_id=" + uri.getPathSegments().get(1));
				break;
			
			case NFC_DATA_ID:
				qb.appendWhere("_id=" + uri.getPathSegments().get(1));
				break;
				
			case DISABLED_APPS_ID:
				qb.appendWhere("_id=" + uri.getPathSegments().get(1));
				break;
				
			case BLACK_N_WHITE_APP_ID:
				qb.appendWhere("_id=" + uri.getPathSegments().get(1));
				break;
				
			case BLACK_N_WHITE_URL_ID:
				qb.appendWhere("_id=" + uri.getPathSegments().get(1));
				break;
			case BLACK_N_WHITE_WIFI_ID:
				qb.appendWhere("_id=" + uri.getPathSegments().get(1));
				break;
			case BLACK_N_WHITE_BLUETOOTH_ID:
				qb.appendWhere("_id=" + uri.getPathSegments().get(1));
				break;
			case WIFI_CONFIG_ID:
				qb.appendWhere("_id=" + uri.getPathSegments().get(1));
				break;
			case TIME_POLICY_ID:
				qb.appendWhere("_id=" + uri.getPathSegments().get(1));
				break;
			default:
				break;
		}

		// At this point sortOrder holds either the caller's ordering or the table default chosen
		// in the first switch.
		String orderBy = sortOrder;
		// get the database and run the query
		return qb.query(databaseHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, orderBy);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.ContentProvider#update(android.net.Uri,
	 * android.content.ContentValues, java.lang.String, java.lang.String[])
	 */
	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		// Mirrors delete. A collection URI applies the caller's where to the whole table, and an
		// item URI prefixes "_id=N AND (where)". The return value is the number of rows changed.
		SQLiteDatabase db = databaseHelper.getWritableDatabase();

		// The timestamp is read up front, but only the disabled_apps cases use it.
		Long currentTimeMillis = System.currentTimeMillis();
		int count;
		// Unlike insert, both collection and item URIs are accepted, so one call can change many
		// rows or just one.
		switch (uriMatcher.match(uri)) {
		case SECURITY_ZONE:
			count = db.update("security_zone", values, where, whereArgs);
			break;

		case SECURITY_ZONE_ID:
			String secLocationId = uri.getPathSegments().get(1);
			count = db.update("security_zone", values, "_id=" + secLocationId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);
			break;
		case PENDING_STATUS:
			count = db.update("pending_status", values, where, whereArgs);
			break;
		// Cases appear out of pairing order here, but each id case still restricts its update to
		// its own table's _id.
		case PENDING_COMMAND_ID:
			String pendingCmdId = uri.getPathSegments().get(1);
			count = db.update("pending_command", values, "_id=" + pendingCmdId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);
			break;
		case PENDING_COMMAND:
			count = db.update("pending_command", values, where, whereArgs);
			break;
		case PENDING_STATUS_ID:
			String pendingStatusId = uri.getPathSegments().get(1);
			count = db.update("pending_status", values, "_id=" + pendingStatusId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);
			break;
		case SERVER_MESSAGE:
			count = db.update("server_message", values, where, whereArgs);
			break;
		case SERVER_MESSAGE_ID:
			String serverMessageId = uri.getPathSegments().get(1);
			count = db.update("server_message", values, "_id=" + serverMessageId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);
			break;
		case MANAGED_APPS:
			count = db.update("managed_apps", values, where, whereArgs);
			break;
		case MANAGED_APPS_ID:
			String managedAppsId = uri.getPathSegments().get(1);
			count = db.update("managed_apps", values, "_id=" + managedAppsId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);
			break;
		case CELL_ID:
			count = db.update("cell_id", values, where, whereArgs);
			break;
		case CELL_ID_ID:
			String cellIdId = uri.getPathSegments().get(1);
			count = db.update("cell_id", values, "_id=" + cellIdId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);
			break;
		case AP_MAC:
			count = db.update("ap_mac", values, where, whereArgs);
			break;
		case AP_MAC_ID:
			String apMacId = uri.getPathSegments().get(1);
			count = db.update("ap_mac", values, "_id=" + apMacId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);
			break;
		case AGREEMENT_LIST:
			count = db.update("agreement_list", values, where, whereArgs);
			break;
		case AGREEMENT_LIST_ID:
			String agreementListId = uri.getPathSegments().get(1);
			count = db.update("agreement_list", values, "_id=" + agreementListId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);
			break;
		
		case FAVORITES:
			count = db.update("favorites", values, where, whereArgs);
			break;
		
		case FAVORITES_ID:
			String favoritesId = uri.getPathSegments().get(1);
			count = db.update("favorites", values, "_id=" + favoritesId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);
			break;
			
		case MANAGED_APP_HASH:
			count = db.update("managed_app_hash", values, where, whereArgs);
			break;
		
		case MANAGED_APP_HASH_ID:
			String managedAppHashId = uri.getPathSegments().get(1);
			count = db.update("managed_app_hash", values, "_id=" + managedAppHashId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);
			break;
			
		case NFC_DATA:
			count = db.update("nfc_data", values, where, whereArgs);
			break;
			
		case NFC_DATA_ID:
			String nfcDataId = uri.getPathSegments().get(1);
			count = db.update("nfc_data", values, "_id=" + nfcDataId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);
			break;
		case DISABLED_APPS:
			// The current time is put straight into the caller's ContentValues, with no copy, so
			// after the call that object carries the updated key. A caller-supplied updated value
			// is kept, which the default query sort then uses.
			if (!values.containsKey("updated")) {
				values.put("updated", currentTimeMillis);
			}
			
			// A collection update stamps the same updated time on every matched row. If where is
			// null, that is every row in disabled_apps.
			count = db.update("disabled_apps", values, where, whereArgs);
			break;
		
		case DISABLED_APPS_ID:
			if (!values.containsKey("updated")) {
				values.put("updated", currentTimeMillis);
			}
			
			String disabledAppsId = uri.getPathSegments().get(1);
			// Same stamping as the collection case, followed by the id restriction; the stamp
			// lands on just the one row.
			count = db.update("disabled_apps", values, "_id=" + disabledAppsId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);
			break;
		
		case BLACK_N_WHITE_APP:
			count = db.update("black_n_white_app", values, where, whereArgs);
			break;
		
		case BLACK_N_WHITE_APP_ID:
			String blackNWhiteAppId = uri.getPathSegments().get(1);
			count = db.update("black_n_white_app", values, "_id=" + blackNWhiteAppId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);
			break;

		case BLACK_N_WHITE_URL:
			count = db.update("black_n_white_url", values, where, whereArgs);
			break;
		
		case BLACK_N_WHITE_URL_ID:
			String blackNWhiteUrlId = uri.getPathSegments().get(1);
			count = db.update("black_n_white_url", values, "_id=" + blackNWhiteUrlId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);
			break;
		
		case BLACK_N_WHITE_WIFI:
			count = db.update("black_n_white_wifi", values, where, whereArgs);
			break;
			
		case BLACK_N_WHITE_WIFI_ID:
			String blackNWhiteWifiId = uri.getPathSegments().get(1);
			count = db.update("black_n_white_wifi", values, "_id=" + blackNWhiteWifiId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);
			break;
			
		case BLACK_N_WHITE_BLUETOOTH:
			count = db.update("black_n_white_bluetooth", values, where, whereArgs);
			break;
			
		case BLACK_N_WHITE_BLUETOOTH_ID:
			String blackNWhiteBluetoothId = uri.getPathSegments().get(1);
			count = db.update("black_n_white_bluetooth", values, "_id=" + blackNWhiteBluetoothId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);
			break;

		case WIFI_CONFIG:
			count = db.update("wifi_config", values, where, whereArgs);
			break;
			
		case WIFI_CONFIG_ID:
			String wifiConfigId = uri.getPathSegments().get(1);
			count = db.update("wifi_config", values, "_id=" + wifiConfigId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);
			break;
			
		case TIME_POLICY:
			count = db.update("time_policy", values, where, whereArgs);
			break;
			
		case TIME_POLICY_ID:
			String timePolicyId = uri.getPathSegments().get(1);
			count = db.update("time_policy", values, "_id=" + timePolicyId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);
			break;
			
		// As in delete, an unmatched URI throws before any notification is sent.
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Observers of the incoming URI are notified after every matched update, even one that
		// changed 0 rows.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
