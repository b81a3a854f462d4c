package com.dalrovio.mdm;

import android.app.Application;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mdmserver.MdmServer;

/**
 * What the tests share (the app, its host shadows and the SDK come from robolectric.properties): the device
 * is a Samsung one (again after a test that played another), and the services a test left running and the stand-in
 * server it started are stopped after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    protected MdmServer server;

    @BeforeClass
    public static void device() throws Exception {
        Host.samsungDevice();
    }

    /** The test's app on a device enrolled as mobile 1, the stand-in server started. */
    protected Application enrolledApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = Host.server();
        Host.enrolled(app, 1);
        return app;
    }

    @After
    public void stopServer() throws Exception {
        Host.samsungDevice();
        Host.stopServices(RuntimeEnvironment.getApplication());
        if (server != null) {
            server.stop();
        }
    }
}
