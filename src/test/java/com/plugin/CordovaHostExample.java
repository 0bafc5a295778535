/*
 * Starts Cordova in a Robolectric activity with the plugins of the app's config.xml and drives the
 * ScreenCaptureProtection plugin as the page's bridge would. startCordova records each result's
 * status in a map keyed by callback id, and exec sends one action and reads its status back from
 * that map. isSecure reads the window's FLAG_SECURE bit, and the other test class reuses all
 * three.
 */
package com.plugin;

import android.app.Activity;
import android.util.Xml;
import android.view.WindowManager;

import java.io.FileReader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.xmlpull.v1.XmlPullParser;

/**
 * Runs the plugin in the Cordova host, as the app shell and cordova.js do:
 * mvn -q test -Dtest=CordovaHostExample -Dactions=preventScreenshot,allowScreenRecord,nonsense
 */
@RunWith(RobolectricTestRunner.class)
public class CordovaHostExample {

    /** Starts Cordova on the activity with the plugins of config.xml; each status sent to the page goes to statuses. */
    static CordovaWebViewImpl startCordova(Activity activity, Map<String, String> statuses) throws Exception {
        ConfigXmlParser parser = new ConfigXmlParser();
        XmlPullParser xml = Xml.newPullParser();
        // The path is relative to the working directory, so the test has to run from the folder
        // that holds src.
        xml.setInput(new FileReader("src/main/res/xml/config.xml"));
        parser.parse(xml);
        CordovaPreferences preferences = parser.getPreferences();
        CordovaWebViewImpl webView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(activity, preferences)) {
            @Override
            public void sendPluginResult(PluginResult result, String callbackId) {
                // StatusMessages is indexed by the status number, which turns an OK result into
                // "OK" and an invalid action into "Invalid action".
                statuses.put(callbackId, PluginResult.StatusMessages[result.getStatus()]);
                super.sendPluginResult(result, callbackId);
            }
        };
        webView.init(new CordovaInterfaceImpl(activity), parser.getPluginEntries(), preferences);
        return webView;
    }

    /** Calls the action as cordova.js's bridge does and returns the status that goes back to the page. */
    static String exec(CordovaWebViewImpl webView, Map<String, String> statuses, String action) {
        // The map gains one entry per answered call, so each call gets a fresh id; a call that
        // sent no result would leave the size unchanged, and the next call would reuse its id.
        String callbackId = "ScreenCaptureProtection" + statuses.size();
        webView.getPluginManager().exec("ScreenCaptureProtection", action, callbackId, "[]");
        // Results posted to the main thread arrive only once the looper is drained; an action that
        // sends nothing yields null.
        ShadowLooper.idleMainLooper();
        return statuses.get(callbackId);
    }

    static boolean isSecure(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Map<String, String> statuses = new ConcurrentHashMap<>();
        CordovaWebViewImpl webView = startCordova(activity, statuses);
        // Without -Dactions, the run prevents screenshots and then allows them.
        for (String action : System.getProperty("actions", "preventScreenshot,allowScreenshot").split(",")) {
            String status = exec(webView, statuses, action);
            System.out.println(action + ": " + status + ", FLAG_SECURE " + (isSecure(activity) ? "set" : "clear"));
        }
    }
}
