/*
 * Empty public class with no fields or methods declared.
 */
package com.quavavo.app.manager;

public class ChooserManager {
}
