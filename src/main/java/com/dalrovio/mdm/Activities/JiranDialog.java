/*
 * Builds a dialog-like panel from an inflated layout that has no parent, so it only appears once
 * the view from getRootView() is attached somewhere, and show and dismiss just toggle visibility.
 * The constructor inflates the views and wires the three buttons to one click handler, which
 * forwards to the listener stored for each button. Progress values travel from updateProgress
 * through a Handler message to the linear bar. getVisibility counts a visible progress overlay as
 * visible even when the root is gone, and isShowing, dismiss and tryDismiss all go through it.
 */
package com.dalrovio.mdm.Activities;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrovio.mdm.seoul2.R;

import java.lang.ref.WeakReference;

public class JiranDialog implements View.OnClickListener {
    private final String TAG = "MK_" + JiranDialog.class.getSimpleName();

    private final Context context;

    private View rootView = null;
    private LinearLayout bodyLayout = null;
    private View customView = null;
    private TextView titleView = null;
    private ProgressBar linearProgress = null;
    private ProgressBar circleProgress = null;
    private EditText messageEdit = null;
    private LinearLayout buttonLayout = null;
    private Button positiveButton = null, neutralButton = null, negativeButton = null;
    private LinearLayout progressLayout = null;

    /**
     * Handler() binds to the Looper of the thread that builds the dialog, so that thread must have
     * one; updates posted from elsewhere are applied there.
     */
    private final ProgressHandler handler = new ProgressHandler(this);

    /**
     * Holds the style last passed to setProgressStyleAndType; progressType is -1 for no bar, 0 for
     * circular and 1 for linear, and updateProgress acts only on style 1 with type 1.
     */
    private int progressMode = 0;
    private int progressType = -1;

    private OnButtonClickListener positiveListener = null, neutralListener = null, negativeListener = null;

    public interface OnShowListener {
        void onShow(JiranDialog dialog, View customView);
    }

    public interface OnDismissListener {
        void onDismiss(JiranDialog dialog, View customView);
    }

    public static interface OnButtonClickListener {
        public void onButtonClick(JiranDialog dialog, View customView);
    }

    public static interface OnProgressListener {
        public void onProgressUpdate(JiranDialog dialog, View customView, int max, int progress);
    }

    public static interface OnContentAddListener {
        public void onContentAdded(JiranDialog dialog, View customView);
    }

    private OnShowListener showListener = null;
    private OnDismissListener dismissListener = null;
    private OnProgressListener progressListener = null;

    private static class ProgressHandler extends Handler {
        /**
         * A queued message holds only this weak reference, so it does not keep the dialog alive; a
         * collected dialog makes handleMessage skip the update.
         */
        private WeakReference<JiranDialog> dialogRef = null;

        public ProgressHandler(JiranDialog dialog) {
            dialogRef = new WeakReference<JiranDialog>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            JiranDialog theDialog = dialogRef.get();

            // what 0 is the only code sent, by updateProgress, with max in arg1 and progress in
            // arg2.
            if (msg.what == 0 && theDialog != null) {
                boolean indeterminate = false;
                // A max of 0 (size not known yet, as updateProgress(0, 0) asks) switches the bar to
                // indeterminate; progress equal to max shows a full bar.
                if (0 == msg.arg1) {
                    indeterminate = true;
                }

                theDialog.linearProgress.setIndeterminate(indeterminate);

                // Max and progress are set only on a determinate bar, e.g. max 200 and progress 50
                // fill a quarter.
                if (!theDialog.linearProgress.isIndeterminate()) {
                    theDialog.linearProgress.setMax(msg.arg1);
                    theDialog.linearProgress.setProgress(msg.arg2);
                }
            }

            super.handleMessage(msg);
        }
    }

    public JiranDialog(Context context) {
        this.context = context;

        initViews();
    }

    /**
     * Works in two steps: with the overlay visible, a call hides only the overlay and leaves the
     * panel up; the next call hides the panel and notifies the dismiss listener, which fires only
     * if the root was visible.
     */
    public void tryDismiss() {
        if (getProgressLayoutVisibility() == View.VISIBLE) {
            hideProgressLayout();
        } else {
            if (rootView.getVisibility() == View.VISIBLE) {
                rootView.setVisibility(View.GONE);

                if (dismissListener != null) {
                    dismissListener.onDismiss(JiranDialog.this, rootView);
                }
            }
        }
    }

    /**
     * Closes the overlay and the panel in one call; the listener also fires when the root was
     * INVISIBLE or only the overlay was showing, since getVisibility is then not GONE.
     */
    public void dismiss() {
        if (getVisibility() != View.GONE) {
            hideProgressLayout();

            rootView.setVisibility(View.GONE);

            if (dismissListener != null) {
                dismissListener.onDismiss(JiranDialog.this, rootView);
            }
        }
    }

    public void hideProgressLayout() {
        if (getProgressLayoutVisibility() != View.GONE) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    public int getProgressLayoutVisibility() {
        return progressLayout.getVisibility();
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Example: root GONE with overlay VISIBLE returns VISIBLE, so isShowing reports true.
     */
    public int getVisibility() {
        if (getProgressLayoutVisibility() == View.VISIBLE) {
            return View.VISIBLE;
        }

        return rootView.getVisibility();
    }

    /**
     * With a null context it prints a stack trace and returns, leaving every view field null.
     * Calling it again replaces all view fields with a fresh inflation, while the listener fields
     * keep their values.
     */
    public void initViews() {
        if (context == null) {
            new Exception("Context is null").printStackTrace();
            return;
        }

        rootView = LayoutInflater.from(context).inflate(R.layout.jiran_dialog, null);
        titleView = (TextView)rootView.findViewById(R.id.text_title);
        bodyLayout = (LinearLayout)rootView.findViewById(R.id.ll_body);
        linearProgress = (ProgressBar)rootView.findViewById(R.id.progressBar_linear);
        circleProgress = (ProgressBar)rootView.findViewById(R.id.progressBar_circle);
        messageEdit = (EditText)rootView.findViewById(R.id.edit_message);
        buttonLayout = (LinearLayout)rootView.findViewById(R.id.ll_button);
        positiveButton = (Button)rootView.findViewById(R.id.btn_positive);
        neutralButton = (Button)rootView.findViewById(R.id.btn_middle);
        negativeButton = (Button)rootView.findViewById(R.id.btn_negative);
        progressLayout = (LinearLayout)rootView.findViewById(R.id.ll_progress);

        positiveButton.setOnClickListener(this);
        neutralButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

        // A new panel starts with the message field, the overlay and, through setProgressStyle(0),
        // both progress bars hidden.
        messageEdit.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);

        setProgressStyle(0);
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void setBackgroundColor(int color) {
        rootView.setBackgroundColor(color);
    }

    public void setProgressStyle(int style) {
        // Type -1 means style 1 set here picks the circular bar, which updateProgress ignores.
        setProgressStyleAndType(style, -1);
    }

    // style 1 shows a progress bar: type 1 the linear one, otherwise the circular one
    public void setProgressStyleAndType(int style, int type) {
        progressMode = style;
        progressType = -1;

        if (style == 1) {
            if (type == 1) {
                linearProgress.setVisibility(View.VISIBLE);
                circleProgress.setVisibility(View.GONE);

                progressType = 1;
            } else {
                linearProgress.setVisibility(View.GONE);
                circleProgress.setVisibility(View.VISIBLE);

                progressType = 0;
            }
        } else {
            linearProgress.setVisibility(View.GONE);
            circleProgress.setVisibility(View.GONE);

            progressType = -1;
        }
    }

    public void setMessage(String message) {
        // Both null and "" clear and hide the field; any other text shows it.
        if (TextUtils.isEmpty(message)) {
            messageEdit.setText("");
            messageEdit.setVisibility(View.GONE);
            return;
        }

        messageEdit.setText(message);
        messageEdit.setVisibility(View.VISIBLE);
    }

    public void setNeutralButton(String text, OnButtonClickListener listener) {
        neutralButton.setText(text);
        neutralButton.setVisibility(View.VISIBLE);

        // The button was just made visible, so this check always lands on showing the row.
        if (View.GONE == negativeButton.getVisibility() &&
                View.GONE == neutralButton.getVisibility() &&
                View.GONE == positiveButton.getVisibility()) {
            buttonLayout.setVisibility(View.GONE);
        } else {
            buttonLayout.setVisibility(View.VISIBLE);
        }

        // A null listener is allowed; clicks on the button are then ignored.
        neutralListener = listener;
    }

    public void setNegativeButton(String text, OnButtonClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setVisibility(View.VISIBLE);

        if (View.GONE == negativeButton.getVisibility() &&
                View.GONE == neutralButton.getVisibility() &&
                View.GONE == positiveButton.getVisibility()) {
            buttonLayout.setVisibility(View.GONE);
        } else {
            buttonLayout.setVisibility(View.VISIBLE);
        }

        negativeListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id, so the layout must give the three buttons distinct
        // ids; listeners receive the root view, not the custom content.
        if (v.getId() == positiveButton.getId()) {
            if (positiveListener != null) {
                if (rootView != null) {
                    positiveListener.onButtonClick(JiranDialog.this, rootView);
                }
            }
        } else if (v.getId() == neutralButton.getId()) {
            if (neutralListener != null) {
                if (rootView != null) {
                    neutralListener.onButtonClick(JiranDialog.this, rootView);
                }
            }
        } else if (v.getId() == negativeButton.getId()) {
            if (negativeListener != null) {
                if (rootView != null) {
                    negativeListener.onButtonClick(JiranDialog.this, rootView);
                }
            }
        }
    }

    public void setNegativeButtonVisibility(int visibility) {
        negativeButton.setVisibility(visibility);

        // The row is hidden only when all three buttons are GONE; an INVISIBLE button keeps it
        // visible, e.g. negative set GONE while positive is VISIBLE leaves the row shown.
        if (View.GONE == negativeButton.getVisibility() &&
                View.GONE == neutralButton.getVisibility() &&
                View.GONE == positiveButton.getVisibility()) {
            buttonLayout.setVisibility(View.GONE);
        } else {
            buttonLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setOnShowListener(OnShowListener listener) {
        showListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    public void setPositiveButton(String text, OnButtonClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setVisibility(View.VISIBLE);

        if (View.GONE == negativeButton.getVisibility() &&
                View.GONE == neutralButton.getVisibility() &&
                View.GONE == positiveButton.getVisibility()) {
            buttonLayout.setVisibility(View.GONE);
        } else {
            buttonLayout.setVisibility(View.VISIBLE);
        }

        positiveListener = listener;
    }

    public void setPositiveButtonVisibility(int visibility) {
        positiveButton.setVisibility(visibility);

        // Same row rule as for the negative button: only three GONE buttons hide the row.
        if (View.GONE == negativeButton.getVisibility() &&
                View.GONE == neutralButton.getVisibility() &&
                View.GONE == positiveButton.getVisibility()) {
            buttonLayout.setVisibility(View.GONE);
        } else {
            buttonLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContentLayout(int id, OnContentAddListener listener) {
        // Negative ids are ignored and leave the body unchanged.
        if (id < 0) {
            return;
        }

        messageEdit.setVisibility(View.GONE);

        // Inflating without a parent means the root layout_ attributes of that layout are not
        // applied. Each call appends another view to the body, while customView keeps only the
        // latest one.
        customView = LayoutInflater.from(context).inflate(id, null);
        bodyLayout.addView(customView);

        // The listener gets the freshly inflated view, ready for filling in before show.
        if (listener != null) {
            if (customView != null) {
                listener.onContentAdded(JiranDialog.this, customView);
            }
        }
    }

    public void show() {
        // Only visibility changes here; the caller must already have attached the root view for
        // anything to appear.
        rootView.setVisibility(View.VISIBLE);

        titleView.requestFocus();

        // The show listener is called only after setContentLayout has added custom content, and it
        // receives that content view.
        if (showListener != null) {
            if (customView != null) {
                showListener.onShow(JiranDialog.this, customView);
            }
        }
    }

    public void showProgress() {
        // Only reveals the overlay; the bar style chosen earlier stays as it is.
        if (getProgressLayoutVisibility() != View.VISIBLE) {
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    // only the linear progress bar shows values; the handler applies them on its thread
    public void updateProgress(int max, int progress) {
        // Calls with any other style or type, including the circular bar, change nothing and do
        // not reach the progress listener.
        if (progressMode == 1) {
            if (progressType == 1) {
                Message msg = new Message();

                msg.what = 0;
                msg.arg1 = max;
                msg.arg2 = progress;

                // The bar update is queued, so the listener below runs on the calling thread and
                // may see its values before the bar does.
                handler.sendMessage(msg);

                if (progressListener != null) {
                    progressListener.onProgressUpdate(JiranDialog.this, rootView, max, progress);
                }
            }
        }
    }
}
