package org.apache.cordova;

import android.app.Activity;

/**
 * Stand-in for Apache Cordova's CordovaInterface (the framework is not served here): what a plug-in reaches of its host.
 */
public interface CordovaInterface {
	Activity getActivity();
}
