package com.dalrovio.mdm;

import android.app.Application;
import android.os.Looper;

import com.pelvomex.mdm.protector.lg.ProtectorService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On an LG device the base service binds the LG protector app and the policy is applied through it. */
public class LgDeviceTest extends HostTest {

    @BeforeClass
    public static void lg() throws Exception {
        Host.lgDevice();
    }

    @AfterClass
    public static void samsung() throws Exception {
        Host.samsungDevice();
    }

    @Test
    public void policyFetchBlocksUsbDebuggingAndTheCameraThroughTheProtector() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProtectorService protector = Host.lgProtector(app, "8.0", 80);
        server = Host.server();
        Host.enrolled(app, 1);

        Host.broadcast(app, JiranMDM.buildServiceIntent(90));
        assertTrue(JiranMDM4LG.isServiceConnected());
        assertEquals(8.0f, JiranMDM4LG.getSdkVersion(), 0f);

        Host.edit("Device.GetPolicy.xml", "<allowUseUSBDebugging>TRUE", "<allowUseUSBDebugging>FALSE");
        app.sendBroadcast(JiranMDM.buildServiceIntent(28));
        shadowOf(Looper.getMainLooper()).idle();
        Host.runServices(app);

        assertTrue(JiranMDM.isUsbDebuggingBlocked());
        assertEquals(Boolean.FALSE, protector.state.get("UsbDebugging[]"));
        assertTrue(JiranMDM.isCameraBlocked());
        assertEquals(Boolean.FALSE, protector.state.get("CameraAllowed[null]"));

        // a policy that lifts the camera block allows the camera again
        Host.edit("Device.GetPolicy.xml", "<allowCamera>FALSE", "<allowCamera>TRUE");
        Host.broadcast(app, JiranMDM.buildServiceIntent(28));
        assertEquals(Boolean.TRUE, protector.state.get("CameraAllowed[null]"));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }
}
