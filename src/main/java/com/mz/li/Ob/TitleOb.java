/*
 * Plain mutable pair of a title and a url, both null until assigned.
 */
package com.mz.li.Ob;

public class TitleOb {

	public String title;
	public String url;
	
}
