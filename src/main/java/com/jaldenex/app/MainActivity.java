/*
 * Hosts the bridge and registers the widget plugin before super.onCreate, which creates every
 * registered plugin.
 */
package com.jaldenex.app;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        registerPlugin(WidgetUpdaterPlugin.class);
        super.onCreate(savedInstanceState);
    }
}
