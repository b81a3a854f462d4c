package com.dalrovio.mdm;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrovio.mdm.Activities.JiranMDMMain;
import com.dalrovio.mdm.Activities.MessageBox;

import com.dalrovio.mdm.Services.MessageFetchService;
import com.dalrovio.mdm.seoul2.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages stored by MessageFetchService (pushed, or synced with the server's MessageBox) and the MessageBox screens. */
public class MessageTest extends HostTest {

    @Test
    public void pushedMessageIsStoredWithItsNotification() throws Exception {
        Application app = enrolledApp();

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
        Application app = enrolledApp();
        Host.edit("Device.MessageBox.xml", "<MessageBox>", "<MessageBox><item Target=\"81\" Command=\"38\" MessageType=\"HTML\""
                + " DateOfEntry=\"2026-01-02 10:00:00\">&lt;b&gt;Meeting&lt;/b&gt;</item>");

        Host.broadcast(app, JiranMDM.buildServiceIntent(26).putExtra("type", 37).putExtra("restoreDeleteMessage", false));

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

    /** The rows the message list shows, laid out, by their text. */
    private static java.util.Map<String, View> rows(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        java.util.Map<String, View> rows = new java.util.HashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.put(((TextView) list.getChildAt(i).findViewById(R.id.tv_message_contents)).getText().toString(), list.getChildAt(i));
        }
        return rows;
    }

    /** The user taps an item of the main screen's toolbar menu. */
    private static void menu(ActivityController<JiranMDMMain> main, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        ((Toolbar) main.get().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list syncs with the server (new marks), a message opened is read, a deleted one is hidden, and restore brings it back read. */
    @Test
    public void messageBoxListsOpensDeletesAndRestores() throws Exception {
        Application app = enrolledApp();
        Host.edit("Device.MessageBox.xml", "<MessageBox>", "<MessageBox>"
                + "<item Target=\"81\" Command=\"38\" MessageType=\"TEXT\" DateOfEntry=\"2026-01-02 10:00:00\">Meeting at ten</item>"
                + "<item Target=\"82\" Command=\"39\" MessageType=\"URL\" DateOfEntry=\"2026-01-03 10:00:00\">https://intra.example/notice</item>");
        ActivityController<JiranMDMMain> main = Robolectric.buildActivity(JiranMDMMain.class,
                new Intent().putExtra("uri", "mobilekeeper://redirect?page=message")).setup();
        Host.runServices(app);
        RecyclerView list = main.get().findViewById(R.id.lv_message_box);

        // refresh, without restoring deleted messages: the server's two messages, both new
        menu(main, R.id.menu_messagebox_refresh);
        ViewGroup content = main.get().findViewById(android.R.id.content);
        content.getChildAt(content.getChildCount() - 1).findViewById(R.id.btn_negative).performClick();
        Host.runServices(app);
        java.util.Map<String, View> rows = rows(list);
        assertEquals(2, rows.size());
        assertEquals(View.VISIBLE, rows.get("Meeting at ten").findViewById(R.id.iv_new_message).getVisibility());

        // opened: the detail shows it, and it is read
        rows.get("Meeting at ten").performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        ActivityController<MessageBox.MessageDetails> details = Robolectric.buildActivity(MessageBox.MessageDetails.class, detail).setup();
        assertEquals("Meeting at ten", ((TextView) details.get().findViewById(R.id.tv_message_detail)).getText().toString());
        details.pause().stop().destroy();
        main.pause().resume();
        assertEquals(View.INVISIBLE, rows(list).get("Meeting at ten").findViewById(R.id.iv_new_message).getVisibility());

        // edit, check it, delete: hidden from the list
        menu(main, R.id.menu_messagebox_modify);
        rows(list).get("Meeting at ten").findViewById(R.id.chk_delete).performClick();
        menu(main, R.id.menu_messagebox_delete);
        assertFalse(rows(list).containsKey("Meeting at ten"));

        // refresh restoring deleted messages: back, still read
        menu(main, R.id.menu_messagebox_complete);
        menu(main, R.id.menu_messagebox_refresh);
        content.getChildAt(content.getChildCount() - 1).findViewById(R.id.btn_positive).performClick();
        Host.runServices(app);
        rows = rows(list);
        assertEquals(2, rows.size());
        assertEquals(View.INVISIBLE, rows.get("Meeting at ten").findViewById(R.id.iv_new_message).getVisibility());
        assertEquals(View.VISIBLE, rows.get("https://intra.example/notice").findViewById(R.id.iv_new_message).getVisibility());
        main.pause().stop().destroy();
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }
}
