package com.quavavo.app.constants;

/**
 * Versi program. getName() adalah nama program, toString() adalah judul jendela
 */
public enum AppVersion {
    DEMO("vCard Converter", "vCard Converter (Demo Version)");

    private final String name;
    private final String title;

    AppVersion(String name, String title) {
        this.name = name;
        this.title = title;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return title;
    }
}
