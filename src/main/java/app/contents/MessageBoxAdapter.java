/*
 * Shows a caller-owned list of messages in a RecyclerView, with an edit mode that reveals one
 * checkbox per row. Check state lives on the Message2 objects: each checkbox writes back through
 * setItemChecked using the position stored in its tag. Row taps go to a single static listener,
 * which receives the position and the message id from getItemId. updateReadStatus writes a new
 * status for each message to the message content provider, and copies it into the object only when
 * the provider reports an updated row.
 */
package app.contents;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrovio.mdm.JiranMDM;
import com.dalrovio.mdm.Services.MessageFetchService;
import com.dalrovio.mdm.seoul2.R;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MessageBoxAdapter extends RecyclerView.Adapter<MessageBoxAdapter.MessageViewHolder> {
    private final String TAG = "MK_" + MessageBoxAdapter.class.getSimpleName();
    private LayoutInflater inflater = null;
    private Context context = null;
    /**
     * The caller's list is used without copying, so changes to it show only after a notify call.
     */
    private final List<Message2> messages;
    private boolean editMode = false;
    private final MessageBoxAdapter self = this;
    /**
     * Static, so one listener is shared by every instance; setting it on any adapter replaces it
     * for all of them.
     */
    private static OnItemClickListener listener = null;

    public MessageBoxAdapter(Context context, List<Message2> messages) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.messages = messages;
    }

    /**
     * status 1 shows the new-message icon. updateReadStatus writes 2 for checked messages and
     * turns an existing 2 into 0.
     */
    public static class Message2 implements Serializable {
        private int id;
        private String title;
        private String summary;
        private long timestamp;
        private boolean checked = false;
        private int status;
        private int category;

        public String getTitle() {
            return title;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getSummary() {
            return summary;
        }

        public int getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setCategory(int categoryId) {
            this.category = categoryId;
        }
    }

    /**
     * A timestamp on today's date gets the time-of-day pattern and any other day gets "MM-dd".
     * Year and day-of-year are both compared, so a message from the same day one year earlier
     * still shows as a date.
     */
    private String formatTime(long timestamp) {
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTime(new Date());
        Calendar timeCal = Calendar.getInstance();
        timeCal.setTimeInMillis(timestamp);
        String format;

        if (timeCal.get(Calendar.YEAR) != nowCal.get(Calendar.YEAR)
                || timeCal.get(Calendar.DAY_OF_YEAR) != nowCal.get(Calendar.DAY_OF_YEAR))
            format = "MM-dd";
        else
            format = "AA hh:mm";

        return DateFormat.format(format, timestamp).toString();
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        // 데이터 세팅
        Message2 message = messages.get(position);

        // Exactly one of the two layouts is visible, and the choice depends only on whether the
        // summary is empty.
        boolean hasSummary = !TextUtils.isEmpty(message.getSummary());
        holder.emptyLayout.setVisibility(hasSummary ? View.VISIBLE : View.GONE);
        holder.messageLayout.setVisibility(hasSummary ? View.GONE : View.VISIBLE);

        holder.contentView.setText(message.getTitle());
        holder.dateView.setText(formatTime(message.getTimestamp()));
        // INVISIBLE rather than GONE keeps the icon's space, so rows with and without it line up.
        holder.newIcon.setVisibility((1 == message.getStatus())
                ? View.VISIBLE : View.INVISIBLE);
        // The tag is updated before setChecked, so a listener left from an earlier bind writes the
        // current position's own value back to it. It is then replaced below.
        holder.checkBox.setTag(position);
        holder.checkBox.setChecked(message.isChecked());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The position is read from the tag when the box is toggled, not captured when the
                // row is bound.
                int position = Integer.parseInt(compoundButton.getTag().toString());
                setItemChecked(position, isChecked);
            }
        });
        // Checkboxes are shown only in edit mode; their checked state is restored on every bind
        // either way.
        holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);

    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.message_box_item, parent, false);
        return new MessageViewHolder(view);
    }

    /**
     * A position at or beyond the list size is logged and ignored.
     */
    public void setItemChecked(int position, boolean isChecked) {
        if (position < messages.size())
            messages.get(position).setChecked(isChecked);
        else
            Log.w(TAG, "position is out of index.");
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        MessageBoxAdapter.listener = listener;
    }

    /**
     * A full notify makes every visible row rebind, so checkbox visibility follows the new mode.
     */
    public void setEditMode(boolean value) {
        editMode = value;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the message ids, which are passed to the click listener and used to build
        // provider URIs.
        return messages.get(position).getId();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout emptyLayout;
        LinearLayout messageLayout;
        TextView contentView;
        TextView dateView;
        ImageView newIcon;
        CheckBox checkBox;

        public MessageViewHolder(View view) {
            super(view);
            emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty);
            messageLayout = (LinearLayout) view.findViewById(R.id.ll_messagebox);
            contentView = (TextView) view.findViewById(R.id.tv_message_contents);
            dateView = (TextView) view.findViewById(R.id.tv_message_date);
            newIcon = (ImageView) view.findViewById(R.id.iv_new_message);
            checkBox = (CheckBox) view.findViewById(R.id.chk_delete);
            view.setOnClickListener(this);
        }

        /**
         * Nothing happens until a listener is set. The listener gets the holder's current adapter
         * position and that row's message id.
         */
        @Override
        public void onClick(View view) {
            if (null != MessageBoxAdapter.listener) {
                int pos = getAdapterPosition();
                MessageBoxAdapter.listener.onItemClick(view, getAdapterPosition(), self.getItemId(pos));
            }
        }
    }

    /**
     * For each message, a checked message gets status 2, a status of 2 becomes 0, and any other
     * status is written back unchanged. Example: checked with status 1 gives 2, and unchecked with
     * status 2 gives 0.
     */
    public void updateReadStatus() {
        for (int i = 0; i < messages.size(); i++) {
            Message2 message = messages.get(i);
            int id = message.getId();
            // The id is appended to the content URI, so the null selection and selection args
            // below still target that one row.
            Uri uri = ContentUris.withAppendedId(MessageFetchService.ServerMessageContract.CONTENT_URI, id);
            /* 체크된 항목은 2, 상태가 2인 항목은 0, 그 외에는 기존 상태 유지 */
            int changingStatus = (message.isChecked()) ? 2 :
                    ((2 == message.getStatus()) ? 0 : message.getStatus());

            ContentValues updateValues = new ContentValues();
            String query_cause = null;
            String[] query_set = null;

            updateValues.put("status", changingStatus);

            try {
                int isUpdated = JiranMDM.getAppContext().getContentResolver().update(uri, updateValues, query_cause, query_set);
                // The in-memory status changes only when at least one row was updated, which keeps
                // it matching the provider.
                if (isUpdated > 0) {
                    message.setStatus(changingStatus);
                }
            } catch (SQLException e) {
                // An SQLException affects only this message; the loop moves on to the next one.
                e.printStackTrace();
            }
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position, long id);
    }
}
