/*
 * Declares an empty class with no fields or methods.
 */
package com.calranex.driver.Session;

public class SessionClass {
}
