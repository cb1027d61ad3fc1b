/*
 * Holds the enum of query kinds a model can answer for its loader.
 */
package com.dralatix.quickstart.activerecord;

/**
 * Names the queries a loader can ask a model for (see Event.getLoaderContent).
 */
public class ActiveRecordQueryType {

	public enum QUERY_TYPES {
		EVENTS_GET_EVENTS_BY_DATE
	}
}
