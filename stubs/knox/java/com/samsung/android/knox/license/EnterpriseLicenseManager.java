/*
 * Stand-in for the Samsung Knox SDK (the device's API, not served anywhere), written from the
 * app's calls (JiranMDM4Samsung, and the licence results the app's receivers read). Activation of an
 * Enterprise (ELM) licence needs Samsung's licence server, which is not reachable here: the stand-in
 * always refuses, answering with the failure result broadcast. No licence passes.
 */
package com.samsung.android.knox.license;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class EnterpriseLicenseManager {

    public static final String ACTION_LICENSE_STATUS = "com.samsung.android.knox.intent.action.LICENSE_STATUS";
    public static final String EXTRA_LICENSE_STATUS = "com.samsung.android.knox.intent.extra.LICENSE_STATUS";
    public static final String EXTRA_LICENSE_ERROR_CODE = "com.samsung.android.knox.intent.extra.LICENSE_ERROR_CODE";
    public static final String EXTRA_LICENSE_RESULT_TYPE = "com.samsung.android.knox.intent.extra.LICENSE_RESULT_TYPE";

    public static final int ERROR_NONE = 0;
    public static final int ERROR_NULL_PARAMS = 101;
    public static final int ERROR_INVALID_LICENSE = 201;

    public static final int LICENSE_RESULT_TYPE_ACTIVATION = 800;

    private static EnterpriseLicenseManager instance;

    private final Context context;

    private EnterpriseLicenseManager(Context context) {
        this.context = context;
    }

    public static synchronized EnterpriseLicenseManager getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != appContext) {
            instance = new EnterpriseLicenseManager(appContext);
        }
        return instance;
    }

    /**
     * Refuses the licence: sends the activation result to the admin app with status "fail" and
     * the error code (no key: ERROR_NULL_PARAMS, any key: ERROR_INVALID_LICENSE).
     */
    public void activateLicense(String licenseKey) {
        int errorCode = TextUtils.isEmpty(licenseKey) ? ERROR_NULL_PARAMS : ERROR_INVALID_LICENSE;
        context.sendBroadcast(new Intent(ACTION_LICENSE_STATUS)
                .setPackage(context.getPackageName())
                .putExtra(EXTRA_LICENSE_STATUS, "fail")
                .putExtra(EXTRA_LICENSE_ERROR_CODE, errorCode)
                .putExtra(EXTRA_LICENSE_RESULT_TYPE, LICENSE_RESULT_TYPE_ACTIVATION));
    }
}
