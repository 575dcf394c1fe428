package org.apache.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.os.Bundle;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Apache Cordova's CordovaActivity (the framework is not served here): reads res/xml/config.xml
 * (preferences and plug-ins), hosts a CordovaWebViewImpl and hands page messages to onMessage.
 */
public class CordovaActivity extends Activity implements CordovaInterface {
	protected CordovaWebViewImpl appView;
	protected CordovaPreferences preferences;
	private Map<String, String> pluginClasses;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadConfig();
	}

	private void loadConfig() {
		preferences = new CordovaPreferences();
		pluginClasses = new HashMap<String, String>();
		int id = getResources().getIdentifier("config", "xml", getPackageName());
		if (id == 0) {
			return;
		}
		XmlResourceParser xml = getResources().getXml(id);
		try {
			String feature = null;
			for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String tag = xml.getName();
				if ("feature".equals(tag)) {
					feature = xml.getAttributeValue(null, "name");
				} else if ("param".equals(tag) && feature != null
						&& "android-package".equals(xml.getAttributeValue(null, "name"))) {
					pluginClasses.put(feature, xml.getAttributeValue(null, "value"));
				} else if ("preference".equals(tag)) {
					preferences.set(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			xml.close();
		}
	}

	protected void init() {
		// Only builds the view; Cordova's init also puts it on screen with setContentView.
		appView = new CordovaWebViewImpl(this, pluginClasses, preferences);
	}

	public void loadUrl(String url) {
		if (appView == null) {
			init();
		}
		appView.loadUrl(url);
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	/**
	 * Page events (onPageStarted, onPageFinished, onReceivedError).
	 */
	public Object onMessage(String id, Object data) {
		// Always null, acting on nothing; Cordova's onMessage also handles onReceivedError (error
		// page or dialog) and exit (finishes the activity).
		return null;
	}

	@Override
	public void onBackPressed() {
		if (appView != null && appView.backHistory()) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		if (appView != null) {
			appView.handleDestroy();
		}
		super.onDestroy();
	}
}
