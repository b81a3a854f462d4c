package com.dalrovio.mdm;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    @After
    public void stopServer() throws Exception {
        Host.samsungDevice();
        Host.stopServices(org.robolectric.RuntimeEnvironment.getApplication());
        if (server != null) {
            server.stop();
        }
    }
}
