package com.dralatix.quickstart.configuration;

/**
 * The header (menu) configuration handed to the menu-visibility hook of the screens.
 */
public class QMHeader {
}
