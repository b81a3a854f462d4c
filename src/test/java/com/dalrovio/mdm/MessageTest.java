package com.dalrovio.mdm;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.dalrovio.mdm.Services.MessageFetchService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 18 job 4: a message the push agent delivers is stored in server_message by MessageFetchService, with its notification. */
public class MessageTest extends HostTest {

    @Test
    public void pushedMessageIsStoredWithItsNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = Host.server();
        Host.enrolled(app, 1);

        app.sendBroadcast(new Intent("jiran.PUSH_DATA").putExtra("pushId", 5).putExtra("deviceMessageUuid", "m-5")
                .putExtra("data", "{\"command\":\"SendMessage\",\"message\":\"Hello from IT\",\"commandId\":\"80\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        Host.runServices(app);

        try (Cursor cursor = app.getContentResolver().query(MessageFetchService.ServerMessageContract.CONTENT_URI,
                new String[] {"command_id", "contents"}, null, null, null)) {
            assertTrue(cursor.moveToNext());
            assertEquals(80, cursor.getInt(0));
            assertEquals("Hello from IT", cursor.getString(1));
            assertEquals(1, cursor.getCount());
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(104));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    @Test
    public void messageBoxSyncStoresTheServersMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = Host.server();
        Host.enrolled(app, 1);
        Host.edit("Device.MessageBox.xml", "<MessageBox>", "<MessageBox><item Target=\"81\" Command=\"38\" MessageType=\"HTML\""
                + " DateOfEntry=\"2026-01-02 10:00:00\">&lt;b&gt;Meeting&lt;/b&gt;</item>");

        app.sendBroadcast(JiranMDM.buildServiceIntent(26).putExtra("type", 37).putExtra("restoreDeleteMessage", false));
        Host.runServices(app);

        assertTrue(server.requests().toString().contains("Action=MessageBox"));
        try (Cursor cursor = app.getContentResolver().query(MessageFetchService.ServerMessageContract.CONTENT_URI,
                new String[] {"command_id", "type", "contents"}, null, null, null)) {
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToNext());
            assertEquals(38, cursor.getInt(0));
            assertEquals(1, cursor.getInt(1));
            assertEquals("<b>Meeting</b>", cursor.getString(2));
        }
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }
}
