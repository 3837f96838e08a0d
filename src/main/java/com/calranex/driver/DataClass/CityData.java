/*
 * An empty type with no fields or methods, so its instances carry no data.
 */
package com.calranex.driver.DataClass;

public class CityData {
}
