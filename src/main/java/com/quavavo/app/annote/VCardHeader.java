/*
 * Marks a field with one Header. Runtime retention lets reflection read it, and SimpleVCard's
 * fields each carry one.
 */
package com.quavavo.app.annote;

import com.quavavo.app.constants.Header;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface VCardHeader {
    Header value();
}
