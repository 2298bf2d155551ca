package com.quavavo.app;

import javafx.application.Application;

/**
 * Main class that launches {@link App}, because the JVM refuses to launch an Application subclass
 * directly when JavaFX sits on the class path
 */
public class Main {
    public static void main(String[] args) {
        Application.launch(App.class, args);
    }
}
