/*
 * Lists the contact fields the program handles, each with a display title that toString returns,
 * e.g. MOBILE_NUMBER prints as "Mobile No.". SimpleVCard's annotated fields and MapField refer to
 * these constants.
 */
package com.quavavo.app.constants;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public enum Header {
    FULL_NAME("Full Name"),
    GIVEN_NAME("Given Name"),
    FAMILY_NAME("Family Name"),
    EMAIL("Email"),
    TELEPHONE("Telephone"),
    MOBILE_NUMBER("Mobile No."),
    ADDRESS_HOME("Address Home"),
    COUNTRY("Country"),
    CITY("City"),
    ADDRESS_WORK("Address Work"),
    TITLE("Title"),
    ROLE("Role"),
    COMPANY("Company"),
    DATE_OF_BIRTH("Date of Birth"),
    GENDER("Gender"),
    WEBSITE("Website");

    private final String title;

    Header(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return title;
    }

    public static List<Header> getAll() {
        // EnumSet iterates in declaration order, so the list starts with FULL_NAME and ends with
        // WEBSITE. Each call builds a new list that callers may change.
        return new ArrayList<>(EnumSet.allOf(Header.class));
    }

    public String getTitle() {
        return title;
    }
}
