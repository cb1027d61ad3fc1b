/*
 * Parses the homeScreenContainers array into a static list and finds the first container whose
 * position text matches an enum constant's name.
 */
package com.dralatix.quickstart.configuration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A home-screen container from the configuration: where it sits and what it shows.
 */
public class QMHomeScreenContainer {

	public enum HOME_SCREEN_CONTAINER_POSITION_TYPE { main }

	public enum HOME_SCREEN_CONTAINER_TYPE { nineIcon, component, none }

	private static ArrayList<QMHomeScreenContainer> CONTAINERS = new ArrayList<QMHomeScreenContainer>();

	private String mPositionType;
	private String mContainerType;

	static void load(JSONArray containers) {
		CONTAINERS.clear();
		// A missing array leaves the list empty, and each load replaces the previous entries.
		for(int i = 0; containers != null && i < containers.length(); i++) {
			JSONObject json = containers.optJSONObject(i);
			QMHomeScreenContainer container = new QMHomeScreenContainer();
			container.mPositionType = json.optString("positionType");
			container.mContainerType = json.optString("containerType");
			CONTAINERS.add(container);
		}
	}

	/**
	 * The container configured at the given position, or null.
	 */
	public static QMHomeScreenContainer getHomeScreenContainersByPositionType(HOME_SCREEN_CONTAINER_POSITION_TYPE positionType) {
		for(QMHomeScreenContainer container : CONTAINERS) {
			// Compares with the enum name, e.g. main, and the case must match.
			if(positionType.toString().equals(container.mPositionType)) {
				return container;
			}
		}
		return null;
	}

	public HOME_SCREEN_CONTAINER_TYPE getContainerType() {
		// valueOf throws IllegalArgumentException when the stored text is not a constant name,
		// including the empty text optString gives for a missing containerType.
		return HOME_SCREEN_CONTAINER_TYPE.valueOf(mContainerType);
	}
}
