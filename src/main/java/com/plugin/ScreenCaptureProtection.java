/*
 * Cordova plugin that lets the web layer set or clear the window's FLAG_SECURE, which blocks
 * screenshots and screen recording of the activity while it is set. execute sends two action names
 * to preventScreenshot and the other two to allowScreenshot. Both change the flag on the UI thread
 * and then answer the callback. initialize must run first: it sets up the activity, the display
 * manager and a display listener that keeps ids in displayIds, and onDestroy unregisters that
 * listener.
 */
package com.plugin;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;

public class ScreenCaptureProtection extends CordovaPlugin {
  private ContentObserver contentObserver = null;
  private Activity activity;
  /**
   * Read and changed only inside runnables posted to the UI thread, so the add and remove
   * callbacks never touch this unsynchronized list at the same time.
   */
  private List<Integer> displayIds;
  private Context appContext;
  private DisplayManager displayManager;
  private DisplayManager.DisplayListener displayListener;
  Handler handler;

  @Override
  public void initialize(CordovaInterface cordova, CordovaWebView webView) {
    super.initialize(cordova, webView);
    this.activity = cordova.getActivity();
    this.appContext = activity.getApplicationContext();
    this.displayIds = new ArrayList<>();

    this.displayManager = (DisplayManager) appContext.getSystemService(Context.DISPLAY_SERVICE);
    // The callback returns false, so any message sent to this handler falls through to the
    // Handler's own handleMessage.
    this.handler = new Handler(appContext.getMainLooper(), new Handler.Callback() {
      @Override
      public boolean handleMessage(Message msg) {
        return false;
      }
    });

    // The listener is unregistered in onDestroy, which Cordova calls when the activity goes or the
    // plugins are re-initialized.
    this.displayListener = new DisplayManager.DisplayListener() {
      @Override
      public void onDisplayAdded(int displayId) {
        activity.runOnUiThread(new Runnable() {
          public void run() {
            Display display = displayManager.getDisplay(displayId);
            if (display == null) {
              displayIds.add(displayId);
            }

            try {
              Log.d("CaptureProtection", "=> display add event " + displayId);
            } catch (Exception e) {
              Log.e("CaptureProtection", "display add event Error with displayId: " + displayId + ", error: " + e.getMessage());
            }
          }
        });
      }

      @Override
      public void onDisplayRemoved(int displayId) {
        activity.runOnUiThread(new Runnable() {
          public void run() {
            // displayId is boxed for indexOf, so this searches by value. Removal then goes by the
            // position found. An id that was never recorded gives -1 and is skipped.
            int index = displayIds.indexOf(displayId);
            if (index > -1) {
              displayIds.remove(index);
            }

            Log.d("CaptureProtection", "=> display remove event " + displayId);
          }
        });
      }

      @Override
      public void onDisplayChanged(int displayId) {
        // Changes are only logged and leave displayIds as it is.
        Log.d("CaptureProtection", "=> display change event " + displayId);
      }
    };
    // Passing the main-looper handler makes the DisplayManager deliver the listener callbacks on
    // the main thread.
    this.displayManager.registerDisplayListener(this.displayListener, this.handler);
  }

  @Override
  public void onDestroy() {
    this.displayManager.unregisterDisplayListener(this.displayListener);
  }

  @Override
  public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
    // The screenshot and screen-record actions share one flag, so each pair goes to the same
    // method. Any other action returns false, which Cordova reports as an invalid action.
    if (action.equals("preventScreenshot") || action.equals("preventScreenRecord")) {
      preventScreenshot(callbackContext);
      return true;
    } else if (action.equals("allowScreenshot") || action.equals("allowScreenRecord")) {
      allowScreenshot(callbackContext);
      return true;
    }
    return false;
  }

  private void preventScreenshot (final CallbackContext callbackContext) {
    // Window flags are changed on the UI thread, hence the post. The callback is answered only
    // after addFlags returns, or with an error if it throws.
    this.activity.runOnUiThread(new Runnable() {
      public void run() {
        try {
          activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
          callbackContext.success();
        } catch (Exception e) {
          callbackContext.error("preventScreenshot error");
        }
      }
    });

  }

  private void allowScreenshot (final CallbackContext callbackContext) {
    this.activity.runOnUiThread(new Runnable() {
      public void run() {
        try {
          // Clearing a flag that is not set leaves the window unchanged, so repeated calls still
          // report success.
          activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
          callbackContext.success();
        } catch (Exception e) {
          callbackContext.error("allowScreenshot error");
        }
      }
    });
  }
}
