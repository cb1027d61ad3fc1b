/*
 * Seeds a UiStrings row for LABEL_GENERAL and reads that label before and after enabling locales.
 * It sets localeEnabled in QMSnapBase's private SETTINGS object by reflection, then checks that
 * the stored value replaces the default while a key without a row still falls back to its default.
 */
package com.dralatix.quickstart.localization;

import static com.dralatix.testsupport.Rows.conference;
import static org.junit.Assert.assertEquals;

import com.dralatix.quickstart.configuration.QMSnapBase;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Localized texts come from UiStrings only when the configuration enables locales. */
@RunWith(RobolectricTestRunner.class)
public class LTest {

	@Test
	public void getStringReadsUiStringsWhenLocalesAreEnabled() throws Exception {
		conference("UiStrings", "uiStringKey", "LABEL_GENERAL", "locale", "en", "value", "Allgemein");
		// localeEnabled is not set yet, so the default comes back even though a row exists.
		assertEquals("General", L.getString(L.LABEL_GENERAL, "General"));

		// The shared SETTINGS object is changed in place, so later calls in the same run see the
		// flag.
		Field settings = QMSnapBase.class.getDeclaredField("SETTINGS");
		settings.setAccessible(true);
		((JSONObject) settings.get(null)).put("localeEnabled", true);
		assertEquals("Allgemein", L.getString(L.LABEL_GENERAL, "General"));
		// LABEL_SESSIONS has no UiStrings row, so its default is returned.
		assertEquals("Sessions", L.getString(L.LABEL_SESSIONS, "Sessions"));
	}
}
