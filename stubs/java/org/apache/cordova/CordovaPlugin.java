package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stand-in for Apache Cordova's CordovaPlugin (the framework is not served here): base of a plug-in named in config.xml.
 */
public class CordovaPlugin {
	public CordovaInterface cordova;
	public CordovaWebViewImpl webView;

	public void initialize(CordovaInterface cordova, CordovaWebViewImpl webView) {
		this.cordova = cordova;
		this.webView = webView;
	}

	/**
	 * Returns false for an action the plug-in does not know.
	 */
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		return false;
	}
}
