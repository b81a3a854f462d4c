/*
 * Stand-in for the legacy Samsung enterprise SDK, android.app.enterprise (the device's API, not
 * served anywhere), written from the app's calls (JiranMDM4Samsung, which reads the SDK version by
 * reflection and uses only the enum's ordinal).
 */
package android.app.enterprise;

import android.content.Context;

public class EnterpriseDeviceManager {

    /**
     * The legacy SDK versions in release order, each with the Knox API level it matches.
     */
    public enum EnterpriseSdkVersion {
        ENTERPRISE_SDK_VERSION_2(2),
        ENTERPRISE_SDK_VERSION_2_1(3),
        ENTERPRISE_SDK_VERSION_2_2(4),
        ENTERPRISE_SDK_VERSION_3(5),
        ENTERPRISE_SDK_VERSION_4(6),
        ENTERPRISE_SDK_VERSION_4_0_1(7),
        ENTERPRISE_SDK_VERSION_4_1(9),
        ENTERPRISE_SDK_VERSION_5(11),
        ENTERPRISE_SDK_VERSION_5_1(12),
        ENTERPRISE_SDK_VERSION_5_2(13),
        ENTERPRISE_SDK_VERSION_5_3(14),
        ENTERPRISE_SDK_VERSION_5_4(15),
        ENTERPRISE_SDK_VERSION_5_4_1(16),
        ENTERPRISE_SDK_VERSION_5_5(17),
        ENTERPRISE_SDK_VERSION_5_5_1(18),
        ENTERPRISE_SDK_VERSION_5_6(19),
        ENTERPRISE_SDK_VERSION_5_7(20),
        ENTERPRISE_SDK_VERSION_5_7_1(21),
        ENTERPRISE_SDK_VERSION_5_8(22),
        ENTERPRISE_SDK_VERSION_5_9(23),
        ENTERPRISE_SDK_VERSION_NONE(-1);

        private final int apiLevel;

        EnterpriseSdkVersion(int apiLevel) {
            this.apiLevel = apiLevel;
        }
    }

    public EnterpriseDeviceManager(Context context) {
    }

    /**
     * The newest legacy version at or below the device's Knox API level.
     */
    public EnterpriseSdkVersion getEnterpriseSdkVer() {
        int deviceLevel = com.samsung.android.knox.EnterpriseDeviceManager.getAPILevel();
        EnterpriseSdkVersion version = EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_NONE;
        for (EnterpriseSdkVersion candidate : EnterpriseSdkVersion.values()) {
            if (candidate.apiLevel > 0 && candidate.apiLevel <= deviceLevel) {
                version = candidate;
            }
        }
        return version;
    }
}
