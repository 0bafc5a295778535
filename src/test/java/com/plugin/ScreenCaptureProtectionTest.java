/*
 * Checks the ScreenCaptureProtection plugin through the Cordova host that CordovaHostExample
 * builds, with a new activity and web view for each test. The actions must answer OK and set or
 * clear the window's FLAG_SECURE. An unknown action must answer "Invalid action" without touching
 * the flag, and display additions and removals must show up in the plugin's log.
 */
package com.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CordovaWebViewImpl;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ScreenCaptureProtectionTest {
    private Activity activity;
    private Map<String, String> statuses;
    private CordovaWebViewImpl webView;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.setupActivity(Activity.class);
        statuses = new HashMap<>();
        webView = CordovaHostExample.startCordova(activity, statuses);
    }

    @Test
    public void preventAndAllowActionsToggleFlagSecure() {
        // Either prevent action sets the flag, and allowScreenshot clears it after each of them.
        for (String prevent : new String[] {"preventScreenshot", "preventScreenRecord"}) {
            assertEquals("OK", CordovaHostExample.exec(webView, statuses, prevent));
            assertTrue(prevent, CordovaHostExample.isSecure(activity));
            assertEquals("OK", CordovaHostExample.exec(webView, statuses, "allowScreenshot"));
            assertFalse(CordovaHostExample.isSecure(activity));
        }
        // allowScreenRecord clears the flag as allowScreenshot does.
        CordovaHostExample.exec(webView, statuses, "preventScreenshot");
        assertEquals("OK", CordovaHostExample.exec(webView, statuses, "allowScreenRecord"));
        assertFalse(CordovaHostExample.isSecure(activity));
    }

    @Test
    public void unknownActionIsInvalidAndLeavesTheFlag() {
        CordovaHostExample.exec(webView, statuses, "preventScreenshot");
        assertEquals("Invalid action", CordovaHostExample.exec(webView, statuses, "nonsense"));
        assertTrue(CordovaHostExample.isSecure(activity));
    }

    @Test
    public void displayEventsReachTheListener() {
        // Cordova's getPlugin creates the plugin if it is not loaded yet, so it is already
        // listening when the display is added.
        webView.getPluginManager().getPlugin("ScreenCaptureProtection");
        int displayId = ShadowDisplayManager.addDisplay("w100dp-h200dp");
        // Idling here delivers the add event before the display is removed again.
        ShadowLooper.idleMainLooper();
        ShadowDisplayManager.removeDisplay(displayId);
        ShadowLooper.idleMainLooper();
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CaptureProtection")) {
            messages.add(item.msg);
        }
        // The whole log is the failure message, to show what arrived instead.
        assertTrue(messages.toString(), messages.contains("=> display add event " + displayId));
        assertTrue(messages.toString(), messages.contains("=> display remove event " + displayId));
    }
}
