/*
 * Holds fixed application values: the version used as the window title, the window's minimum and
 * preferred size, user-facing message texts and web addresses. The private constructor keeps the
 * class from being instantiated.
 */
package com.quavavo.app.constants;

public final class AppConstants {
    private AppConstants() {
    }

    public static final AppVersion APP_VERSION = AppVersion.DEMO;

    /**
     * Minimum and preferred sizes are equal, 700 high by 1000 wide, so the window opens at the
     * smallest size it can be shrunk to.
     */
    public static final double STAGE_MIN_HEIGHT = 700;
    public static final double STAGE_MIN_WIDTH = 1000;
    public static final double STAGE_PREF_HEIGHT = 700;
    public static final double STAGE_PREF_WIDTH = 1000;

    public static final String DIALOG_INPUT_EMPTY = "Input data can't be empty";
    public static final String DIALOG_DEMO_MESSAGE = "Demo version can't take more than 25 contact data";
    public static final String DIALOG_MAP_FIELD_EMPTY = "Map field can't be empty";
    public static final String DIALOG_OUTPUT_FILE_EMPTY = "Output file can't be empty";
    public static final String DIALOG_SUCCESS_CONVERT = "All data was successfully converted";

    public static final String LINK_KNKTOOLS_HOME = "https://www.vendor-site.example";
    public static final String LINK_KNKTOOLS_STORE = "https://www.vendor-site.example/store.html";
    public static final String LINK_KNKTOOLS_CONTACT = "https://www.vendor-site.example/contact.html";
}
