package com.jaldenex.app;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

/**
 * Bridge between the WebView and the Android widget. {@link #refresh(PluginCall)}
 * repaints every active widget instance from the values stored in Preferences.
 */
@CapacitorPlugin(name = "WidgetUpdater")
public class WidgetUpdaterPlugin extends Plugin {

    @PluginMethod
    public void refresh(PluginCall call) {
        try {
            // Any failure during the repaint, including an Error, is turned into a rejection
            // below.
            JaldenexWidgetProvider.refreshAll(getContext());
            JSObject result = new JSObject();
            // The WebView caller receives {ok: true} on success.
            result.put("ok", true);
            call.resolve(result);
        } catch (Throwable t) {
            // Report any failure to the caller instead of crashing.
            call.reject("Widget refresh failed: " + t.getMessage());
        }
    }
}
