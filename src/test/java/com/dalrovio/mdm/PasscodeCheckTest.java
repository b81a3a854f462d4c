package com.dalrovio.mdm;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dalrovio.mdm.Receivers.AdminReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 6: the screen lock the policy requires (Passcode/forcePIN) is what checkPasscodeStatus checks. With the
 * agent's device admin removed, each screen-on (BaseService) checks the passcode and sends the user to the
 * password policy (type 55, PasswordPolicyViolationService).
 */
public class PasscodeCheckTest extends HostTest {

    @Test
    public void screenOnWithoutAdminUnderForcePinStartsThePasswordCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = Host.server();
        Host.enrolled(app, 1);
        Host.edit("Device.GetPolicy.xml", "<forcePIN>FALSE</forcePIN>", "<forcePIN>TRUE</forcePIN><PasswordQuality>2</PasswordQuality>");
        app.sendBroadcast(JiranMDM.buildServiceIntent(28));
        Host.runServices(app);
        app.sendBroadcast(JiranMDM.buildServiceIntent(90));
        Host.runServices(app);
        // the user deactivated the agent's device admin in the device's settings
        ((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).removeActiveAdmin(new ComponentName(app, AdminReceiver.class));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        boolean passwordCheck = false;
        for (int i = 0; i < 100 && !passwordCheck; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                passwordCheck |= 55 == sent.getIntExtra(JiranMDM.serviceTypeParam, 0);
            }
        }
        assertTrue(passwordCheck);
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }
}
