/*
 * Serializable pair of a city name and its Area list, stored as the given reference.
 */
package com.mz.li.Ob;

import java.io.Serializable;
import java.util.ArrayList;

public class City implements Serializable {

	
	public String name;
	public ArrayList<Area> areaArrayList;
	public City(String name, ArrayList<Area> areaArrayList) {
		this.name = name;
		this.areaArrayList = areaArrayList;
	}
	
}
