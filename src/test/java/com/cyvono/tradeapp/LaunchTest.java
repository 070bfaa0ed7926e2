package com.cyvono.tradeapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherSplashEndsInMainActivity() throws Exception {
        Activity main = AppStart.launch();
        assertTrue(main instanceof MainActivity);
        assertTrue(main.findViewById(R.id.page_home).isShown());
    }

    @Test
    public void aSplashRecreatedMidwayOpensMainActivityOnce() {
        // setup() runs the splash's animations, about 4.8 s of its five; then, as on a rotation,
        // that instance is destroyed and a new one starts its own five seconds.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertNotNull(app.getNextStartedActivity());
        assertNull(app.getNextStartedActivity());
    }
}
