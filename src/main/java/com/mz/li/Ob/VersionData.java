/*
 * Three public string fields that start as empty strings rather than null.
 */
package com.mz.li.Ob;

public class VersionData {

	public String versionCode;//该版本的code
	public String downloadUrl; //下载地址
	public String content; //更新内容

	public VersionData() {
		versionCode = "";
		downloadUrl = "";
		content = "";

	}

}
