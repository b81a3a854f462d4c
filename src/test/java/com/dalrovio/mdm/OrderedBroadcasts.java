package com.dalrovio.mdm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.shadows.ShadowBroadcastReceiver;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Android gives each broadcast to a manifest receiver its own result; Robolectric keeps one receiver, and an ordered
 * broadcast sent from another thread sets its result before an earlier broadcast is delivered, which then finishes it
 * and leaves it finished for the ordered one. A result already finished is not finished again.
 */
@Implements(BroadcastReceiver.class)
public class OrderedBroadcasts extends ShadowBroadcastReceiver {
    @RealObject
    private BroadcastReceiver real;

    @Override
    public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
        BroadcastReceiver.PendingResult result = real.getPendingResult();
        if (result != null && Shadow.<ShadowBroadcastPendingResult>extract(result).getFuture().isDone()) {
            real.setPendingResult(null);
        }
        super.onReceive(context, intent, abort);
    }
}
