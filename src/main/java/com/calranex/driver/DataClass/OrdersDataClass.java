/*
 * An order record held entirely as strings: status, dates, service, payment, addresses, category,
 * ids, amounts and rating. No value is parsed or checked. mOrder_id, mAdd_1, mAdd_2 and mCategory
 * each have two accessor pairs, one with an m prefix and one without, and both pairs read and
 * write the same field. The status-like fields are all separate: mstatus, mStrStatus,
 * mStrStatusByStar, mStrOrderStatusByStar and mStrStatusByStarText. Setting one of them leaves the
 * others unchanged.
 */
package com.calranex.driver.DataClass;

public class OrdersDataClass {
	/**
	 * Only mstatus has a default (""). The other fields on this line start as null.
	 */
	private String mstatus = "", mdate_placed, mservice, mpay_type, mOrder_id, mAdd_1, mAdd_2, mCategory;
	/**
	 * mStrRating starts as "0" and mStrPaymentType as "", while mStrOrderUniqueID, mStrStatus and
	 * mStrStatusByStar start as null. This payment field is separate from mpay_type.
	 */
	private String mStrOrderUniqueID,mStrStatus,mStrPaymentType = "",mStrRating = "0",mStrStatusByStar;

	public String getStrOrderStatusByStar() {
		return mStrOrderStatusByStar;
	}

	public void setStrOrderStatusByStar(String mStrOrderStatusByStar) {
		this.mStrOrderStatusByStar = mStrOrderStatusByStar;
	}

	private String mStrOrderStatusByStar;
	/**
	 * flg defaults to "", so an unset flag reads as empty rather than null.
	 */
	private String flg = "";

	/**
	 * Amounts are kept as text. Code that does arithmetic must parse them and treat the "" default
	 * as its own case.
	 */
	private String mStrTotalAmount = "";

	public String getmStrTotalAmount() {
		return mStrTotalAmount;
	}

	public void setmStrTotalAmount(String mStrTotalAmount) {
		this.mStrTotalAmount = mStrTotalAmount;
	}

	public String getmCategory() {
		return mCategory;
	}

	public void setmCategory(String mCategory) {
		this.mCategory = mCategory;
	}

	public String getmAdd_2() {
		return mAdd_2;
	}

	public void setmAdd_2(String mAdd_2) {
		this.mAdd_2 = mAdd_2;
	}

	public String getmAdd_1() {
		return mAdd_1;
	}

	public void setmAdd_1(String mAdd_1) {
		this.mAdd_1 = mAdd_1;
	}

	public String getMstatus() {
		return mstatus;
	}
	public void setMstatus(String mstatus) {
		this.mstatus = mstatus;
	}
	public String getMservice() {
		return mservice;
	}
	public void setMservice(String mservice) {
		this.mservice = mservice;
	}
	public String getMpay_type() {
		return mpay_type;
	}
	public void setMpay_type(String mpay_type) {
		this.mpay_type = mpay_type;
	}
	public String getMdate_placed() {
		return mdate_placed;
	}
	public void setMdate_placed(String mdate_placed) {
		this.mdate_placed = mdate_placed;
	}

	public String getmOrder_id() {
		return mOrder_id;
	}

	public void setmOrder_id(String mOrder_id) {
		this.mOrder_id = mOrder_id;
	}

	/**
	 * Same field as getmOrder_id, so both return the same value.
	 */
	public String getOrder_id() {
		return mOrder_id;
	}

	public void setOrder_id(String mOrder_id) {
		this.mOrder_id = mOrder_id;
	}
	public String getAdd_1() {
		return mAdd_1;
	}
	public void setAdd_1(String mAdd_1) {
		this.mAdd_1 = mAdd_1;
	}
	public String getAdd_2() {
		return mAdd_2;
	}
	public void setAdd_2(String mAdd_2) {
		this.mAdd_2 = mAdd_2;
	}
	public String getCategory() {
		return mCategory;
	}
	public void setCategory(String mCategory) {
		this.mCategory = mCategory;
	}

	public String getStrOrderUniqueID() {
		return mStrOrderUniqueID;
	}

	public void setStrOrderUniqueID(String mStrOrderUniqueID) {
		this.mStrOrderUniqueID = mStrOrderUniqueID;
	}

	public String getStrStatus() {
		return mStrStatus;
	}

	public void setStrStatus(String mStrStatus) {
		this.mStrStatus = mStrStatus;
	}
	
	public String getStrStatusByStar() {
		return mStrStatusByStar;
	}

	public void setStrStatusByStar(String mStrStatusByStar) {
		this.mStrStatusByStar = mStrStatusByStar;
	}

	public String getStrPaymentType() {
		return mStrPaymentType;
	}

	public void setStrPaymentType(String mStrPaymentType) {
		this.mStrPaymentType = mStrPaymentType;
	}

	public String getStrRating() {
		return mStrRating;
	}

	public void setStrRating(String mStrRating) {
		this.mStrRating = mStrRating;
	}

	public String getFlg() {
		return flg;
	}

	public void setFlg(String flg) {
		this.flg = flg;
	}

	public String getStrQuoteAmount() {
		return mStrQuoteAmount;
	}

	public void setStrQuoteAmount(String mStrQuoteAmount) {
		this.mStrQuoteAmount = mStrQuoteAmount;
	}

	/**
	 * The quote amount is a separate field from mStrTotalAmount and also defaults to "".
	 */
	private String mStrQuoteAmount = "";

	public String getStrCategoryId() {
		return mStrCategoryId;
	}

	public void setStrCategoryId(String mStrCategoryId) {
		this.mStrCategoryId = mStrCategoryId;
	}

	/**
	 * The category id is separate from mCategory. It defaults to "", while mCategory starts as
	 * null.
	 */
	private String mStrCategoryId = "";


	public String getmStrStatusByStarText() {
		return mStrStatusByStarText;
	}

	public void setmStrStatusByStarText(String mStrStatusByStarText) {
		this.mStrStatusByStarText = mStrStatusByStarText;
	}

	/**
	 * This text field is separate from mStrStatusByStar and mStrOrderStatusByStar and is the only
	 * one of the three with a "" default.
	 */
	private String mStrStatusByStarText = "";

}
