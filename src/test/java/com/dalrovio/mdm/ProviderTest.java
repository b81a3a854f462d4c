package com.dalrovio.mdm;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.dalrovio.mdm.Services.ContentsManagementService;
import com.dalrovio.mdm.Services.MessageFetchService;
import com.dalrovio.mdm.Services.StatusUpdateService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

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

        app.sendBroadcast(JiranMDM.buildServiceIntent(26).putExtra("type", 37));
        Host.runServices(app);
        assertEquals(1, status(resolver));
        ContentValues read = new ContentValues();
        read.put("status", 2);
        assertEquals(1, resolver.update(MESSAGES, read, "command_id = ?", new String[] {"38"}));

        app.sendBroadcast(JiranMDM.buildServiceIntent(26).putExtra("type", 37));
        Host.runServices(app);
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
}
