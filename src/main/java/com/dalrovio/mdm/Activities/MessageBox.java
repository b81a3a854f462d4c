/*
 * Shows messages stored in a content provider as a list, and opens one message in a detail screen.
 * The outer activity only calls through to its superclass. MessageListFragment queries the
 * provider into a RecyclerView adapter and reloads when a local broadcast arrives.
 * Swipe-to-refresh and the refresh menu item instead broadcast a sync request to a service.
 * Clicking a row starts MessageDetails, which reads that row, resets a status of 1 to 0, and hosts
 * MessageDetailFragment with the formatted date and text as arguments.
 */
package com.dalrovio.mdm.Activities;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.Services.MessageFetchService.ServerMessageContract;
import com.dalrovio.mdm.seoul2.R;

import java.util.ArrayList;

import app.contents.MessageBoxAdapter;
import app.contents.MessageBoxAdapter.Message2;

public class MessageBox extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds its view from the "date" and "text" string arguments that MessageDetails puts into
     * its intent extras before adding this fragment.
     */
    public static class MessageDetailFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container,
                                 Bundle savedInstanceState) {
            // With no parent container there is nothing to attach to, so no view is created.
            if (container == null)
                return null;
            final View view = inflater.inflate(R.layout.message_box_detail, container, false);
            final TextView dateView = (TextView)view.findViewById(R.id.tv_message_detail_date);
            final TextView textView = (TextView)view.findViewById(R.id.tv_message_detail);
            // getArguments() must be non-null here, so the fragment has to be created with
            // setArguments as MessageDetails does.
            dateView.setText(getArguments().getString("date"));
            textView.setText(getArguments().getString("text"));
            return view;
        }
    }

    /**
     * Evaluated once when the class is initialised, so JiranMDM's application context must already
     * exist by then. The package name is followed directly by "MessageBox" with no dot between
     * them, then ".MESSAGE_RELOAD".
     */
    public static final String MESSAGE_RELOAD_ACTION =
            JiranMDM.getAppContext().getPackageName() + MessageBox.class.getSimpleName() + ".MESSAGE_RELOAD";

    /**
     * Also listens for reload and menu-state broadcasts from the moment onCreate registers its
     * receiver until onDestroy.
     */
    public static class MessageListFragment extends Fragment implements MessageBoxAdapter.OnItemClickListener,
            SwipeRefreshLayout.OnRefreshListener {
        private LocalBroadcastManager broadcastManager = null;
        private BroadcastReceiver reloadReceiver = null;
        /**
         * Column names read back by name in loadMessages, so any column added here must also be
         * read there.
         */
        private final String[] projection = new String[] {
                BaseColumns._ID,
                "contents",
                "status",
                "type",
                "date_of_entry"
        };
        private MessageBoxAdapter adapter = null;
        private SwipeRefreshLayout swipeRefreshLayout = null;
        private RecyclerView recyclerView = null;
        private final Handler handler = new Handler();
        /**
         * Set by the restore dialog's buttons and by onRefresh. loadMessages resets it after one
         * query, so rows with status 2 appear only in the load right after "yes" was chosen.
         */
        private boolean showDeleted = false;
        private JiranDialog restoreDialog = null;
        private MenuItem refreshItem = null;
        private MenuItem modifyItem = null;
        private MenuItem allSelectItem = null;
        private MenuItem deleteItem = null;
        private MenuItem completeItem = null;
        /**
         * Driven by the "state" extra of the menu-state broadcast. When false, updateMenuState
         * hides every action item.
         */
        private boolean menuEnabled = true;
        private ArrayList<Message2> items = null;

        /**
         * The first call creates the list and adapter and attaches them to the RecyclerView. Later
         * calls clear and refill the same list and only notify the adapter, so the adapter keeps
         * the list reference it was built with.
         */
        private void loadMessages() {
            boolean isNewMessages = false;

            if (null == items) {
                items = new ArrayList<>();
                isNewMessages = true;
            } else {
                items.clear();
            }

            Cursor cursor = null;
            try {
                cursor = getActivity().getContentResolver().query(
                        ServerMessageContract.CONTENT_URI, projection,
                        showDeleted ? null : "status <> 2",
                        null, "date_of_entry DESC"
                );
                if (null != cursor) {
                    while (cursor.moveToNext()) {
                        final Message2 message = new Message2();
                        message.setId(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
                        message.setTitle(cursor.getString(cursor.getColumnIndex("contents")));
                        message.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                        message.setCategory(cursor.getInt(cursor.getColumnIndex("type")));
                        message.setTimestamp(cursor.getLong(cursor.getColumnIndex("date_of_entry")));
                        items.add(message);
                    }
                }
            } finally {
                if (null != cursor)
                    cursor.close();
            }

            // An empty result is replaced by one placeholder Message2 that carries only a summary
            // string. The list therefore holds at least one entry after each load.
            if (0 >= items.size()) {
                final Message2 emptyMessage = new Message2();
                emptyMessage.setSummary(getString(R.string.message_box_list_empty_message));
                items.add(emptyMessage);
            }

            if (isNewMessages) {
                adapter = new MessageBoxAdapter(getActivity(), items);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(this);
            } else {
                adapter.notifyDataSetChanged();
            }

            // Done after the query so that a single "yes" in the restore dialog affects only this
            // one reload.
            showDeleted = false;

            // Tells the main screen to recount new messages and refreshes menu visibility for the
            // reloaded data.
            broadcastManager.sendBroadcast(new Intent(JiranMDMMain.ACTION_UPDATE_NEW_MESSAGE_COUNT));
            updateMenuState();
            ((NotificationManager)getActivity().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(104);

            // Stops the spinner that onRefresh or the restore dialog turned on.
            swipeRefreshLayout.setRefreshing(false);
        }

        /**
         * Each item is null-checked because the items are captured only in onPrepareOptionsMenu,
         * which can run after onResume has already called loadMessages. Nothing happens before an
         * adapter exists.
         */
        private void updateMenuState() {
            if (null != adapter) {
                if (0 >= adapter.getItemCount()) {
                    if (null != refreshItem)
                        refreshItem.setVisible(menuEnabled);
                    if (null != modifyItem)
                        modifyItem.setVisible(false);
                    if (null != allSelectItem)
                        allSelectItem.setVisible(false);
                    if (null != deleteItem)
                        deleteItem.setVisible(false);
                    if (null != completeItem)
                        completeItem.setVisible(false);
                } else {
                    // Outside edit mode only "modify" (and refresh) show. In edit mode, "select
                    // all", "delete" and "complete" show instead, all gated by menuEnabled.
                    final boolean isEditMode = adapter.isEditMode();
                    if (null != modifyItem)
                        modifyItem.setVisible(menuEnabled && !isEditMode);
                    if (null != allSelectItem)
                        allSelectItem.setVisible(menuEnabled && isEditMode);
                    if (null != deleteItem)
                        deleteItem.setVisible(menuEnabled && isEditMode);
                    if (null != completeItem)
                        completeItem.setVisible(menuEnabled && isEditMode);
                    // Refresh follows modify's visibility, so it is hidden while in edit mode.
                    if (null != refreshItem)
                        refreshItem.setVisible(menuEnabled && modifyItem.isVisible());
                }
            }
        }

        @Override
        public void onPrepareOptionsMenu(Menu menu) {
            super.onPrepareOptionsMenu(menu);
            // Caches the menu items so that broadcasts and loads can change their visibility later
            // without a Menu reference.
            refreshItem = menu.findItem(R.id.menu_messagebox_refresh);
            modifyItem = menu.findItem(R.id.menu_messagebox_modify);
            allSelectItem = menu.findItem(R.id.menu_messagebox_allSelect);
            deleteItem = menu.findItem(R.id.menu_messagebox_delete);
            completeItem = menu.findItem(R.id.menu_messagebox_complete);
            updateMenuState();
        }

        @Override
        public void onResume() {
            super.onResume();
            // Reloads on every resume, so returning from MessageDetails shows any status change
            // made there.
            loadMessages();
        }

        /**
         * The dialog is built once, attached full-screen to the activity's content view, and
         * reused on later calls.
         */
        public void showRestoreDialog() {
            if (null == restoreDialog) {
                restoreDialog = new JiranDialog(JiranMDM.getAppContext());
                restoreDialog.setTitle(getString(R.string.message_box_sync_list));
                restoreDialog.setMessage(getString(R.string.restore_deleted_message));
                // Both buttons send the same service broadcast and differ only in the
                // restoreDeleteMessage extra. The assignment inside putExtra also records the
                // choice in showDeleted for the next loadMessages.
                restoreDialog.setPositiveButton(getString(R.string.button_yes), new JiranDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(JiranDialog dialog, View v) {
                        JiranMDM.getAppContext().sendBroadcast(
                                JiranMDM.buildServiceIntent(26)
                                        .putExtra("type", 37)
                                        .putExtra("restoreDeleteMessage", showDeleted = true)
                        );
                        // The spinner stays on until loadMessages clears it.
                        swipeRefreshLayout.setRefreshing(true);
                        dialog.dismiss();
                    }
                });
                restoreDialog.setNegativeButton(getString(R.string.button_no), new JiranDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(JiranDialog dialog, View v) {
                        JiranMDM.getAppContext().sendBroadcast(
                                JiranMDM.buildServiceIntent(26)
                                        .putExtra("type", 37)
                                        .putExtra("restoreDeleteMessage", showDeleted = false)
                        );
                        swipeRefreshLayout.setRefreshing(true);
                        dialog.dismiss();
                    }
                });
                getActivity().addContentView(restoreDialog.getRootView(),
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
            }
            restoreDialog.show();
        }

        @Override
        public void onRefresh() {
            refreshItem.setVisible(false);
            adapter.setEditMode(false);
            modifyItem.setVisible(false);
            allSelectItem.setVisible(false);
            deleteItem.setVisible(false);
            completeItem.setVisible(false);
            // Requests a sync that excludes deleted messages, and clears showDeleted for the
            // following load.
            JiranMDM.getAppContext().sendBroadcast(JiranMDM.buildServiceIntent(26)
                    .putExtra("type", 37)
                    .putExtra("restoreDeleteMessage", showDeleted = false)
            );
        }

        @Override
        public void onItemClick(final View view, final int position, final long id) {
            // The adapter's item id is used as the provider row id, giving a URI like
            // CONTENT_URI/42 for id 42.
            final Uri uri = ContentUris.withAppendedId(ServerMessageContract.CONTENT_URI, id);
            if (null == uri)
                return;
            Cursor cursor = null;
            try {
                cursor = getActivity().getContentResolver().query(uri,
                        new String[] {
                                "contents",
                                "status",
                                "inserted"
                        },
                        null, null, null
                );
                // The query only confirms that the row still exists. If no row is returned, no
                // detail screen is opened.
                if ((null == cursor) || (cursor.getCount() <= 0))
                    return;
                cursor.close();
                final Intent intent = new Intent();
                intent.setClass(getActivity(), MessageDetails.class);
                // Only the URI string is passed on, and MessageDetails re-reads the row itself.
                intent.putExtra("uri", uri.toString());
                startActivity(intent);
            } finally {
                if (null != cursor)
                    cursor.close();
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setHasOptionsMenu(true);
            broadcastManager = LocalBroadcastManager.getInstance(JiranMDM.getAppContext());
            // A main-thread Handler, created when the fragment was constructed, posts the reload
            // so that the adapter and views are touched from the UI thread.
            reloadReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (MESSAGE_RELOAD_ACTION.equals(intent.getAction())) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                loadMessages();
                            }
                        });
                    } else if (JiranMDMMain.ACTION_UPDATE_MENU_STATE.equals(intent.getAction())) {
                        // A missing "state" extra counts as enabled.
                        menuEnabled = intent.getBooleanExtra("state", true);
                        updateMenuState();
                    }
                }
            };
            IntentFilter filter = new IntentFilter(MESSAGE_RELOAD_ACTION);
            filter.addAction(JiranMDMMain.ACTION_UPDATE_MENU_STATE);
            // Registered with LocalBroadcastManager, so only broadcasts sent through the same
            // local manager reach this receiver. It is paired with the unregister call in
            // onDestroy.
            broadcastManager.registerReceiver(reloadReceiver, filter);
        }

        @Override
        public void onCreateOptionsMenu(Menu menu,
                        MenuInflater inflater) {
            super.onCreateOptionsMenu(menu, inflater);
            inflater.inflate(R.menu.messagebox_action_menu, menu);
        }

        @Override
        public View onCreateView(LayoutInflater layoutInflater,
                                 ViewGroup container,
                                 Bundle savedInstanceState) {
            final View view = layoutInflater.inflate(R.layout.message_box, container, false);
            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
            recyclerView = (RecyclerView) view.findViewById(R.id.lv_message_box);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            swipeRefreshLayout.setOnRefreshListener(this);
            // The user must drag about 500 pixels before a refresh fires.
            swipeRefreshLayout.setDistanceToTriggerSync(500);
            return view;
        }

        @Override
        public void onDestroy() {
            if (null != broadcastManager)
                broadcastManager.unregisterReceiver(reloadReceiver);
            super.onDestroy();
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            // Items are matched by the ids of the cached MenuItems, so onPrepareOptionsMenu must
            // have run before any selection.
            if (item.getItemId() == refreshItem.getItemId()) {
                refreshItem.setVisible(false);
                adapter.setEditMode(false);
                modifyItem.setVisible(false);
                allSelectItem.setVisible(false);
                deleteItem.setVisible(false);
                completeItem.setVisible(false);
                showRestoreDialog();
            } else if (item.getItemId() == modifyItem.getItemId()) {
                adapter.setEditMode(true);
                adapter.notifyDataSetChanged();
                updateMenuState();
            } else if (item.getItemId() == allSelectItem.getItemId()) {
                final int titleAllSelect = R.string.menu_message_box_all_select;
                // The current title decides the direction. If it reads "select all", every row is
                // checked and the title and icon switch to "deselect all". Otherwise every row is
                // unchecked and the title and icon switch back.
                final boolean checked = getString(titleAllSelect).equals(allSelectItem.getTitle());
                for (int i = 0; i < adapter.getItemCount(); i++)
                    adapter.setItemChecked(i, checked);
                adapter.notifyDataSetChanged();
                allSelectItem.setIcon(checked
                        ? R.drawable.ic_action_allcancel
                        : R.drawable.ic_action_allcheck);
                allSelectItem.setTitle(checked
                        ? R.string.menu_message_box_all_deselect
                        : titleAllSelect);
            } else if (item.getItemId() == deleteItem.getItemId()) {
                // After the adapter processes the checked rows, the list is re-queried so the view
                // matches what is stored.
                adapter.updateReadStatus();
                loadMessages();
                updateMenuState();
            } else if (item.getItemId() == completeItem.getItemId()) {
                // Leaving edit mode redraws the rows and restores modify and refresh.
                adapter.setEditMode(false);
                adapter.notifyDataSetChanged();
                updateMenuState();
            }
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Opened from MessageListFragment.onItemClick with the row URI in the "uri" extra.
     */
    public static class MessageDetails extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Runs only on a fresh start, so a recreated activity does not add a second fragment
            // on top of the one the fragment manager restores.
            if (null == savedInstanceState) {
                // The intent's own extras bundle is reused as the fragment's arguments, with
                // "date" and "text" added to it.
                final Bundle args = getIntent().getExtras();
                final Uri uri = Uri.parse(args.getString("uri"));
                if (null == uri)
                    return;

                Cursor cursor = getContentResolver().query(uri,
                        new String[] {
                                "contents",
                                "status",
                                "date_of_entry"
                        },
                        null, null, null
                );
                if (null == cursor)
                    return;

                try {
                    if (cursor.moveToFirst()) {
                        // Columns are read by position, so indexes 0, 1 and 2 must follow the
                        // projection order: contents, status, date_of_entry.
                        args.putString("date", DateFormat.format("yyyy/MM/dd AA h:mm:ss",
                                cursor.getLong(2)).toString());
                        final String contents = cursor.getString(0);
                        args.putString("text", contents);

                        final int status = cursor.getInt(1);
                        // Opening a message whose status is 1 writes status 0 back to the
                        // provider. An SQLException is only logged, so the detail view is still
                        // shown.
                        if (1 == status) {
                            final ContentValues values = new ContentValues();
                            values.put("status", Integer.valueOf(0));
                            try {
                                getContentResolver().update(uri, values, null, null);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } finally {
                    cursor.close();
                }

                // If the cursor had no row, the fragment is still added, with "date" and "text"
                // both absent and so shown as null text.
                final Fragment fragment = new MessageDetailFragment();
                fragment.setArguments(args);

                getSupportFragmentManager()
                        .beginTransaction()
                        .add(android.R.id.content, fragment)
                        .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                        .commit();
            }
        }
    }
}
