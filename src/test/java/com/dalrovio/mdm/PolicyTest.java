package com.dalrovio.mdm;

import android.app.Application;
import android.os.Looper;

import com.samsung.android.knox.EnterpriseDeviceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 15 job 1: the policy fetch (type 28, Device/GetPolicy) stores the server's policy and applies it through Knox. */
public class PolicyTest extends HostTest {

    @Test
    public void policyFetchBlocksTheCameraThroughKnox() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = Host.server();
        Host.enrolled(app, 1);

        app.sendBroadcast(JiranMDM.buildServiceIntent(28));
        shadowOf(Looper.getMainLooper()).idle();
        Host.runServices(app);

        assertTrue(server.requests().toString().contains("Action=GetPolicy"));
        assertTrue(JiranMDM.isCameraBlocked());
        assertFalse(EnterpriseDeviceManager.getInstance(app).getRestrictionPolicy().isCameraEnabled(false));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    @Test
    public void policyTheServerRefusesIsNotApplied() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = Host.server();
        Host.enrolled(app, 1);
        Host.edit("Device.GetPolicy.xml", "<Error>0x00000000</Error>", "<Error>0xFFFF0006</Error>");

        app.sendBroadcast(JiranMDM.buildServiceIntent(28));
        shadowOf(Looper.getMainLooper()).idle();
        Host.runServices(app);

        assertTrue(server.requests().toString().contains("Action=GetPolicy"));
        assertFalse(JiranMDM.isCameraBlocked());
        assertTrue(EnterpriseDeviceManager.getInstance(app).getRestrictionPolicy().isCameraEnabled(false));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }
}
