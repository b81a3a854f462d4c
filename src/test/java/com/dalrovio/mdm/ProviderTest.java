package com.dalrovio.mdm;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.text.format.DateFormat;
import android.util.SparseArray;
import android.widget.Button;
import android.widget.TextView;

import app.contents.ContentsAdapter;

import com.dalrovio.mdm.Activities.TermsAndConditionsAgreement;
import com.dalrovio.mdm.Services.ContentsManagementService;
import com.dalrovio.mdm.Services.MessageFetchService;
import com.dalrovio.mdm.Services.ReportACInfoService;
import com.dalrovio.mdm.Services.StatusUpdateService;
import com.dalrovio.mdm.seoul2.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** JiranMDMProvider through the ContentResolver, as its callers reach it. */
public class ProviderTest extends HostTest {
    private static final Uri MESSAGES = MessageFetchService.ServerMessageContract.CONTENT_URI;

    /** Message box sync (type 26 type 37): the stored status of a message is read back before the table is rewritten. */
    @Test
    public void messageSyncKeepsTheStoredStatus() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = Host.server();
        Host.online(app);
        Host.enrolled(app, 1);
        Host.edit("Device.MessageBox.xml", "<MessageBox>", "<MessageBox><item Target=\"80\" Command=\"38\" MessageType=\"TEXT\" DateOfEntry=\"2026-01-02 10:00:00\">Hello</item>");
        ContentResolver resolver = app.getContentResolver();

        Host.broadcast(app, JiranMDM.buildServiceIntent(26).putExtra("type", 37));
        assertEquals(1, status(resolver));
        ContentValues read = new ContentValues();
        read.put("status", 2);
        assertEquals(1, resolver.update(MESSAGES, read, "command_id = ?", new String[] {"38"}));

        Host.broadcast(app, JiranMDM.buildServiceIntent(26).putExtra("type", 37));
        assertEquals(2, status(resolver));
        assertTrue(server.requests().toString().contains("Action=MessageBox"));
    }

    private static int status(ContentResolver resolver) {
        try (Cursor cursor = resolver.query(MESSAGES, new String[] {"status", "contents"}, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Hello", cursor.getString(1));
            return cursor.getInt(0);
        }
    }

    @Test
    public void itemAndDirUrisHaveTheirTypes() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        assertEquals("vnd.android.cursor.dir/vnd.example.mdm.seoul2.server_message", resolver.getType(MESSAGES));
        assertEquals("vnd.android.cursor.item/vnd.example.mdm.seoul2.server_message", resolver.getType(Uri.withAppendedPath(MESSAGES, "5")));
    }

    @Test
    public void insertAndUpdateAddTheirTimes() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues status = new ContentValues();
        status.put("type", 1);
        Uri row = resolver.insert(StatusUpdateService.PendingStatusColumns.contentUri, status);
        try (Cursor cursor = resolver.query(row, new String[] {"inserted", "last_try"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertTrue(cursor.getLong(0) > 0);
            assertEquals(cursor.getLong(0), cursor.getLong(1));
        }

        ContentValues app = new ContentValues();
        app.put("package_name", "com.example.app");
        app.put("app_type", 1);
        Uri disabled = resolver.insert(ContentsManagementService.DisabledAppsTable.CONTENT_URI, app);
        ContentValues use = new ContentValues();
        use.put("use_disabled", 1);
        assertEquals(1, resolver.update(disabled, use, null, null));
        try (Cursor cursor = resolver.query(disabled, new String[] {"updated", "use_disabled"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertTrue(cursor.getLong(0) > 0);
            assertEquals(1, cursor.getInt(1));
        }
    }

    @Test
    public void unknownUriIsRefused() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri unknown = Uri.parse("content://" + JiranMDM.PROVIDER_AUTHORITY + "/no_table");
        assertThrows(IllegalArgumentException.class, () -> resolver.getType(unknown));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(unknown, new ContentValues()));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(Uri.withAppendedPath(MESSAGES, "5"), new ContentValues()));
    }

    /** Agent removal (type 12 type 14): once the server has the report, clearDatabase empties every table. */
    @Test
    public void agentRemovalEmptiesEveryTable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = Host.server();
        Host.online(app);
        Host.enrolled(app, 1);
        ContentResolver resolver = app.getContentResolver();
        String[][] rows = {
                {"security_zone", "latitude", "1"}, {"pending_status", "type", "1"}, {"pending_command", "type", "1"},
                {"server_message", "contents", "x"}, {"managed_apps", "package_name", "p"}, {"cell_id", "cell_id", "1"},
                {"ap_mac", "ap_mac", "m"}, {"agreement_list", "name", "n"}, {"managed_app_hash", "package_name", "p", "version_name", "1"},
                {"nfc_data", "serial", "s"}, {"disabled_apps", "package_name", "p", "app_type", "1"},
                {"black_n_white_app", "name", "n", "package_name", "p"}, {"black_n_white_url", "name", "n"},
                {"black_n_white_wifi", "name", "n", "mac", "m"}, {"black_n_white_bluetooth", "name", "n", "mac", "m"},
                {"wifi_config", "ssid", "s"}, {"time_policy", "type", "1"}};
        for (String[] row : rows) {
            ContentValues values = new ContentValues();
            for (int i = 1; i < row.length; i += 2) {
                values.put(row[i], row[i + 1]);
            }
            resolver.insert(table(row[0]), values);
            assertEquals(row[0], 1, count(resolver, row[0]));
        }

        Host.broadcast(app, JiranMDM.buildServiceIntent(12).putExtra("type", 14));

        assertTrue(server.requests().toString().contains("<UserDeleted><item Mobile=\"1\"/></UserDeleted>"));
        for (String[] row : rows) {
            assertEquals(row[0], 0, count(resolver, row[0]));
        }
    }

    /** The policy's access points (type 28, GetPolicy AccessPoint items) are written to ap_mac and read back by JiranMDM.getApInOutList. */
    @Test
    public void policyAccessPointsAreReadBack() throws Exception {
        Application app = enrolledApp();
        Host.edit("Device.GetPolicy.xml", "<Restrictions>", "<AccessPoint><item SSID=\"Office\" MAC=\"a4:5e:60:00:00:01\" IsHidden=\"N\" APType=\"WHITE\" RSSI=\"60\"/></AccessPoint><Restrictions>");

        Host.broadcast(app, JiranMDM.buildServiceIntent(28));

        java.util.List<ReportACInfoService.ApInOutData> aps = JiranMDM.getApInOutList();
        assertEquals(1, aps.size());
        assertEquals("Office", aps.get(0).getSsid());
        assertEquals("a4:5e:60:00:00:01", aps.get(0).getBssid());
        assertEquals(2, aps.get(0).getApType());
    }

    /**
     * The distribution policy (type 30) writes the app's hash and the URL, Wi-Fi and Bluetooth rules; JiranMDM reads
     * them back: the hash as the managed app's file, the white rules as the classified lists, the black ones as the
     * block lists.
     */
    @Test
    public void distributedHashAndRulesAreReadBack() throws Exception {
        Application app = enrolledApp();
        Host.edit("Device.GetPolicy4DistributeApp.xml", "</AllowApp>", "<item PackageName=\"com.example.app\" ApplicationName=\"Example\""
                + " Class=\"Enterprise\" MD5=\"0cc1\" VersionCode=\"1\" VersionName=\"1.0\" AppFile=\"7\"><hash VersionName=\"1.0\" VersionCode=\"1\""
                + " SHA256=\"5f1e\" DateOfHashUpdate=\"2026-01-02\"/></item></AllowApp>"
                + "<WhiteURL><item Name=\"Intranet\" URL=\"https://intra.example\"/></WhiteURL>"
                + "<BlackWiFi><item Name=\"Cafe\" SSID=\"Cafe\" MAC=\"66:77:88:99:aa:bb\"/></BlackWiFi>"
                + "<WhiteBluetooth><item Name=\"Headset\" MAC=\"00:1a:7d:00:00:01\"/></WhiteBluetooth>");

        Host.broadcast(app, JiranMDM.buildServiceIntent(30).putExtra("type", 0));

        ContentsAdapter.ContentFile file = JiranMDM.getCachedEntry("com.example.app").getAttachments().get(0);
        assertEquals("5f1e", file.getHash());
        assertEquals("1.0", file.getPath());
        assertEquals(1, file.getVersionCode());
        SparseArray<List<? super ContentsAdapter.TypedContentItem>> white = JiranMDM.getClassifiedRuleLists();
        assertEquals("https://intra.example", ((ContentsAdapter.UrlContentItem) white.get(512).get(0)).getUrl());
        assertEquals("00:1a:7d:00:00:01", ((ContentsAdapter.BluetoothContentItem) white.get(2048).get(0)).getAddress());
        assertTrue(white.get(1024).isEmpty());
        SparseArray<List<? super ContentsAdapter.TypedContentItem>> black = JiranMDM.getBlockRuleLists();
        assertEquals("Cafe", ((ContentsAdapter.WifiContentItem) black.get(1024).get(0)).getSsid());
        assertTrue(black.get(512).isEmpty());
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    /**
     * The terms screen asks for the company's terms (type 47 type 10), which TermsAndConditionsAgreementService
     * writes to agreement_list; the screen shows them from there, and the user's agreement stamps the row's
     * accept_date, read back by JiranMDM.getTermsAgreements and sent to the server.
     */
    @Test
    public void termsAreShownFromTheStoreAndTheirAcceptanceReadBack() throws Exception {
        Application app = enrolledApp();

        ActivityController<TermsAndConditionsAgreement> screen = Robolectric.buildActivity(TermsAndConditionsAgreement.class).setup();
        Host.runServices(app);
        shadowOf(Looper.getMainLooper()).idle();

        TermsAndConditionsAgreement terms = screen.get();
        assertEquals("I agree to the terms of use.", ((TextView) terms.findViewById(R.id.tv_agree)).getText().toString());
        Button agree = terms.findViewById(R.id.agree_ok_button);
        assertEquals("Agree", agree.getText().toString());
        agree.performClick();
        Host.runServices(app);

        assertTrue(terms.isFinishing());
        long accepted = JiranMDM.getTermsAgreements().get(0).getTimestamp();
        assertTrue(accepted > 0);
        assertTrue(server.requests().toString().contains("Action=AgreementAcceptance&Mobile=1&Version=1&AcceptanceOfTermsDate="
                + DateFormat.format("yyyy-MM-dd kk:mm:ss", accepted)));
        screen.pause().stop().destroy();
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    private static Uri table(String name) {
        return Uri.parse("content://" + JiranMDM.PROVIDER_AUTHORITY + "/" + name);
    }

    private static int count(ContentResolver resolver, String name) {
        try (Cursor cursor = resolver.query(table(name), null, null, null, null)) {
            return cursor.getCount();
        }
    }
}
