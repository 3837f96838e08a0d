/*
 * Holds one contact's id, person name, number, relation and country code as plain strings, each
 * with a getter and setter pair. Nothing is validated or given a default. Every field is null
 * until its setter runs, and each getter returns the last value that was set.
 */
package com.calranex.driver.DataClass;

public class ContactList {

	private String mContactId;
	private String mContactPersonName;
	private String mContactNumber;
	private String mContactRelation;
	private String mContactCountryCode;

	public String getContactId() {
		return mContactId;
	}

	public void setContactId(String mContactId) {
		this.mContactId = mContactId;
	}

	public String getContactPersonName() {
		return mContactPersonName;
	}

	public void setContactPersonName(String mContactPersonName) {
		this.mContactPersonName = mContactPersonName;
	}

	public String getContactNumber() {
		return mContactNumber;
	}

	public void setContactNumber(String mContactNumber) {
		this.mContactNumber = mContactNumber;
	}

	public String getContactRelation() {
		return mContactRelation;
	}

	public void setContactRelation(String mContactRelation) {
		this.mContactRelation = mContactRelation;
	}

	public String getContactCountryCode() {
		return mContactCountryCode;
	}

	public void setContactCountryCode(String mContactCountryCode) {
		this.mContactCountryCode = mContactCountryCode;
	}
}
