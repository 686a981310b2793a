// Stand-in for Capacitor's Android runtime, written from this project's calls alone.
package com.getcapacitor;

import android.content.Context;

/** Base class of a native plugin; the bridge hands it its context. */
public class Plugin {

    Context context;

    public Context getContext() {
        return context;
    }
}
