/*
 * Exposes the current event's id and selected locale by passing straight through to QMSnapBase. It
 * keeps no state of its own.
 */
package com.dralatix.quickstart.model;

import com.dralatix.quickstart.configuration.QMSnapBase;

/**
 * The event the app currently shows.
 */
public class MySnapEvent {

    /** The current event's id, which names its databases. */
    public static String getCurrentSnapEventId() {
        return QMSnapBase.getAppId();
    }

    public static String getCurrentSnapEventSelectedLocale() {
        return QMSnapBase.getSelectedLocale();
    }
}
