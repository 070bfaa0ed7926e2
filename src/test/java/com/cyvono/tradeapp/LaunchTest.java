package com.cyvono.tradeapp;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherSplashEndsInMainActivity() throws Exception {
        Activity main = AppStart.launch();
        assertTrue(main instanceof MainActivity);
        assertTrue(main.findViewById(R.id.page_home).isShown());
    }
}
