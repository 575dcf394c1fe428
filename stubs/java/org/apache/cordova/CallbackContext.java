package org.apache.cordova;

/**
 * Stand-in for Apache Cordova's CallbackContext (the framework is not served here): answers one cordova.exec call of the page.
 */
public class CallbackContext {
	private final String callbackId;
	private final CordovaWebViewImpl webView;

	public CallbackContext(String callbackId, CordovaWebViewImpl webView) {
		this.callbackId = callbackId;
		this.webView = webView;
	}

	public void success() {
		webView.sendPluginResult(callbackId, true, null);
	}

	public void error(String message) {
		webView.sendPluginResult(callbackId, false, message);
	}
}
