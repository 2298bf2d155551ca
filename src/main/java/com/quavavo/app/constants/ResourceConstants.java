/*
 * Classpath paths of the FXML layouts. The leading slash makes getClass().getResource resolve them
 * from the classpath root, as App does with MAIN_LAYOUT.
 */
package com.quavavo.app.constants;

public final class ResourceConstants {
    private ResourceConstants() {
    }

    public static final String MAIN_LAYOUT = "/layout/main.fxml";
    public static final String LAYOUT_WARNING = "/layout/_dialog/warning.fxml";
    public static final String LAYOUT_SUCCESS = "/layout/_dialog/success.fxml";
    public static final String LAYOUT_INFO = "/layout/_dialog/info.fxml";
    public static final String LAYOUT_LOADING = "/layout/_dialog/loading.fxml";
}
