/*
 * Holds a message text and a list of receiver phone numbers; both constructors start with an empty
 * list, so the list is non-null unless setPhoneNumbs passes null.
 */
package com.mz.li.Ob;

import java.util.ArrayList;

public class MsgReceivePeoples {

	private String infoDetail;
	private ArrayList<String> phoneNumbs;

	public MsgReceivePeoples() {
		infoDetail = "";
		phoneNumbs = new ArrayList<String>();
	}

	public MsgReceivePeoples(String infoDetail) {
		this.infoDetail = infoDetail;
		phoneNumbs = new ArrayList<String>();
	}

	public String getInfoDetail() {
		return infoDetail;
	}

	public void setInfoDetail(String infoDetail) {
		this.infoDetail = infoDetail;
	}

	/**
	 * Appends without checking, so the same number can be added more than once.
	 */
	public void addReceiver(String phoneNum) {
		phoneNumbs.add(phoneNum);

	}

	/**
	 * Removes only the first case-insensitive match; phoneNum must be non-null, since
	 * equalsIgnoreCase is called on it.
	 */
	public void removeReceiver(String phoneNum) {
		for (String sPhoneNum : phoneNumbs) {
			if (phoneNum.equalsIgnoreCase(sPhoneNum)) {
				phoneNumbs.remove(sPhoneNum);
				break;
			}
		}
	}

	public ArrayList<String> getPhoneNumbs() {
		return phoneNumbs;
	}

	public void setPhoneNumbs(ArrayList<String> phoneNumbs) {
		this.phoneNumbs = phoneNumbs;
	}
}
