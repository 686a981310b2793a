// Stand-in for Capacitor's Android runtime, written from this project's calls alone.
package com.getcapacitor;

import org.json.JSONObject;

/** The JSON object that plugin calls resolve with. */
public class JSObject extends JSONObject {
}
