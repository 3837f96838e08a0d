/*
 * A location record kept as string ids, names, codes and settings, with a header flag and two
 * lists of further CountryData objects (named for states and cities), so one type can form a
 * nested tree. Several members are reachable through two accessor pairs that share one field:
 * getmArrayState/getArrayState, getmArrayCity/getArrayCity, and setHeader/setIsHeader beside
 * isHeader. A write through one accessor is therefore seen through the other. Most string fields
 * default to "", but some start as null, so callers must check for null before using them.
 */
package com.calranex.driver.DataClass;

import java.util.ArrayList;

public class CountryData {
	public String getCont_id() {
		return cont_id;
	}
	public void setCont_id(String cont_id) {
		this.cont_id = cont_id;
	}
	/**
	 * country_code starts as "0", while cont_id starts as null.
	 */
	private String cont_id, country_code = "0";
	private String c_id;
	public String getS_name() {
		return s_name;
	}
	public void setS_name(String s_name) {
		this.s_name = s_name;
	}
	public String getS_id() {
		return s_id;
	}
	public void setS_id(String s_id) {
		this.s_id = s_id;
	}
	private String country_id;
	private String state_id;
	private boolean isHeader;
	/**
	 * s_name and s_id start as null, and no code here sets them from the c_ or country fields.
	 */
	private String s_name, s_id;
	/**
	 * Both child lists start empty instead of null, so children can be added without calling a
	 * setter. The setters store the list the caller passes, not a copy, so later changes to that
	 * list show up here.
	 */
	private ArrayList<CountryData> mArrayState = new ArrayList<CountryData>();
	private ArrayList<CountryData> mArrayCity = new ArrayList<CountryData>();

	public String getCountry_id() {
		return country_id;
	}
	public void setCountry_id(String country_id) {
		this.country_id = country_id;
	}
	public String getState_id() {
		return state_id;
	}
	public void setState_id(String state_id) {
		this.state_id = state_id;
	}
	public String getC_id() {
		return c_id;
	}
	public void setC_id(String c_id) {
		this.c_id = c_id;
	}
	public String getC_name() {
		return c_name;
	}
	public void setC_name(String c_name) {
		this.c_name = c_name;
	}
	/**
	 * c_name defaults to "" while c_id stays null, so a blank name does not mean the id is set.
	 */
	private String c_name = "";
	public ArrayList<CountryData> getmArrayCity() {
		return mArrayCity;
	}
	public void setmArrayCity(ArrayList<CountryData> mArrayCity) {
		this.mArrayCity = mArrayCity;
	}
	public ArrayList<CountryData> getmArrayState() {
		return mArrayState;
	}
	public void setmArrayState(ArrayList<CountryData> mArrayState) {
		this.mArrayState = mArrayState;
	}
	public String getCountry_code() {
		return country_code;
	}


	public ArrayList<CountryData> getArrayState() {
		return mArrayState;
	}

	public void setArrayState(ArrayList<CountryData> mArrayState) {
		this.mArrayState = mArrayState;
	}

	public ArrayList<CountryData> getArrayCity() {
		return mArrayCity;
	}

	public void setArrayCity(ArrayList<CountryData> mArrayCity) {
		this.mArrayCity = mArrayCity;
	}

	public String getStrCountryISo() {
		return mStrCountryISo;
	}

	public void setStrCountryISo(String mStrCountryISo) {
		this.mStrCountryISo = mStrCountryISo;
	}

	/**
	 * mStrCountryISo, mStrArebic and mStrGeoFancingArea have no initializer and stay null until
	 * they are set. mStrISO, declared below, is a separate field that defaults to "".
	 */
	private String mStrCountryISo;

	public void setCountry_code(String country_code) {
		this.country_code = country_code;
	}

	public String getStrArebic() {
		return mStrArebic;
	}

	public void setStrArebic(String mStrArebic) {
		this.mStrArebic = mStrArebic;
	}

	private String mStrArebic;

	public String getStrGeoFancingArea() {
		return mStrGeoFancingArea;
	}

	public void setStrGeoFancingArea(String mStrGeoFancingArea) {
		this.mStrGeoFancingArea = mStrGeoFancingArea;
	}

	private String mStrGeoFancingArea;

	public String getStrAdminSettedValue() {
		return mStrAdminSettedValue;
	}

	public void setStrAdminSettedValue(String mStrAdminSettedValue) {
		this.mStrAdminSettedValue = mStrAdminSettedValue;
	}

	private String mStrAdminSettedValue = "";

	public String getStrCurrency() {
		return mStrCurrency;
	}

	public void setStrCurrency(String mStrCurrency) {
		this.mStrCurrency = mStrCurrency;
	}

	private String mStrCurrency = "";

	public void setHeader(boolean header) {
		isHeader = header;
	}

	public String getStrGeoName() {
		return mStrGeoName;
	}

	public void setStrGeoName(String mStrGeoName) {
		this.mStrGeoName = mStrGeoName;
	}

	private String mStrGeoName = "";

	public String getStrISO() {
		return mStrISO;
	}

	public void setStrISO(String mStrISO) {
		this.mStrISO = mStrISO;
	}

	private String mStrISO = "";

	/**
	 * The length is kept as a string, so any numeric check needs a parse, and the "" default must
	 * be handled before parsing.
	 */
	public String getStrMobileNumberLenght() {
		return mStrMobileNumberLenght;
	}

	public void setStrMobileNumberLenght(String mStrMobileNumberLenght) {
		this.mStrMobileNumberLenght = mStrMobileNumberLenght;
	}

	private String mStrMobileNumberLenght = "";
	/**
	 * Reads the same flag that setHeader and setIsHeader write, and it is false until one of them
	 * runs.
	 */
	public boolean isHeader()
	{
		return isHeader;
	}

	public void setIsHeader(boolean header) {
		isHeader = header;
	}
}
