package org.apache.cordova;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iflytek.http.ServerConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Apache Cordova's CordovaWebViewImpl (the framework is not served here): Android's WebView with the
 * page-to-plug-in bridge (window._cordovaNative.exec), page events posted to the activity's onMessage, and the back
 * key handling that setKeyBackFinish chooses. Relative URLs load from the server address setting.
 */
public class CordovaWebViewImpl {
	private final CordovaActivity activity;
	private final WebView webView;
	private final Map<String, String> pluginClasses;
	private final Map<String, CordovaPlugin> plugins = new HashMap<String, CordovaPlugin>();
	private boolean keyBackFinish = true;

	public CordovaWebViewImpl(CordovaActivity activity, Map<String, String> pluginClasses, CordovaPreferences preferences) {
		this.activity = activity;
		this.pluginClasses = pluginClasses;
		webView = new WebView(activity);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		String append = preferences.getString("AppendUserAgent", null);
		if (append != null) {
			settings.setUserAgentString(settings.getUserAgentString() + " " + append);
		}
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				postMessage("onPageStarted", url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				postMessage("onPageFinished", url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				JSONObject data = new JSONObject();
				try {
					data.put("errorCode", errorCode);
					data.put("description", description);
					data.put("url", failingUrl);
				} catch (JSONException e) {
				}
				postMessage("onReceivedError", data);
			}
		});
		webView.addJavascriptInterface(this, "_cordovaNative");
	}

	public View getView() {
		return webView;
	}

	public void loadUrl(String url) {
		// Cordova loads the URL as given; here one without ':' is joined to
		// ServerConfig.getBaseUrl(), so 'h5/a.html' becomes the base + '/h5/a.html'.
		if (!url.contains(":")) {
			url = ServerConfig.getBaseUrl() + "/" + url;
		}
		webView.loadUrl(url);
	}

	/**
	 * false: the back key goes back in the page's history before it closes the activity.
	 */
	public void setKeyBackFinish(boolean keyBackFinish) {
		this.keyBackFinish = keyBackFinish;
	}

	boolean backHistory() {
		if (!keyBackFinish && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}

	public Object postMessage(String id, Object data) {
		// Goes straight to the activity; Cordova's postMessage first offers the message to each
		// plug-in and only then to the activity.
		return activity.onMessage(id, data);
	}

	/**
	 * The page's cordova.exec(success, fail, service, action, args) arrives here.
	 */
	@JavascriptInterface
	public void exec(String service, String action, String callbackId, String argsJson) {
		CallbackContext callbackContext = new CallbackContext(callbackId, this);
		try {
			CordovaPlugin plugin = getPlugin(service);
			if (plugin == null || !plugin.execute(action, new JSONArray(argsJson), callbackContext)) {
				// A missing plug-in also gets INVALID_ACTION here, where Cordova answers
				// CLASS_NOT_FOUND_EXCEPTION.
				callbackContext.error("INVALID_ACTION");
			}
		} catch (Exception e) {
			callbackContext.error(String.valueOf(e.getMessage()));
		}
	}

	private synchronized CordovaPlugin getPlugin(String service) throws Exception {
		CordovaPlugin plugin = plugins.get(service);
		String className = pluginClasses.get(service);
		if (plugin == null && className != null) {
			plugin = (CordovaPlugin) Class.forName(className).newInstance();
			plugin.initialize(activity);
			plugins.put(service, plugin);
		}
		return plugin;
	}

	void sendPluginResult(String callbackId, boolean ok, String message) {
		final String js = "javascript:cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + ok + ","
				+ (message == null ? "null" : JSONObject.quote(message)) + ")";
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(js);
			}
		});
	}

	public void handleDestroy() {
		webView.destroy();
	}
}
