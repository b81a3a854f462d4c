package com.dalrovio.mdm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPendingIntent;

/**
 * Android keeps a copy of the intent a service is started with and of the one a PendingIntent holds; Robolectric
 * keeps the intents themselves, so a later PendingIntent.getService with FLAG_UPDATE_CURRENT changes the extras of a
 * service already started but not yet run. The PendingIntent keeps a copy.
 */
@Implements(PendingIntent.class)
public class ServiceIntents extends ShadowPendingIntent {
    @Implementation
    protected static PendingIntent getService(Context context, int requestCode, Intent intent, int flags) {
        return ShadowPendingIntent.getService(context, requestCode, new Intent(intent), flags);
    }
}
