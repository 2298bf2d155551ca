package com.quavavo.app.constants;

/**
 * Plain two-value enum with no data attached.
 */
public enum OutputType {
    SINGLE,
    MULTIPLE
}
