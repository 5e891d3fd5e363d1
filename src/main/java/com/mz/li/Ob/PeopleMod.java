/*
 * Contact record that formats phone numbers on the way in and decides on the way out whether the
 * mobile number is shown in full. setName derives a one-letter sort key from
 * StringTool.getPinYinHeadChar, and the four number setters pass input through makeNum, which
 * strips dashes and re-inserts them in fixed groups. getPhoneNumb masks the number depending on
 * two SettingDM values, while getRealPhoneNumb returns the stored form. buildSeachKey reads the
 * name and numbers, so it must run after they are set.
 */
package com.mz.li.Ob;

import com.raltebex.component.core.SzComponentSDK;
import com.mz.li.DataManage.SettingDM;
import com.mz.li.Tool.StringTool;

import java.io.Serializable;
import java.util.regex.Pattern;

public class PeopleMod implements Serializable {


	private int index;
	private String link;
	private int orderId;
	private int storeId;
	private Group group;
	
	private String name;
	private String phoneNumb;
	private String homeNumb;
	private String workNumb;
	private String shortNumb;
	private String job;
	private String address;
	private String detailInfo;
	private String company;
	private String sortKey;
	private String seachkey;
	private String headKey;
	
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public int getStoreId() {
		return storeId;
	}
	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}
	public Group getGroup() {
		return group;
	}
	public void setGroup(Group group) {
		this.group = group;
	}
	public String getName() {
		if (name == null)return "";
		return name;
	}
	
	public void setName(String name) {
		setName(name,true);
	}
	
	public void setName(String name,boolean isMakeKey)
	{
		this.name = name;
		
		// With isMakeKey false the key becomes "#", because setSortKey maps the empty string to
		// it.
		if (isMakeKey)
		{
			setSortKey(StringTool.getPinYinHeadChar(name));
		}else {
			setSortKey("");
		}
	}
	public String getPhoneNumb() {
		if (phoneNumb == null)return "";
		// Masking needs more than four characters and a getMyPowerGlass value lower than
		// getPemNumb, both read from SettingDM with the SzComponentSDK instance.
		if (phoneNumb.length() > 4 && SettingDM.getMyPowerGlass(SzComponentSDK.getInstance()) < SettingDM.getPemNumb(SzComponentSDK.getInstance())) {
			return hidePhoneNum(phoneNumb);
		}
		
		return phoneNumb;
	}
	/**
	 * Returns the stored formatted value, possibly null, with neither the empty-string default nor
	 * the masking.
	 */
	public String getRealPhoneNumb()
	{
		return phoneNumb;
	}
	
	// 加密手机号
	private static String hidePhoneNum(String phoneNumber) {
		// Inputs shorter than 11 characters come back empty; longer ones keep their first seven
		// characters, so a stored 138-1234-5678 shows as 138-123****.
		if (phoneNumber == null || phoneNumber.length() < 11)
			return "";
		String sHead = phoneNumber.substring(0, 7);
		return sHead + "****";
	}
	
	public void setPhoneNumb(String phoneNumb) {
		this.phoneNumb = makeNum(phoneNumb);
	}
	public String getHomeNumb() {
		if (homeNumb == null)return "";
		return homeNumb;
	}
	public void setHomeNumb(String homeNumb) {
		this.homeNumb = makeNum(homeNumb);
	}
	public String getWorkNumb() {
		if (workNumb == null)return "";
		return workNumb;
	}
	public void setWorkNumb(String workNumb) {
		this.workNumb = makeNum(workNumb);
	}
	public String getShortNumb() {
		if (shortNumb == null)return "";
		return shortNumb;
	}
	public void setShortNumb(String shortNumb) {
		this.shortNumb = makeNum(shortNumb);
	}
	public String getJob() {
		if (job == null)return "";
		return job;
	}
	public void setJob(String job) {
		this.job = job;
	}
	public String getAddress() {
		if (address == null)return "";
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getDetailInfo() {
		if (detailInfo == null)return "";
		return detailInfo;
	}
	public void setDetailInfo(String detailInfo) {
		this.detailInfo = detailInfo;
	}
	public String getCompany() {
		if (company == null)return "";
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getSortKey() {
		return sortKey;
	}
	public void setSortKey(String sortKey) {
		// Only the first character counts, and anything outside A to Z becomes "#": "zs" gives
		// "Z", "3ab" gives "#", and "" gives "#"; a null key throws NullPointerException.
		if (sortKey.length() > 1)sortKey = sortKey.substring(0, 1).toUpperCase();
    	boolean bol = sortKey.toUpperCase().matches("[A-Z]");
        if (bol){
        	this.sortKey = sortKey.toUpperCase();
    	}else{
    		this.sortKey = "#";
    	}
	}
	
	public String  getSeachkey() {
		return seachkey;
	}
	private void setSeachkey(String seachkey) {
		this.seachkey = seachkey;
	}
	
	public String getHeadKey() {
		return headKey;
	}
	private void setHeadKey(String headKey) {
		this.headKey = headKey;
	}
	public void buildSeachKey() {
		StringBuilder sb = new StringBuilder();
		
		// 名字
		String sName = getName();
		// The name adds three slash-terminated parts: the name, the getPinYinHeadChar result (also
		// kept as headKey) and the getPingYin result.
		if (!StringTool.isBank(sName)) {
			setHeadKey(StringTool.getPinYinHeadChar(sName));
			sb.append(sName);
			sb.append("/");
			sb.append(getHeadKey());
			sb.append("/");
			sb.append(StringTool.getPingYin(sName));
			sb.append("/");//pingying
		}
		//电话
		String sPhone = getPhoneNumb();
		if (!StringTool.isBank(sPhone)) {
			sPhone = sPhone.replace("-", "");
			sb.append(sPhone);
			sb.append("/");
		}
		//homephone
		String sHomePhone = getHomeNumb();
		if (!StringTool.isBank(sHomePhone)) {
			sHomePhone = sHomePhone.replace("-", "");
			sb.append(sHomePhone);
			sb.append("/");
		}
		//work
		String sWorkPhone = getWorkNumb();
		if (!StringTool.isBank(sWorkPhone)) {
			sWorkPhone = sWorkPhone.replace("-", "");
			sb.append(sWorkPhone);
			sb.append("/");
		}
		//short
		String sShortPhone = getShortNumb();
		if (!StringTool.isBank(sShortPhone)) {
			sShortPhone = sShortPhone.replace("-", "");
			sb.append(sShortPhone);
			sb.append("/");
		}
		
		String sts = sb.toString();
		// If nothing was appended, the earlier seachkey is kept, which may still be null.
		if (!StringTool.isBank(sts)) {
			setSeachkey(sts.toLowerCase());
			sb.setLength(0);
		}
		
	}
	private String makeNum(String busyPhoneNumber)
	{
		// Null becomes empty; the short-input check below uses the length before dashes are
		// removed, so "1-2-3" returns "123".
		if (busyPhoneNumber == null) return "";
		StringBuilder sb = new StringBuilder(busyPhoneNumber.replace("-", ""));
		if (busyPhoneNumber.length() < 6)return sb.toString();
		int N = sb.length();
		// The check runs on the digits without dashes, so a mobile number given with dashes is
		// still grouped as a mobile.
		if (isMobile(sb.toString()))
		{
			// A matching mobile has exactly 11 digits, so 13812345678 becomes 138-1234-5678; the
			// second index is 8 because the first dash has already shifted the text.
			if (N > 3) sb.insert(3,"-");
			if (N > 8)sb.insert(8,"-");
			if (N >13)sb.insert(13,"-");
		}else {
			// Seven to ten digits get a dash after four and a second dash only past nine
			// characters: 12345678 gives 1234-5678, and 0101234567 gives 0101-2345-67.
			if (N >= 7 && N <= 10) {
				sb.insert(4,"-");
				if (sb.length() > 9)sb.insert(9,"-");
			}else if (N == 11) {
				if (N > 4) sb.insert(4,"-");
				if (N > 9)sb.insert(9,"-");
			}
		}
		
		return sb.toString();
	}
	
	
	private boolean isMobile(String phoneNum)
	{
		if (StringTool.isBank(phoneNum)) return false;
		
		// Accepts only 11 digits starting with 1, with the next two digits limited to the listed
		// combinations.
		String REGEX_MOBILE = "^[1](([3|5|8][\\d])|([4][4,5,6,7,8,9])|([6][2,5,6,7])|([7][^9])|([9][1,8,9]))[\\d]{8}$";
		return Pattern.compile(REGEX_MOBILE).matcher(phoneNum).matches();
	}
	
}
