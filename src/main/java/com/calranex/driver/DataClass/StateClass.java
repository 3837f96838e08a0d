/*
 * An empty type with no fields or methods, so its instances hold nothing.
 */
package com.calranex.driver.DataClass;

public class StateClass {
}
