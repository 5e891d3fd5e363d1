package com.mz.li.Ob;

import java.io.Serializable;

/**
 * A directory group: a top-level category (firstGroup) or one of its sub-groups. firstName and
 * privName carry the titles of the levels above it for the screen's path buttons.
 */
public class Group implements Serializable {

	/** The login permission level that may send messages to every group. */
	public static final int SUPER_SEND_MSG_POW = 999;

	/**
	 * Serializable with no serialVersionUID, so adding or changing fields changes the computed id
	 * and older serialized copies fail to read.
	 */
	private int id;
	private String name;
	private int order;
	/**
	 * Whether messages may be sent to this group; the level SUPER_SEND_MSG_POW may send to every
	 * group regardless.
	 */
	private boolean msgSendAble;
	/**
	 * True for a top-level category; for a sub-group firstName and privName name the levels above.
	 */
	private boolean firstGroup;
	private String firstName;
	private String privName;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	public boolean isMsgSendAble() {
		return msgSendAble;
	}
	public void setMsgSendAble(boolean msgSendAble) {
		this.msgSendAble = msgSendAble;
	}
	public boolean isFirstGroup() {
		return firstGroup;
	}
	public void setFirstGroup(boolean firstGroup) {
		this.firstGroup = firstGroup;
	}
	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getPrivName() {
		return privName;
	}
	public void setPrivName(String privName) {
		this.privName = privName;
	}
}
