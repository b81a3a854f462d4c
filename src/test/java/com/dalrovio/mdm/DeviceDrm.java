package com.dalrovio.mdm;

import android.media.MediaDrm;
import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** The device's Widevine DRM, which Robolectric doesn't give: its unique id is derived from the device's serial. */
@Implements(MediaDrm.class)
public class DeviceDrm {
    @Implementation
    protected void __constructor__(java.util.UUID uuid) {
    }

    @Implementation
    protected byte[] getPropertyByteArray(String propertyName) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest((propertyName + Build.SERIAL).getBytes(StandardCharsets.UTF_8));
    }
}
