package com.dalrovio.mdm;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dalrovio.mdm.Activities.Intro;
import com.dalrovio.mdm.Activities.LauncherShortcutActivity;
import com.dalrovio.mdm.Activities.LogIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the app is created, the launcher opens Intro, which asks the server for the company and opens LogIn. */
public class StartTest extends HostTest {

    @Test
    public void launcherReachesLogInWithTheCompanyInfo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = Host.server();

        Robolectric.buildActivity(LauncherShortcutActivity.class).setup();
        Intent intro = shadowOf(app).getNextStartedActivity();
        assertEquals(Intro.class.getName(), intro.getComponent().getClassName());
        Robolectric.buildActivity(Intro.class, intro).setup();
        Host.runServices(app);
        shadowOf(Looper.getMainLooper()).idle();

        Intent logIn = shadowOf(app).getNextStartedActivity();
        assertEquals(LogIn.class.getName(), logIn.getComponent().getClassName());
        assertNotNull(logIn.getBundleExtra("CompanyInfo"));
        assertTrue(server.requests().toString().contains("GetAndroidInfo"));
        assertTrue(Host.App.UNCAUGHT.isEmpty());
    }
}
