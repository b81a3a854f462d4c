package com.dalrovio.mdm;

import android.app.Application;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 17: ProcessCommandService (type 31) carries out the commands Command/GetTarget holds and reports each by Command/SetStatus. */
public class CommandTest extends HostTest {

    /** The server holds the commands until their status reaches it (the stand-in's file is emptied then). */
    private void holdCommands(String commands) throws Exception {
        Host.edit("Command.GetTarget.xml", "</Header>", "</Header>" + commands);
        Thread done = new Thread(() -> {
            try {
                while (!server.requests().toString().contains("Action=SetStatus")) {
                    Thread.sleep(5);
                }
                Host.edit("Command.GetTarget.xml", commands, "");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        done.setDaemon(true);
        done.start();
    }

    @Test
    public void unknownCommandEndsInErrorAndDeviceLockStillRuns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = Host.server();
        Host.enrolled(app, 1);
        holdCommands("<Command id=\"7\" class=\"Reboot\"><item Target=\"70\" Mobile=\"1\"/></Command>"
                + "<Command id=\"8\" class=\"DeviceLock\" Message=\"Locked by IT\" ContactNo=\"0212345678\"><item Target=\"80\" Mobile=\"1\"/></Command>");

        app.sendBroadcast(JiranMDM.buildServiceIntent(31));
        Host.runServices(app);

        String requests = server.requests().toString();
        assertTrue(requests.contains("Action=GetTarget"));
        assertTrue(requests.contains("<Error target=\"70\" Class=\"Reboot\">Not supported Command</Error>"));
        assertTrue(JiranMDM.isDeviceAdminLocked());
        assertEquals("Locked by IT", JiranMDM.getEmergencyMessage());
        assertTrue(requests.contains("<Acknowledged target=\"80\" Class=\"DeviceLock\">"));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }

    @Test
    public void installProfileAppliesThePolicyAndIsAcknowledged() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = Host.server();
        Host.enrolled(app, 1);
        holdCommands("<Command id=\"9\" class=\"InstallProfile\"><item Target=\"90\" Mobile=\"1\"/></Command>");

        app.sendBroadcast(JiranMDM.buildServiceIntent(31));
        Host.runServices(app);

        String requests = server.requests().toString();
        assertTrue(requests.contains("Action=GetPolicy"));
        assertTrue(JiranMDM.isCameraBlocked());
        assertTrue(requests.contains("<Acknowledged target=\"90\" Class=\"InstallProfile\">"));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }
}
