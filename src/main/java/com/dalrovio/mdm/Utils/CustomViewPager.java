/*
 * A ViewPager whose swiping can be switched off at runtime through setPageScrollEnabled. While it
 * is off, neither intercept nor touch handling pages, so touches still reach child views, and each
 * blocked intercept shows the stored message as a short toast.
 */
package com.dalrovio.mdm.Utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.dalrovio.mdm.JiranMDM;

public class CustomViewPager extends ViewPager {
    private boolean pageScrollEnabled = true;
    private String pageScrollMessage = null;

    /**
     * Static, so one toast is shared by every instance, and cancelling it first keeps repeated
     * blocked gestures from queueing toasts.
     */
    private static Toast toast = null;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(pageScrollEnabled) {
            return super.onInterceptTouchEvent(event);
        } else {
            // Paging is blocked: tell the user why, replacing any toast still showing
            if (!TextUtils.isEmpty(pageScrollMessage)) {
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(JiranMDM.getAppContext(), pageScrollMessage, Toast.LENGTH_SHORT);
                toast.show();
            }
        }
        // Reached only when paging is off, so the pager never claims the gesture.
        return false;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pageScrollEnabled) {
            return super.onTouchEvent(event);
        } else {
            return false;
        }
    }

    public void setPageScrollEnabled(boolean scrollEnabled, String message) {
        pageScrollEnabled = scrollEnabled;
        pageScrollMessage = message;
    }
}
