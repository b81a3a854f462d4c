/*
 * Shows a caller-supplied checklist of settings, each with a title, summary and action button.
 * Binding makes the button gray and disabled once an item is done, or blue and clickable
 * otherwise. A click either broadcasts the item's intent inside the app through
 * LocalBroadcastManager or starts it as an activity. The list is kept by reference, so changes to
 * it show only after the caller notifies the adapter.
 */
package app.contents;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrovio.mdm.seoul2.R;

import java.io.Serializable;
import java.util.List;

public class SettingsChecklistAdapter extends RecyclerView.Adapter<SettingsChecklistAdapter.SettingsViewHolder> {
    private final String TAG = "MK_" + SettingsChecklistAdapter.class.getSimpleName();

    private Context context = null;
    private List<SettingsItem> items = null;
    /**
     * Delivers broadcasts only to receivers registered in this app process.
     */
    private LocalBroadcastManager intentLauncher = null;

    public SettingsChecklistAdapter(Context context, List<SettingsItem> settings) {
        this.context = context;
        this.items = settings;
        this.intentLauncher = LocalBroadcastManager.getInstance(context);
    }

    /**
     * API 21 only: loads the drawable with the given theme; a null Resources is logged and yields
     * null.
     */
    @TargetApi(21)
    private Drawable getDrawableWithTheme(Resources r, int id, Resources.Theme theme) {
        Drawable d = null;
        if (r == null) {
            Log.e(TAG, "getDrawable(resources, id, theme) failed : resources is null");
        } else {
            d = r.getDrawable(id, theme);
        }
        return d;
    }

    /**
     * Uses the themeless getDrawable below Lollipop and the themed overload with the context's
     * theme from API 21 on; returns null when resources is null.
     */
    private Drawable getDrawableCompat(Resources r, int id) {
        Drawable d = null;
        if (r == null) {
            Log.e(TAG, "getDrawable(resources, id) failed : resources is null");
        } else {
            if (!(Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT)) {
                d = r.getDrawable(id);
            } else {
                d = getDrawableWithTheme(r, id, context.getTheme());
            }
        }
        return d;
    }

    @Override
    public void onBindViewHolder(SettingsViewHolder holder, int position) {
        final SettingsItem item = items.get(position);
        holder.nameText.setText(item.getTitle());
        holder.descriptionText.setText(item.getSummary());
        holder.statusButton.setText(item.getActionLabel());
        // Done items get the gray background and pending ones the blue, both loaded through
        // getDrawableCompat.
        holder.statusButton.setBackground(item.isDone() == true ? getDrawableCompat(context.getResources(), R.drawable.btn_gray) : getDrawableCompat(context.getResources(), R.drawable.btn_execute_app_blue));
        holder.statusButton.setEnabled(item.isDone() == true ? false : true);
        // The listener is set or cleared on every bind because holders are recycled; without the
        // null branch a done item could keep a click handler from an earlier pending item.
        if (item.isDone() == false) {
            holder.statusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = item.getIntent();
                    // An item without an intent makes the button do nothing.
                    if (intent == null) return;

                    if (item.useLauncher) {
                        intentLauncher.sendBroadcast(intent);
                    } else {
                        // Starting an activity from a non-activity context throws unless
                        // FLAG_ACTIVITY_NEW_TASK is set; the catch retries once with that flag
                        // when the message names it, and ignores any other failure.
                        try {
                            context.startActivity(intent);
                        } catch (Exception e) {
                            if (e.getMessage().contains("FLAG_ACTIVITY_NEW_TASK")) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }
                    }
                }
            });
        } else {
            holder.statusButton.setOnClickListener(null);
        }
    }

    @Override
    public SettingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.check_necessary_settings_list_item, parent, false);
        return new SettingsViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return (items == null) ? 0 : items.size();
    }

    /**
     * Plain data for one row; useLauncher picks a local broadcast over startActivity, and the
     * no-argument constructor leaves every field null or false.
     */
    public static class SettingsItem implements Serializable {
        private String title = null;
        private String summary = null;
        private boolean done = false;
        private String actionLabel = null;
        private Intent intent = null;
        private boolean useLauncher = false;

        public SettingsItem(String title, String summary, boolean done, String actionLabel, Intent intent, boolean useLauncher) {
            this.title = title;
            this.summary = summary;
            this.done = done;
            this.actionLabel = actionLabel;
            this.intent = intent;
            this.useLauncher = useLauncher;
        }

        public SettingsItem() {}

        public String getSummary() {
            return summary;
        }

        public Intent getIntent() {
            return intent;
        }

        public String getTitle() {
            return title;
        }

        public String getActionLabel() {
            return actionLabel;
        }

        public boolean isDone() {
            return done;
        }
    }

    public class SettingsViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText = null;
        private TextView descriptionText = null;
        private Button statusButton = null;

        public SettingsViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.text_name);
            descriptionText = (TextView) itemView.findViewById(R.id.text_description);
            statusButton = (Button) itemView.findViewById(R.id.button_status);
        }
    }
}
