/*
 * Parses the components array of the configuration into QMComponent objects kept in a static list,
 * where each object's index is its position in the array. Lookups by name, index or activity class
 * walk that list, so load must run before any of them; until then they find nothing. Arguments and
 * extras are flat string maps built from JSON objects. They are read one key at a time or merged
 * into a Bundle for the screen that shows the component.
 */
package com.dralatix.quickstart.configuration;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One configured component (a screen of the app), and the registry of all of them in the order of
 * the configuration file, so that an index stays valid across process restarts.
 */
public class QMComponent {

	/**
	 * Replaced wholesale by each load. getComponents hands out this list itself.
	 */
	private static ArrayList<QMComponent> COMPONENTS = new ArrayList<QMComponent>();

	private int mComponentIndex;
	private String mName;
	private String mTitle;
	private String mId;
	private String mBackground;
	private Class<?> mActivityClass;
	private boolean mVisible;
	private boolean mSearchable;
	private boolean mLoginRequired;
	private HashMap<String, String> mArguments;
	private HashMap<String, String> mExtras;

	/** The raw extra value of the configuration entry. */
	public String extra;

	static void load(JSONArray components) {
		COMPONENTS.clear();
		// A missing components array leaves the registry empty.
		for(int i = 0; components != null && i < components.length(); i++) {
			JSONObject json = components.optJSONObject(i);
			QMComponent comp = new QMComponent();
			comp.mComponentIndex = i;
			comp.mName = json.optString("name");
			// Unlike the other strings, a missing title stays null instead of becoming empty text.
			comp.mTitle = json.optString("title", null);
			comp.mId = json.optString("id");
			comp.mBackground = json.optString("background");
			comp.mVisible = json.optBoolean("visible");
			comp.mSearchable = json.optBoolean("searchable");
			comp.mLoginRequired = json.optBoolean("loginRequired");
			comp.mArguments = toMap(json.optJSONObject("arguments"));
			comp.mExtras = toMap(json.optJSONObject("extras"));
			comp.extra = json.optString("extra");
			try {
				// A missing or unknown className leaves mActivityClass null, so
				// getComponentWithClass never matches this entry and getActivityClass returns
				// null.
				comp.mActivityClass = Class.forName(json.optString("className"));
			} catch(ClassNotFoundException e) {
				// No screen of this name is built into the app
			}
			COMPONENTS.add(comp);
		}
	}

	private static HashMap<String, String> toMap(JSONObject json) {
		HashMap<String, String> map = new HashMap<String, String>();
		if(json != null) {
			Iterator<String> keys = json.keys();
			while(keys.hasNext()) {
				String key = keys.next();
				// optString turns non-string values into text, e.g. JSON true becomes "true" and 1
				// becomes "1", which getArgumentBoolean then reads.
				map.put(key, json.optString(key));
			}
		}
		return map;
	}

	/** Every configured component, in configuration order. */
	public static ArrayList<QMComponent> getComponents() {
		return COMPONENTS;
	}

	/** The component of exactly this name, or null. */
	public static QMComponent getComponentByName(String name) {
		for(QMComponent comp : COMPONENTS) {
			// mName comes from optString and so is never null, which means a null name simply
			// finds nothing.
			if(comp.mName.equals(name)) {
				return comp;
			}
		}
		return null;
	}

	/** The component at this registry index, or null when out of range. */
	public static QMComponent getComponentWithIndex(int index) {
		return index >= 0 && index < COMPONENTS.size() ? COMPONENTS.get(index) : null;
	}

	/** The first component whose activity is this class, or null. */
	public static QMComponent getComponentWithClass(Class<?> cls) {
		for(QMComponent comp : COMPONENTS) {
			// When two entries name the same class, the earlier one in configuration order wins.
			if(cls != null && cls.equals(comp.mActivityClass)) {
				return comp;
			}
		}
		return null;
	}

	public static boolean componentsContain(String name) {
		return getComponentByName(name) != null;
	}

	public static boolean componentsContain(Class<?> cls) {
		return getComponentWithClass(cls) != null;
	}

	public static boolean isSearchable(String name) {
		QMComponent comp = getComponentByName(name);
		return comp != null && comp.mSearchable;
	}

	public static boolean isLoginRequired(String name) {
		QMComponent comp = getComponentByName(name);
		return comp != null && comp.mLoginRequired;
	}

	public String getName() {
		return mName;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getId() {
		return mId;
	}

	public int getComponentIndex() {
		return mComponentIndex;
	}

	public boolean isVisible() {
		return mVisible;
	}

	/** The activity that shows this component, or null when the app has none. */
	public Class<?> getActivityClass() {
		return mActivityClass;
	}

	/** A drawable name, "" when none is configured. */
	public String getBackground() {
		return mBackground;
	}

	public String getExtraWithKey(String key) {
		return mExtras.get(key);
	}

	public String getArgument(String key) {
		return mArguments.get(key);
	}

	/**
	 * "true", "1" and "yes" (any case) are true, "false", "0" and "no" false; anything else gives
	 * the default.
	 */
	public boolean getArgumentBoolean(String key, boolean defaultValue) {
		String value = mArguments.get(key);
		if(value == null) {
			return defaultValue;
		} else if(value.equalsIgnoreCase("true") || value.equals("1") || value.equalsIgnoreCase("yes")) {
			return true;
		} else if(value.equalsIgnoreCase("false") || value.equals("0") || value.equalsIgnoreCase("no")) {
			return false;
		}
		return defaultValue;
	}

	/** Every argument and extra under its own key; extras win over arguments of the same key. */
	public Bundle getComponentArgumentAndExtrasBundle() {
		Bundle bundle = new Bundle();
		for(String key : mArguments.keySet()) {
			bundle.putString(key, mArguments.get(key));
		}
		// Extras are put after arguments, so for a shared key the extra's value overwrites the
		// argument's.
		for(String key : mExtras.keySet()) {
			bundle.putString(key, mExtras.get(key));
		}
		return bundle;
	}
}
