package com.dalrovio.mdm;

import android.app.Application;
import android.os.Looper;

import com.samsung.android.knox.EnterpriseDeviceManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import mdmserver.MdmServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 15 job 1: the policy fetch (type 28, Device/GetPolicy) stores the server's policy and applies it through Knox. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Host.App.class, shadows = DeviceDrm.class)
public class PolicyTest {
    private MdmServer server;

    @BeforeClass
    public static void device() throws Exception {
        Host.samsungDevice();
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void policyFetchBlocksTheCameraThroughKnox() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = Host.server();
        Host.enrolled(app, 1);
        Host.edit("Device.GetPolicy.xml", "<allowCamera>TRUE", "<allowCamera>FALSE");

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
        Host.edit("Device.GetPolicy.xml", "<allowCamera>TRUE", "<allowCamera>FALSE");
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
