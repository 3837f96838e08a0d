/*
 * A menu entry with an int icon, a name and a list of child entries of its own type, so entries
 * can nest to any depth. The child list starts empty rather than null, and its setter stores the
 * caller's list by reference.
 */
package com.calranex.driver.DataClass;

import java.util.ArrayList;

public class SideMenuMainClass {

	public int getMenuIcon() {
		return mMenuIcon;
	}

	public void setMenuIcon(int mMenuIcon) {
		this.mMenuIcon = mMenuIcon;
	}

	public String getStrName() {
		return mStrName;
	}

	public void setStrName(String mStrName) {
		this.mStrName = mStrName;
	}

	private int mMenuIcon;
	private String mStrName;

	public ArrayList<SideMenuMainClass> getArrListMenuMainClass() {
		return mArrListMenuMainClass;
	}

	public void setArrListMenuMainClass(ArrayList<SideMenuMainClass> mArrListMenuMainClass) {
		this.mArrListMenuMainClass = mArrListMenuMainClass;
	}

	private ArrayList<SideMenuMainClass> mArrListMenuMainClass = new ArrayList<SideMenuMainClass>();
}
