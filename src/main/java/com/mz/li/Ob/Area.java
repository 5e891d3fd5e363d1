/*
 * Serializable holder for an area's name, value and company, all public and mutable.
 */
package com.mz.li.Ob;

import java.io.Serializable;

public class Area implements Serializable {

	public String name;
	public String value;
	public String company;
	public Area(String name, String value, String company) {
		this.name = name;
		this.value = value;
		this.company = company;
	}
	
}
