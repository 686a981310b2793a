// Stand-in for Capacitor's Android runtime, written from this project's calls alone.
package com.getcapacitor;

/** One call of a plugin method; keeps what the method resolved or rejected for its caller. */
public class PluginCall {

    private JSObject resolved;
    private String rejected;

    public void resolve(JSObject data) {
        resolved = data;
    }

    public void reject(String message) {
        rejected = message;
    }

    public JSObject getResolved() {
        return resolved;
    }

    public String getRejected() {
        return rejected;
    }
}
