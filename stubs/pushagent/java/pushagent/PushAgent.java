/*
 * Stands in for the push agent app kr.go.cseoul.m.push.real that the MDM app takes pushes from when its send type is
 * MPS: the agent's push key, which its content provider content://push-provider.example/pushKey hands out (columns
 * RESULT, PUSH_KEY) and its broadcast kr.go.cseoul.m.push.real.action.PUSH_KEY (extra EXTRA_PUSH_KEY) announces when
 * it changes; the pushes it delivers (broadcast jiran.PUSH_DATA: pushId, deviceMessageUuid, data); and the ACKs the
 * app sends back (kr.go.cseoul.m.push.real.action.PUSH_ACK to its receiver com.btse.tpc.receiver.EventReceiver), which
 * settle the pushes still waiting. install(app) registers its provider and receiver with Robolectric.
 */
package pushagent;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class PushAgent {
    public static final String AUTHORITY = "push-provider.example";
    public static final String ACTION_PUSH_KEY = "kr.go.cseoul.m.push.real.action.PUSH_KEY";
    public static final String ACTION_PUSH_DATA = "jiran.PUSH_DATA";
    public static final String ACTION_PUSH_ACK = "kr.go.cseoul.m.push.real.action.PUSH_ACK";

    private final Context context;
    /** The key the agent's push server gave it; null until it has registered. */
    private volatile String key;
    private int lastPushId;
    /** Pushes delivered and not yet acknowledged: pushId → deviceMessageUuid. */
    private final Map<Integer, String> waiting = new LinkedHashMap<>();

    private PushAgent(Context context) {
        this.context = context;
    }

    /** The agent on the device: its pushKey provider and its ACK receiver registered with Robolectric. */
    public static PushAgent install(Context context) {
        PushAgent agent = new PushAgent(context);
        Robolectric.buildContentProvider(KeyProvider.class).create(AUTHORITY).get().agent = agent;
        context.registerReceiver(agent.new EventReceiver(), new IntentFilter(ACTION_PUSH_ACK), Context.RECEIVER_EXPORTED);
        return agent;
    }

    /** The agent registers with its push server and gets a new key, which it announces to the apps. */
    public String register() {
        key = UUID.randomUUID().toString().replace("-", "");
        context.sendBroadcast(new Intent(ACTION_PUSH_KEY).putExtra("EXTRA_PUSH_KEY", key));
        return key;
    }

    /** Delivers a push whose data is the server's JSON payload; it waits for the app's ACK. Returns its pushId. */
    public synchronized int push(String data) {
        int pushId = ++lastPushId;
        String uuid = UUID.randomUUID().toString();
        waiting.put(pushId, uuid);
        context.sendBroadcast(new Intent(ACTION_PUSH_DATA).putExtra("pushId", pushId).putExtra("deviceMessageUuid", uuid)
                .putExtra("data", data));
        return pushId;
    }

    /** The pushes delivered and not acknowledged yet (pushId → deviceMessageUuid). */
    public synchronized Map<Integer, String> waiting() {
        return new LinkedHashMap<>(waiting);
    }

    /** The agent's com.btse.tpc.receiver.EventReceiver: an ACK naming a waiting push (pushId and its uuid) settles it. */
    public class EventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            synchronized (PushAgent.this) {
                int pushId = intent.getIntExtra("pushId", -1);
                if (waiting.containsKey(pushId) && waiting.get(pushId).equals(intent.getStringExtra("deviceMessageUuid"))) {
                    waiting.remove(pushId);
                }
            }
        }
    }

    /** The agent's pushKey provider: one row, RESULT 0 with the key once the agent has one, else RESULT -1 and no key. */
    public static class KeyProvider extends ContentProvider {
        PushAgent agent;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            if (!"/pushKey".equals(uri.getPath())) {
                return null;
            }
            MatrixCursor cursor = new MatrixCursor(new String[] {"RESULT", "PUSH_KEY"});
            String key = agent.key;
            cursor.addRow(new Object[] {key == null ? -1 : 0, key});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            throw new UnsupportedOperationException("the pushKey provider is read-only");
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException("the pushKey provider is read-only");
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException("the pushKey provider is read-only");
        }
    }
}
