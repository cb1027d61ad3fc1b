/*
 * Keeps the configuration JSON in a static object and, when loadConfiguration runs, fills the
 * component registry, home-screen containers and style colours from it. The getters read single
 * settings.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app settings of the configuration asset (assets/configuration.json), loaded once at start-up.
 */
public class QMSnapBase {

	public static final String CONFIGURATION_FILE = "configuration.json";

	/**
	 * Starts empty, so getters called before loading return empty text or false instead of
	 * failing.
	 */
	protected static JSONObject SETTINGS = new JSONObject();

	/**
	 * Reads the configuration asset into the settings, the components and the home-screen
	 * containers.
	 */
	public static void loadConfiguration(Context context) throws Exception {
		InputStream in = context.getAssets().open(CONFIGURATION_FILE);
		try {
			// The \A delimiter makes the whole stream one token. An empty asset makes next()
			// throw.
			loadConfiguration(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()));
		} finally {
			in.close();
		}
	}

	static void loadConfiguration(JSONObject configuration) throws JSONException {
		SETTINGS = configuration;
		QMComponent.load(configuration.optJSONArray("components"));
		QMHomeScreenContainer.load(configuration.optJSONArray("homeScreenContainers"));
		JSONObject style = configuration.optJSONObject("style");
		// Without a style object the colours keep their earlier values, which are null at first.
		if(style != null) {
			QMSnapEvent.STYLE.PRIMARY_RGB_COLOR = style.optString("primaryColor");
			QMSnapEvent.STYLE.SECONDARY_RGB_COLOR = style.optString("secondaryColor");
		}
	}

	/**
	 * The JSON-RPC address: the setting rpcUrl. Every method and type goes to the one endpoint.
	 */
	public static String getOptRpcUrl(String method, int methodType) {
		return SETTINGS.optString("rpcUrl");
	}

	/** The app id that names the databases. */
	public static String getAppId() {
		return SETTINGS.optString("appId");
	}

	/** The configured locale code, e.g. "en". */
	public static String getSelectedLocale() {
		return SETTINGS.optString("locale");
	}
}
