/*
 * Stores an int icon value exactly as given beside a menu name string. Until they are set, the
 * icon is 0 and the name is null.
 */
package com.calranex.driver.DataClass;

/**
 * 
 * @desc Model class for a side menu item
 * 
 */
public class SideMenuItem {

	private int menuIcon;
	private String mStrMenuName;


	public int getMenuIcon() {
		return menuIcon;
	}
	public void setMenuIcon(int menuIcon) {
		this.menuIcon = menuIcon;
	}

	public String getStrMenuName() {
		return mStrMenuName;
	}

	public void setStrMenuName(String mStrMenuName) {
		this.mStrMenuName = mStrMenuName;
	}
}
